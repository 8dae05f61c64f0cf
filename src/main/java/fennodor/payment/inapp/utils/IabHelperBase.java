/*
 * Runs a store's in-app billing v3 protocol over a bound service. startSetup binds and checks
 * support; after that, launchPurchaseFlow with handleActivityResult, queryInventoryAsync and
 * consumeAsync call the bound service. Subclasses only name the bind action and package. Shared
 * state is setupDone, disposed, the service handle and a one-operation flag: flagStartAsync throws
 * while another operation runs, and flagEndAsync clears it. A purchase is reported as a success
 * only after an RSA signature check against the given public key. Inventory and consume run on
 * worker threads and report on the main thread.
 */
package fennodor.payment.inapp.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import fennodor.payment.inapp.interfaces.InAppPaymentInterface;
import fennodor.payment.inapp.interfaces.OnConsumeFinishedListener;
import fennodor.payment.inapp.interfaces.OnIabPurchaseFinishedListener;
import fennodor.payment.inapp.interfaces.OnIabSetupFinishedListener;
import fennodor.payment.inapp.interfaces.QueryInventoryFinishedListener;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * In-app billing (API v3) through a store app's billing service: bind, purchase flow, owned
 * purchases, consume. A purchase counts only when its data is signed with the store key the
 * server handed out (base64 public key). The store app is reached by its bind action and package.
 */
public abstract class IabHelperBase implements InAppPaymentInterface {
    /**
     * Codes the store's billing service returns under RESPONSE_CODE; codes 2 and 5 are only
     * matched by number in getResponseDesc.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    /**
     * Helper-side codes, all below -1000 and so apart from the store's codes 0 to 8.
     * IABHELPER_UNKNOWN_ERROR has no case in getResponseDesc and gets its default text.
     */
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;

    public static final String ITEM_TYPE_INAPP = "inapp";
    private static final String TAG = "IabHelper";

    private final Context context;
    private final String signatureBase64;
    /**
     * Main-looper handler that inventory and consume results are posted through, so their
     * listeners run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IInAppBillingService service;
    private ServiceConnection serviceConn;
    private boolean setupDone = false;
    private boolean disposed = false;
    /**
     * asyncInProgress and asyncOperation are touched only inside the two synchronized flag
     * methods, because worker threads also end operations.
     */
    private boolean asyncInProgress = false;
    private String asyncOperation = "";
    /**
     * Request code of the pending purchase; handleActivityResult claims only results that carry
     * it.
     */
    private int requestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    protected IabHelperBase(Context ctx, String base64PublicKey) {
        // The application context is kept, so binding and unbinding use one long-lived context
        // whichever activity built the helper.
        context = ctx.getApplicationContext();
        signatureBase64 = base64PublicKey;
    }

    /** Action of the store's billing service intent. */
    protected abstract String getBindAction();

    /** Package of the store app. */
    protected abstract String getStorePackage();

