/*
 * Covers what the login screen does after the server answers. A first login by mobile code leads
 * to the profile completion form, and an email login past the device limit leads to the device
 * removal screen. Each test first gets a real server answer through LoginViewModel and the answer
 * helper. It then builds LoginActivity and hands that answer to loginSuccess, so the activity's
 * branching on the answer is tested without driving the earlier screens. shown waits until a
 * fragment is attached and has a view before its widgets are read.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennodor.helpers.PreferencesHelper;
import com.fennodor.helpers.UserInfoManager;
import com.melleRio.LoginViewModel;
import com.soldaria.R;
import com.welnonex.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import fennodor.com.apicoremodule.api.APIHelper;
import kotlin.Unit;
import stubserver.ScreenRoutes;
import stubserver.Store;
import testsupport.StandInBackend;

/** The login screen's steps after the server's answer: the first login's name and password, and the device limit. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @org.junit.Rule
    public final StandInBackend backend = new StandInBackend();

    /**
     * Lets a test pass any view model call whose Kotlin callback takes the JSON answer and a
     * success flag; answer supplies that callback.
     */
    private interface Call {
        void send(kotlin.jvm.functions.Function2<JSONObject, Boolean, Unit> callback);
    }

    /** The server's answer the view model's callback got. */
    private static JSONObject answer(Call call) throws InterruptedException {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        // The flag is ignored and the JSON is kept either way, so refusals such as the device
        // limit can be inspected.
        call.send((json, ok) -> {
            answer.set(json);
            // A Kotlin Function2 returning Unit must return Unit.INSTANCE when written in Java.
            return Unit.INSTANCE;
        });
        StandInBackend.await(() -> answer.get() != null);
        return answer.get();
    }

    private static <T extends androidx.fragment.app.Fragment> View shown(LoginActivity login, Class<T> type) throws InterruptedException {
        StandInBackend.await(() -> MainScreen.fragment(login, type) != null && MainScreen.fragment(login, type).getView() != null);
        return MainScreen.fragment(login, type).getView();
    }

    @Test
    public void aFirstMobileLoginSetsTheNameAndAMatchingPassword() throws Exception {
        LoginViewModel vm = new LoginViewModel((Application) RuntimeEnvironment.getApplication());
        answer(cb -> vm.sendMobileToServer("98", "09121112233", cb));
        // The issued code is looked up by the number without its leading zero, though the view
        // model calls send it with the zero.
        String code = ScreenRoutes.of(backend.server).issuedCode("9121112233");
        JSONObject verified = answer(cb -> vm.sendActiveCodeToServer("09121112233", code, cb));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // For this new user, the verified answer is expected to bring up the profile completion
        // form.
        login.loginSuccess(verified, LoginActivity.LoginType.PHONE);

        View form = shown(login, CompleteProfileInfoFragment.class);
        ((EditText) form.findViewById(R.id.name)).setText("نگار امینی");
        ((EditText) form.findViewById(R.id.passValue)).setText("pass12");
        ((EditText) form.findViewById(R.id.passValueRepeat)).setText("pass21");
        // The two passwords differ, so saving must show the error text and stay on the form.
        form.findViewById(R.id.saveBtn).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.errorText).getVisibility());

        ((EditText) form.findViewById(R.id.passValueRepeat)).setText("pass12");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        form.findViewById(R.id.saveBtn).performClick();
        // The activity finishing marks the save as done; the server's user found by the number
        // must then hold the typed name and password.
        StandInBackend.await(login::isFinishing);
        Store.User user = backend.server.store.userByMobile("9121112233");
        assertEquals("نگار امینی", user.name);
        assertEquals("pass12", user.password);
    }

    @Test
    public void beyondTheDeviceLimitRemovingADeviceLetsTheLoginThrough() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Store.User user = backend.server.store.newUser();
        user.email = "reader@example.com";
        user.password = "secret1";
        LoginViewModel vm = new LoginViewModel(app);
        JSONObject answer = null;
        // The loop runs DEVICE_LIMIT + 1 times. With a limit of 3, for example, logins one to
        // three each take a device slot and the fourth is refused, so answer ends holding that
        // refusal.
        for (int device = 0; device <= ScreenRoutes.DEVICE_LIMIT; device++) {
            // another device: a session of its own
            PreferencesHelper.setStrToCustom(app, "fennodor", "cached_session_id", "");
            APIHelper.setOnlineSession("");
            answer = answer(cb -> vm.attemptLogin(user.email, user.password, cb));
        }
        JSONObject limited = answer.getJSONObject("output");
        assertEquals("DEVICE_LIMITED_ERROR", limited.getString("status"));
        // The refusal lists exactly DEVICE_LIMIT active devices, the ones the earlier logins made.
        assertEquals(ScreenRoutes.DEVICE_LIMIT, limited.getJSONArray("activeDevices").length());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.loginSuccess(answer, LoginActivity.LoginType.EMAIL);
        View revoke = shown(login, RevokeDeviceFragment.class);
        assertEquals(limited.getString("deviceLimitedMessage"), ((TextView) revoke.findViewById(R.id.title)).getText().toString());
        View loginBtn = revoke.findViewById(R.id.loginBtn);
        // The login button starts disabled and must become enabled only once a device is removed.
        assertFalse(loginBtn.isEnabled());
        RecyclerView devices = revoke.findViewById(R.id.recycleList);
        // Waits until all DEVICE_LIMIT rows are laid out before the first one is clicked.
        StandInBackend.await(() -> devices.getChildCount() == ScreenRoutes.DEVICE_LIMIT);
        devices.getChildAt(0).performClick();

        StandInBackend.await(loginBtn::isEnabled);
        // Clicking the first row removes that device from the list, leaving DEVICE_LIMIT - 1 rows.
        assertEquals(ScreenRoutes.DEVICE_LIMIT - 1, devices.getAdapter().getItemCount());
        loginBtn.performClick();
        StandInBackend.await(() -> UserInfoManager.Companion.userIsLogin(app));
        assertEquals(user.token, UserInfoManager.Companion.getToken(app));
        // After the retried login the server again holds DEVICE_LIMIT devices: one removed and
        // this device added.
        assertEquals(ScreenRoutes.DEVICE_LIMIT, ((List<?>) user.data.get(ScreenRoutes.DEVICES)).size());
    }
}
