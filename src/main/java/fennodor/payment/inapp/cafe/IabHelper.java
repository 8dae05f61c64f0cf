/*
 * Points the shared billing helper at one store app by giving its service bind action and package.
 * All billing logic is inherited.
 */
package fennodor.payment.inapp.cafe;

import android.content.Context;

import fennodor.payment.inapp.utils.IabHelperBase;

/** In-app billing through the Cafe Bazaar store app. */
public class IabHelper extends IabHelperBase {
    public IabHelper(Context ctx, String base64PublicKey) {
        super(ctx, base64PublicKey);
    }

    @Override
    protected String getBindAction() {
        return "ir.cafebazaar.pardakht.InAppBillingService.BIND";
    }

    @Override
    protected String getStorePackage() {
        return "com.farsitel.bazaar";
    }
}
