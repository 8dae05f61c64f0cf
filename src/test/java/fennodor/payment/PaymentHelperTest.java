/*
 * Pays baskets and plans through PaymentHelper and SepPaymentHelper against the StandInBackend
 * server. Each test checks both the callbacks and the server's records read through PaymentRoutes.
 * Every test starts with an empty session and a fresh server user whose token is in preferences,
 * and basket contents and credit are set on the server before the helper runs. The shared result
 * and loading callbacks record outcomes in atomic fields, which tests poll with
 * StandInBackend.await. Afterwards, owned books, basket and credit show whether money moved.
 */
package fennodor.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.fennodor.helpers.PreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import fennodor.com.apicoremodule.api.APIHelper;
import fennodor.payment.fennodorHelper.PaymentHelper;
import fennodor.payment.interfaces.PaymentLoadingStateCallback;
import fennodor.payment.interfaces.PaymentResultInterface;
import fennodor.payment.interfaces.MplResultInterface;
import fennodor.payment.payments.PaymentSelectedType;
import fennodor.payment.samaan.SepPaymentHelper;
import ir.sep.mobilepayment.SepMobilePayment;
import stubserver.PaymentRoutes;
import stubserver.Store;
import testsupport.StandInBackend;

/** Paying the basket and a plan through PaymentHelper, against the stand-in backend.server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentHelperTest {
    @org.junit.Rule
    public final StandInBackend backend = new StandInBackend();
    private Store.User user;
    private Application app;

    /**
     * Null until the matching callback fires; on failure the message must not be empty.
     */
    private final AtomicReference<String> paid = new AtomicReference<>();
    private final AtomicReference<String> failed = new AtomicReference<>();
    /**
     * Counts callCheckoutTracker calls; the gateway test takes any count above zero as the sign
     * that checkout was reached.
     */
    private final AtomicInteger checkout = new AtomicInteger();
    /**
     * Counts calls to the loading callback; a paid basket must trigger exactly one.
     */
    private final AtomicInteger finished = new AtomicInteger();

    private final PaymentResultInterface result = new PaymentResultInterface() {
        @Override
        public void onFailPayment(String message) {
            failed.set(message);
        }

        @Override
        public void onSuccessPayment(String message) {
            paid.set(message);
        }

        @Override
        public void callCheckoutTracker() {
            checkout.incrementAndGet();
        }
    };
    private final PaymentLoadingStateCallback loading = finished::incrementAndGet;

    @Before
    public void loggedInUser() {
        APIHelper.setOnlineSession("");
        app = RuntimeEnvironment.getApplication();
        user = backend.server.store.newUser();
        PreferencesHelper.setStrToCustom(app, "fennodor", "user_device_token_key", user.token);
    }

    /**
     * The credit tests build their helper here with the true flag; the gateway test passes false
     * and builds its own.
     */
    private PaymentHelper helper(PaymentType type, String discount) {
        return new PaymentHelper(app, type, PaymentHelper.PaymentCallSrc.BASKET, "", true, discount, result, loading);
    }

    @Test
    public void basketPaidWithCreditGoesToTheLibrary() throws Exception {
        PaymentRoutes.basketOf(user).add(101);
        // Credit 50000 ends at 5000, so book 101 costs 45000 on the server.
        PaymentRoutes.setCredit(user, 50000);

        helper(PaymentType.BASKET, "").startWithCredit(null);
        StandInBackend.await(() -> paid.get() != null || failed.get() != null);

        assertNull(failed.get());
        assertTrue(PaymentRoutes.ownedBooks(user).contains(101));
        assertTrue(PaymentRoutes.basketOf(user).isEmpty());
        assertEquals(5000, PaymentRoutes.creditOf(user));
        assertEquals(1, finished.get());
    }

    @Test
    public void notEnoughCreditIsRefused() throws Exception {
        PaymentRoutes.basketOf(user).add(103);
        // 1000 credit does not cover book 103, so the server refuses; credit stays at 1000 and the
        // book is not owned.
        PaymentRoutes.setCredit(user, 1000);

        helper(PaymentType.BASKET, "").startWithCredit(null);
        StandInBackend.await(() -> paid.get() != null || failed.get() != null);

        assertNull(paid.get());
        assertFalse(failed.get().isEmpty());
        assertFalse(PaymentRoutes.ownedBooks(user).contains(103));
        assertEquals(1000, PaymentRoutes.creditOf(user));
    }

    @Test
    public void bankGatewayOpensThePaymentPageAndNothingIsPaidYet() throws Exception {
        PaymentRoutes.basketOf(user).add(102);

        // For the gateway, the only sign of progress is the checkout tracker firing and a browser
        // intent being opened; nothing has been paid yet.
        new PaymentHelper(app, PaymentType.BASKET, PaymentHelper.PaymentCallSrc.BASKET, "", false, "", result, loading)
                .start(null, PaymentSelectedType.IPG);
        StandInBackend.await(() -> checkout.get() > 0 || failed.get() != null);

        assertNull(failed.get());
        // The helper opens the gateway with an ACTION_VIEW intent, which Robolectric records
        // instead of starting a browser.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertNotNull(browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().contains("payment/ipg?id="));
        // Book 102 must not be owned, because the bank page has not been completed.
        assertFalse(PaymentRoutes.ownedBooks(user).contains(102));
    }

    @Test
    public void planBoughtWithCreditStartsTheSubscription() throws Exception {
        // Credit 100000 ends at 10000, so plan 1 costs 90000.
        PaymentRoutes.setCredit(user, 100000);

        new PaymentHelper(app, PaymentType.SUBSCRIPTION, PaymentHelper.PaymentCallSrc.SUBSCRIPTION, "", true, "", result, loading)
                .startWithCredit(1);
        StandInBackend.await(() -> paid.get() != null || failed.get() != null);

        assertNull(failed.get());
        assertNotNull(user.data.get(PaymentRoutes.SUB_PLAN));
        assertEquals(10000, PaymentRoutes.creditOf(user));
    }

    /**
     * Maps the mobile payment callbacks onto the same paid and failed fields the payment helper
     * uses.
     */
    private MplResultInterface mpl() {
        return new MplResultInterface() {
            @Override
            public void onError(String message) {
                failed.set(message);
            }

            @Override
            public void onSuccess(String message) {
                paid.set(message);
            }
        };
    }

    @Test
    public void mobilePaymentTheBankDidNotTakeFails() throws Exception {
        // The payment SDK is used through static methods, so its recorded requests and approvals
        // are reset before each test.
        SepMobilePayment.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No payment was approved first, so the bank declines; the single recorded request shows
        // the helper did reach the SDK.
        new SepPaymentHelper(activity, "unknown", "100000", "09120000000", mpl()).start();
        StandInBackend.await(() -> failed.get() != null || paid.get() != null);
        assertNull(paid.get());
        assertEquals(1, SepMobilePayment.getRequests().size());
    }

    @Test
    public void aBankReferenceForAnUnknownPaymentIsNotAccepted() throws Exception {
        SepMobilePayment.reset();
        // The bank approves and returns ref-1, but the server has no matching payment, so the
        // helper must still report no success.
        SepMobilePayment.approveNextPayment("ref-1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new SepPaymentHelper(activity, "unknown", "100000", "09120000000", mpl()).start();
        StandInBackend.await(() -> failed.get() != null || paid.get() != null);
        assertNull(paid.get());
    }
}
