/*
 * Aims the inherited billing helper at a second store app. Only the bind action and the store
 * package differ from the other store helper.
 */
package fennodor.payment.inapp.mk;

import android.content.Context;

import fennodor.payment.inapp.utils.IabHelperBase;

/** In-app billing through the Myket store app. */
public class IabHelper extends IabHelperBase {
    public IabHelper(Context ctx, String base64PublicKey) {
        super(ctx, base64PublicKey);
    }

    @Override
    protected String getBindAction() {
        return "ir.mservices.market.InAppBillingService.BIND";
    }

    @Override
    protected String getStorePackage() {
        return "ir.mservices.market";
    }
}
