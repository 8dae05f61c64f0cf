/*
 * Tests the basket discount code on two levels: DiscountView's enabled and visible states with its
 * callbacks, and DiscountRepository.sendCode against the StandInBackend server. Before each test
 * the online session is emptied and a new server-side user is made. That user's token is written
 * to preferences, so requests go out as that user after a fresh session start. send blocks until
 * the repository's callback delivers the server's answer.
 */
package fennodor.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.fennodor.helpers.PreferencesHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import fennodor.com.apicoremodule.api.APIHelper;
import fennodor.payment.discountViews.DiscountRepository;
import fennodor.payment.discountViews.DiscountView;
import fennodor.payment.discountViews.DiscountViewInterface;
import fennodor.testapp.com.iapcafemodule.R;
import kotlin.Unit;
import stubserver.PaymentRoutes;
import stubserver.Store;
import testsupport.StandInBackend;

/** The basket's discount code: the view's states and clicks, and the code checked by the backend.server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiscountTest {
    @org.junit.Rule
    public final StandInBackend backend = new StandInBackend();
    private Application app;
    private Store.User user;

    @Before
    public void loggedIn() {
        // The session is held statically in APIHelper, so emptying it keeps a session from an
        // earlier test from being reused.
        APIHelper.setOnlineSession("");
        app = RuntimeEnvironment.getApplication();
        user = backend.server.store.newUser();
        // Storing the token under user_device_token_key ties the calls to the user just made on
        // the server, whose data the tests read back.
        PreferencesHelper.setStrToCustom(app, "fennodor", "user_device_token_key", user.token);
    }

    @Test
    public void aTypedCodeIsSubmittedAndAnAppliedOneCanOnlyBeRemoved() {
        AtomicReference<String> submitted = new AtomicReference<>();
        AtomicReference<Boolean> removed = new AtomicReference<>(false);
        DiscountView view = new DiscountView(app);
        view.setCallback(new DiscountViewInterface() {
            @Override
            public void onDiscountSubmitClicked(String code) {
                submitted.set(code);
            }

            @Override
            public void onDiscountRemoveClicked() {
                removed.set(true);
            }
        });
        // Not applied and empty: submit stays disabled until text is typed.
        view.initView(false, "");
        View submit = view.findViewById(R.id.submitButton);
        EditText code = view.findViewById(R.id.codeText);
        assertFalse(submit.isEnabled());
        code.setText("OFF10");
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertEquals("OFF10", submitted.get());

        // In the applied state the field is locked and submit is gone, so remove is the only
        // action left.
        view.initView(true, "OFF10");
        assertFalse(code.isEnabled());
        assertEquals(View.GONE, submit.getVisibility());
        view.findViewById(R.id.removeCodeIcon).performClick();
        assertTrue(removed.get());
    }

    private JSONObject send(String code) throws InterruptedException {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        // The callback is a Kotlin lambda, so it must return Unit.INSTANCE; the ok flag is ignored
        // and the JSON is checked instead.
        new DiscountRepository(app).sendCode(code, (response, ok) -> {
            answer.set(response);
            return Unit.INSTANCE;
        });
        StandInBackend.await(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void onlyAKnownCodeLowersTheBasket() throws Exception {
        // With book 101 in the basket, OFF10 gives a discountAmount of "4500", a tenth of the
        // 45000 that book 101 takes from credit in the payment tests.
        PaymentRoutes.basketOf(user).add(101);
        JSONObject wrong = send("NOPE");
        assertFalse(wrong.getJSONObject("output").getBoolean("result"));
        // A wrong code answers result false and leaves no discount stored on the user.
        assertNull(user.data.get(PaymentRoutes.DISCOUNT));

        JSONObject right = send("OFF10");
        assertTrue(right.getJSONObject("output").getBoolean("result"));
        assertEquals("4500", right.getJSONObject("output").getJSONObject("basket").getString("discountAmount"));

        // An empty code clears an applied discount; only the user's stored data is checked, not
        // the answer.
        send("");
        assertNull(user.data.get(PaymentRoutes.DISCOUNT));
    }
}
