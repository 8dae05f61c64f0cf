/*
 * Drives LoginViewModel's e-mail register and login against the test backend and reads the (json,
 * ok) pair each call hands its callback. The first registration succeeds and marks a new user with
 * that e-mail. Registering the same address again fails, and logging in with a wrong password
 * fails with no JSON. Logging in with the right password returns status OK, not a new user, with
 * the same device token that registration returned.
 */
package com.melleRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import testsupport.StandInBackend;

/** An e-mail account: registered once, then logged in with its password only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmailLoginViewModelTest {
    @org.junit.Rule
    public final StandInBackend backend = new StandInBackend();

    /**
     * Lets each test call pass its lambda callback to a view model method that takes a Kotlin
     * callback.
     */
    private interface Call {
        void send(kotlin.jvm.functions.Function2<JSONObject, Boolean, Unit> callback);
    }

    /** The (json, ok) the view model's callback got. */
    private static Object[] answer(Call call) throws InterruptedException {
        // The callback may run on another thread, so the answer goes through an AtomicReference
        // and the test waits until it is set.
        AtomicReference<Object[]> answer = new AtomicReference<>();
        call.send((json, ok) -> {
            answer.set(new Object[]{json, ok});
            return Unit.INSTANCE;
        });
        StandInBackend.await(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void registeredEmailLogsInOnlyWithItsPassword() throws Exception {
        LoginViewModel vm = new LoginViewModel((Application) RuntimeEnvironment.getApplication());
        Object[] registered = answer(cb -> vm.attemptRegister("reader@example.com", "secret1", cb));
        assertEquals(true, registered[1]);
        // The account details sit under "output" in the returned JSON.
        JSONObject account = ((JSONObject) registered[0]).getJSONObject("output");
        assertTrue(account.getBoolean("newUser"));
        assertEquals("reader@example.com", account.getJSONObject("userInfo").getString("email"));

        // Only the ok flag is checked: a second registration of the same address is refused.
        assertEquals(false, answer(cb -> vm.attemptRegister("reader@example.com", "other1", cb))[1]);
        Object[] wrong = answer(cb -> vm.attemptLogin("reader@example.com", "secret2", cb));
        assertEquals(false, wrong[1]);
        // A failed login gives the callback null JSON, not an error body.
        assertNull(wrong[0]);

        Object[] login = answer(cb -> vm.attemptLogin("reader@example.com", "secret1", cb));
        assertEquals(true, login[1]);
        JSONObject output = ((JSONObject) login[0]).getJSONObject("output");
        assertEquals("OK", output.getString("status"));
        assertFalse(output.getBoolean("newUser"));
        // Registration and login give the same device token for one account.
        assertEquals(account.getString("userDeviceToken"), output.getString("userDeviceToken"));
    }
}
