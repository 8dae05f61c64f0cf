/*
 * Drives LoginViewModel against the server held by the backend rule. It sends a mobile number,
 * reads back the code the server issued for it, and checks that a different code is refused while
 * the issued code logs in a new user. Every request goes through call, which folds the
 * two-argument callback into one JSONObject and blocks until it arrives, so the three requests run
 * strictly one after another.
 */
package com.melleRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import fennodor.com.apicoremodule.api.APIHelper;
import kotlin.Unit;
import stubserver.ScreenRoutes;
import testsupport.StandInBackend;

/** Sign-in by mobile number: the server issues a code, a wrong code is refused, the right one logs in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginViewModelTest {
    @org.junit.Rule
    public final StandInBackend backend = new StandInBackend();

    /**
     * Runs before each test, so every login starts from the same online session value.
     */
    @Before
    public void noSession() {
        APIHelper.setOnlineSession("");
    }

    /**
     * Hands the request a holder for the callback's (json, ok) pair and blocks until the pair is
     * set. It then returns the JSON part with the boolean added under "ok". When the JSON part is
     * null, an empty object carries the flag, so callers can always read "ok".
     */
    private static JSONObject call(java.util.function.Consumer<AtomicReference<Object[]>> request) throws Exception {
        AtomicReference<Object[]> answer = new AtomicReference<>();
        request.accept(answer);
        StandInBackend.await(() -> answer.get() != null);
        return (JSONObject) answer.get()[0] == null ? new JSONObject().put("ok", answer.get()[1])
                : ((JSONObject) answer.get()[0]).put("ok", answer.get()[1]);
    }

    @Test
    public void mobileCodeLogsInOnlyWithTheIssuedCode() throws Exception {
        LoginViewModel vm = new LoginViewModel((Application) RuntimeEnvironment.getApplication());
        // The number is given in Persian digits with a leading zero; the assertion below expects
        // the server's output to echo it in Latin digits without that zero.
        JSONObject sent = call(a -> vm.sendMobileToServer("98", "۰۹۱۲۱۱۱۲۲۳۳", (json, ok) -> {
            a.set(new Object[]{json, ok});
            // Each callback implements a Kotlin function type, so the Java lambda must return
            // Unit.INSTANCE explicitly.
            return Unit.INSTANCE;
        }));
        assertTrue(sent.getBoolean("ok"));
        assertEquals("9121112233", sent.getJSONObject("output").getString("mobile_number"));
        // Reads the code the server issued for the normalised number, so the test depends on no
        // rule for how codes are made.
        String code = ScreenRoutes.of(backend.server).issuedCode("9121112233");

        // Picks a code certain to differ from the issued one: "00000", or "11111" when "00000" is
        // the issued code.
        JSONObject wrong = call(a -> vm.sendActiveCodeToServer("9121112233", code.equals("00000") ? "11111" : "00000", (json, ok) -> {
            a.set(new Object[]{json, ok});
            return Unit.INSTANCE;
        }));
        assertFalse(wrong.getBoolean("ok"));

        JSONObject login = call(a -> vm.sendActiveCodeToServer("9121112233", code, (json, ok) -> {
            a.set(new Object[]{json, ok});
            return Unit.INSTANCE;
        }));
        assertTrue(login.getBoolean("ok"));
        JSONObject output = login.getJSONObject("output");
        assertEquals("OK", output.getString("status"));
        // A number the store has not seen before logs in as a new user and receives a non-empty
        // device token.
        assertTrue(output.getBoolean("newUser"));
        assertFalse(output.getString("userDeviceToken").isEmpty());
    }
}
