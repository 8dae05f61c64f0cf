/*
 * Exercises the in-app billing helpers against StandInStoreBillingService, registered through
 * Robolectric as the service that answers the store's bind intent. Each test makes a fresh RSA key
 * pair. The public half, Base64 encoded, is what the helper checks purchase signatures with, and
 * the private half is handed to the store to sign an approved purchase. A purchase runs as
 * launchPurchaseFlow and then handleActivityResult, fed with the result code and data the store
 * produced. Inventory and consume calls answer from other threads and are awaited with waitFor
 * while the main looper is idled.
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
import android.content.ComponentName;
import android.content.Intent;
import android.util.Base64;

import com.android.vending.billing.StandInStoreBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.concurrent.atomic.AtomicReference;

import fennodor.payment.inapp.cafe.IabHelper;
import fennodor.payment.inapp.utils.IabResult;
import fennodor.payment.inapp.utils.Inventory;
import fennodor.payment.inapp.utils.Purchase;

/** Buying credit through the store app's billing: setup, purchase flow, owned items, consume. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreBillingTest {
    /**
     * The same request code goes to launchPurchaseFlow and to handleActivityResult, so the result
     * is matched to the flow.
     */
    private static final int REQUEST = 1230;
    private Application app;
    private KeyPair keys;
    private StandInStoreBillingService store;

    @Before
    public void storeInstalled() throws Exception {
        app = RuntimeEnvironment.getApplication();
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        keys = g.generateKeyPair();
        store = new StandInStoreBillingService(app);
        // A bind with this action and package is routed to the local store object, so setup
        // connects without the store app being installed.
        Intent bind = new Intent("ir.cafebazaar.pardakht.InAppBillingService.BIND").setPackage("com.farsitel.bazaar");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.farsitel.bazaar", "BillingService"), store);
    }

    /**
     * Blocks until setup reports, fails the test with the helper's message unless it succeeded,
     * and returns a helper ready for purchases.
     */
    private IabHelper setUp(String key) {
        IabHelper helper = new IabHelper(app, key);
        AtomicReference<IabResult> setup = new AtomicReference<>();
        helper.startSetup(setup::set);
        // Service connection callbacks come on the main looper, so setup's result exists only
        // after the looper is idled.
        ShadowLooper.idleMainLooper();
        assertNotNull(setup.get());
        assertTrue(setup.get().getMessage(), setup.get().isSuccess());
        return helper;
    }

    private String publicKey() {
        // NO_WRAP keeps the key as a single unbroken Base64 string for the helper to decode.
        return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    @Test
    public void withoutTheStoreAppBillingIsUnavailable() {
        // The mk helper binds with another action; marking that action unbindable makes its setup
        // fail, as when its store app is absent.
        shadowOf(app).declareActionUnbindable("ir.mservices.market.InAppBillingService.BIND");
        AtomicReference<IabResult> setup = new AtomicReference<>();
        new fennodor.payment.inapp.mk.IabHelper(app, publicKey()).startSetup(setup::set);
        ShadowLooper.idleMainLooper();
        assertTrue(setup.get().isFailure());
    }

    @Test
    public void aPurchaseTheUserDidNotPayForFails() {
        IabHelper helper = setUp(publicKey());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<IabResult> done = new AtomicReference<>();
        helper.launchPurchaseFlow(activity, "credit_20000", REQUEST, (r, p) -> done.set(r), "payload");
        // The flow launches the store's purchase screen through an IntentSender; its being
        // recorded shows the launch happened.
        assertNotNull(shadowOf(activity).getLastIntentSenderRequest());

        // With no approveNextPurchase call, the store hands back an unpaid result, so the listener
        // must get a failure.
        helper.handleActivityResult(REQUEST, store.takePurchaseResultCode(), store.takePurchaseResultData());
        assertTrue(done.get().isFailure());
    }

    @Test
    public void aPaidPurchaseIsVerifiedOwnedAndConsumed() throws Exception {
        IabHelper helper = setUp(publicKey());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Signed with the private half of the pair whose public key the helper holds, so the
        // signature check passes.
        store.approveNextPurchase("credit_50000", keys.getPrivate());
        AtomicReference<Purchase> bought = new AtomicReference<>();
        AtomicReference<IabResult> done = new AtomicReference<>();
        helper.launchPurchaseFlow(activity, "credit_50000", REQUEST, (r, p) -> {
            done.set(r);
            bought.set(p);
        }, "payload-1");
        helper.handleActivityResult(REQUEST, store.takePurchaseResultCode(), store.takePurchaseResultData());
        assertTrue(done.get().getMessage(), done.get().isSuccess());
        // The payload passed to launchPurchaseFlow comes back on the purchase, which ties the
        // returned data to this flow.
        assertEquals("payload-1", bought.get().getDeveloperPayload());
        assertEquals("credit_50000", bought.get().getSku());

        AtomicReference<Inventory> inventory = new AtomicReference<>();
        helper.queryInventoryAsync((r, inv) -> inventory.set(inv));
        // queryInventoryAsync answers from a worker thread and posts to the main looper, so
        // waitFor both sleeps and idles.
        waitFor(() -> inventory.get() != null);
        assertNotNull(inventory.get().getPurchase("credit_50000"));

        AtomicReference<IabResult> consumed = new AtomicReference<>();
        helper.consumeAsync(bought.get(), (p, r) -> consumed.set(r));
        waitFor(() -> consumed.get() != null);
        assertTrue(consumed.get().isSuccess());
        // One consume must leave exactly one token recorded by the store.
        assertEquals(1, store.getConsumedTokens().size());
    }

    @Test
    public void aPurchaseSignedWithAnotherKeyIsRejected() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        IabHelper helper = setUp(publicKey());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The key comes from a new pair the helper does not know, so signature verification must
        // reject the purchase.
        store.approveNextPurchase("credit_20000", g.generateKeyPair().getPrivate());
        AtomicReference<IabResult> done = new AtomicReference<>();
        helper.launchPurchaseFlow(activity, "credit_20000", REQUEST, (r, p) -> done.set(r), "p");
        helper.handleActivityResult(REQUEST, store.takePurchaseResultCode(), store.takePurchaseResultData());
        assertFalse(done.get().isSuccess());
    }

    /**
     * Polls for up to 10 s, sleeping 10 ms and idling the main looper each round so posted
     * callbacks run; the final assert fails the test if the condition never held.
     */
    private static void waitFor(java.util.function.BooleanSupplier ok) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!ok.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ok.getAsBoolean());
    }
}