    /**
     * Maps a code to readable text; anything unlisted, such as -1008 or -1000, gives "Unknown
     * error".
     */
    public static String getResponseDesc(int code) {
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK: return "OK";
            case BILLING_RESPONSE_RESULT_USER_CANCELED: return "User Canceled";
            case 2: return "Unknown";
            case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE: return "Billing Unavailable";
            case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE: return "Item unavailable";
            case 5: return "Developer Error";
            case BILLING_RESPONSE_RESULT_ERROR: return "Error";
            case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED: return "Item Already Owned";
            case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED: return "Item not owned";
            case IABHELPER_REMOTE_EXCEPTION: return "Remote exception during initialization";
            case IABHELPER_BAD_RESPONSE: return "Bad response received";
            case IABHELPER_VERIFICATION_FAILED: return "Purchase signature verification failed";
            case IABHELPER_SEND_INTENT_FAILED: return "Send intent failed";
            case IABHELPER_USER_CANCELLED: return "User cancelled";
            case IABHELPER_UNKNOWN_PURCHASE_RESPONSE: return "Unknown purchase response";
            case IABHELPER_MISSING_TOKEN: return "Missing token";
            default: return "Unknown error";
        }
    }

    @Override
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Setup runs once per helper; after a successful setup, a second call throws instead of
        // binding again.
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        serviceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the handle is dropped and setupDone stays true, so checkReady's null check
                // is what then refuses purchases.
                service = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after dispose is ignored, and its listener is never
                // told.
                if (disposed) return;
                service = IInAppBillingService.Stub.asInterface(binder);
                if (service == null) {
                    finishSetup(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."));
                    return;
                }
                try {
                    // Asks for version 3 support for one-time items of this app's package. Any
                    // non-zero code ends setup with that code, and setupDone stays false.
                    int response = service.isBillingSupported(3, context.getPackageName(), ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        finishSetup(listener, new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    // setupDone is set before the listener runs, so the listener can start a
                    // purchase or query at once.
                    setupDone = true;
                    finishSetup(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                } catch (Exception e) {
                    // Any failure of the remote call, not only RemoteException, becomes
                    // IABHELPER_REMOTE_EXCEPTION.
                    finishSetup(listener, new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."));
                }
            }
        };
        Intent serviceIntent = new Intent(getBindAction());
        // The explicit package makes this an explicit service intent; Android from version 5
        // refuses to bind an implicit one.
        serviceIntent.setPackage(getStorePackage());
        boolean bound;
        try {
            // BIND_AUTO_CREATE starts the store's service if needed; a SecurityException is
            // treated as not bound.
            bound = context.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        // When binding fails no callback will come, so the listener is told here, synchronously.
        // serviceConn is cleared so that dispose does not unbind it.
        if (!bound) {
            serviceConn = null;
            finishSetup(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    private void finishSetup(OnIabSetupFinishedListener listener, IabResult result) {
        if (listener != null) listener.onIabSetupFinished(result);
    }

    @Override
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        // checkReady has already told the listener, so nothing more is reported.
        if (!checkReady(listener)) return;
        // Sits outside the try, so its IllegalStateException reaches the caller instead of the
        // listener.
        flagStartAsync("launchPurchaseFlow");
        IabResult result;
        try {
            // extraData goes to the store as the developer payload; the answer holds RESPONSE_CODE
            // and, on success, BUY_INTENT.
            Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                // Each early exit ends the operation, or every later start would throw in
                // flagStartAsync.
                flagEndAsync();
                result = new IabResult(response, "Unable to buy item");
                if (listener != null) listener.onIabPurchaseFinished(result, null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Code and listener are stored before launching, because the answer comes later
            // through handleActivityResult. The operation stays open until then.
            this.requestCode = requestCode;
            purchaseListener = listener;
            // The store's screen answers to the activity's onActivityResult, which has to pass the
            // result on to handleActivityResult.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            // A missing BUY_INTENT also lands here, because getIntentSender on null throws.
            flagEndAsync();
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
            if (listener != null) listener.onIabPurchaseFinished(result, null);
        }
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes that are not this helper's return false, so the activity can handle them. Nothing
        // is changed before this check.
        if (requestCode != this.requestCode) return false;
        if (!setupDone || disposed) return false;
        // Every claimed result ends the operation, whatever its outcome, so a new purchase can
        // start.
        flagEndAsync();
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Taken and cleared before reporting, so each purchase is reported once. A listener that
        // starts a new purchase keeps that new registration.
        purchaseListener = null;
        if (data == null) {
            deliver(listener, new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE counts as OK, and null extras give IABHELPER_BAD_RESPONSE,
        // through getResponseCode.
        int responseCode = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // Success needs both the activity result and the store code to be OK; the purchase is then
        // parsed first and verified second.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                deliver(listener, new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            Purchase purchase;
            try {
                purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, dataSignature);
            } catch (Exception e) {
                deliver(listener, new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            // A parsed purchase whose signature fails still reaches the listener, with
            // IABHELPER_VERIFICATION_FAILED. Listeners must check the result, not only whether the
            // purchase is non-null.
            if (!verifyPurchase(purchaseData, dataSignature)) {
                deliver(listener, new IabResult(IABHELPER_VERIFICATION_FAILED,
                        "Signature verification failed for sku " + purchase.getSku()), purchase);
                return true;
            }
            deliver(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            deliver(listener, new IabResult(responseCode, "Problem purchashing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Cancelling maps to -1005, not to the store's code 1.
            deliver(listener, new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            deliver(listener, new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        // The request code matched, so the result counts as handled whatever it held.
        return true;
    }

    private void deliver(OnIabPurchaseFinishedListener listener, IabResult result, Purchase purchase) {
        if (listener != null) listener.onIabPurchaseFinished(result, purchase);
    }

    @Override
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // An unready helper answers with an empty Inventory, never null, and
        // BILLING_RESPONSE_RESULT_ERROR.
        if (!setupDone || disposed) {
            if (listener != null) {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR,
                        "IAB helper is not set up."), new Inventory());
            }
            return;
        }
        flagStartAsync("refresh inventory");
        // getPurchases is a blocking remote call, so it runs on a new thread and not on the
        // caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inv = new Inventory();
                IabResult result;
                try {
                    int r = queryPurchases(inv);
                    result = r == BILLING_RESPONSE_RESULT_OK
                            ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.")
                            : new IabResult(r, "Error refreshing inventory (querying owned items).");
                } catch (Exception e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                }
                // Cleared on the worker before posting, so the listener may start another
                // operation right away.
                flagEndAsync();
                final IabResult finalResult = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread, so a helper disposed during the query
                        // stays silent. After an error, inv holds the pages read before it.
                        if (!disposed && listener != null) listener.onQueryInventoryFinished(finalResult, inv);
                    }
                });
            }
        }).start();
    }

    /**
     * Reads owned items page by page. Data and signature lists are paired by index, verified, and
     * kept when they carry a token. A non-empty INAPP_CONTINUATION_TOKEN fetches the next page.
     * For pages of 2 and then 1 tokened items, the store is called twice and three purchases are
     * added. The first non-OK page code is returned at once.
     */
    private int queryPurchases(Inventory inv) throws Exception {
        String continueToken = null;
        do {
            Bundle ownedItems = service.getPurchases(3, context.getPackageName(), ITEM_TYPE_INAPP, continueToken);
            int response = getResponseCode(ownedItems);
            if (response != BILLING_RESPONSE_RESULT_OK) return response;
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            if (purchaseDataList == null || signatureList == null) return IABHELPER_BAD_RESPONSE;
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                String purchaseData = purchaseDataList.get(i);
                // A signature list shorter than the data list makes get throw, which
                // queryInventoryAsync reports as IABHELPER_REMOTE_EXCEPTION.
                String signature = signatureList.get(i);
                if (verifyPurchase(purchaseData, signature)) {
                    Purchase purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, signature);
                    // Purchases without a token are left out, since consumeAsync needs the token.
                    if (!TextUtils.isEmpty(purchase.getToken())) inv.addPurchase(purchase);
                } else {
                    // An unverified item is logged and skipped, and the query as a whole still
                    // succeeds.
                    Log.w(TAG, "Purchase signature verification FAILED for an owned item.");
                }
            }
            continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continueToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    @Override
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        // Returns without calling the listener for a null purchase or an unready helper.
        if (purchase == null || !setupDone || disposed) return;
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                String token = purchase.getToken();
                // A missing token is reported without calling the store.
                if (TextUtils.isEmpty(token)) {
                    result = new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
                } else {
                    try {
                        // Consumes by purchase token, which makes the item buyable again at the
                        // store.
                        int response = service.consumePurchase(3, context.getPackageName(), token);
                        result = response == BILLING_RESPONSE_RESULT_OK
                                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                                : new IabResult(response, "Error consuming sku " + purchase.getSku());
                    } catch (Exception e) {
                        result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
                    }
                }
                flagEndAsync();
                final IabResult finalResult = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!disposed && listener != null) listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        }).start();
    }

    @Override
    public void dispose() {
        // setupDone falls first and disposed is set afterwards. Unbinding a connection that is not
        // bound throws IllegalArgumentException, which is ignored.
        setupDone = false;
        if (serviceConn != null) {
            try {
                context.unbindService(serviceConn);
            } catch (IllegalArgumentException ignore) {
                // not bound
            }
        }
        disposed = true;
        service = null;
        serviceConn = null;
        // disposed is never cleared, so later connections are ignored and this helper is not used
        // again.
        purchaseListener = null;
    }

    @Override
    public synchronized void flagEndAsync() {
        asyncOperation = "";
        asyncInProgress = false;
    }

    private synchronized void flagStartAsync(String operation) {
        // One operation at a time across threads; starting "consume" while "refresh inventory"
        // runs throws with both names.
        if (asyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation(" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
    }

    private boolean checkReady(OnIabPurchaseFinishedListener listener) {
        // Ready means setup is done, the helper is not disposed, and a service handle is held.
        if (setupDone && !disposed && service != null) return true;
        if (listener != null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "IAB helper is not set up."), null);
        }
        return false;
    }

    /**
     * Reads RESPONSE_CODE. An absent code counts as OK, and a Long is narrowed to int. Any other
     * type, or a null bundle, gives IABHELPER_BAD_RESPONSE.
     */
    private static int getResponseCode(Bundle b) {
        if (b == null) return IABHELPER_BAD_RESPONSE;
        Object o = b.get("RESPONSE_CODE");
        if (o == null) return BILLING_RESPONSE_RESULT_OK;
        if (o instanceof Integer) return (Integer) o;
        if (o instanceof Long) return (int) ((Long) o).longValue();
        return IABHELPER_BAD_RESPONSE;
    }

    /** Checks the store's SHA1withRSA signature of the purchase data with the base64 public key. */
    private boolean verifyPurchase(String signedData, String signature) {
        // Empty data, an empty key or an empty signature all fail, so with no key set every
        // purchase is rejected.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signatureBase64) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key is a base64 X.509-encoded RSA public key. A bad key, algorithm or signature
            // encoding throws and counts as a failed check.
            byte[] decodedKey = Base64.decode(signatureBase64, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The check runs over the exact UTF-8 bytes of the string received, so the data must
            // reach here unchanged.
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
