package fennodor.payment.inapp.interfaces

import fennodor.payment.inapp.utils.IabResult
import fennodor.payment.inapp.utils.Inventory
import fennodor.payment.inapp.utils.Purchase

/** Told when a store purchase flow has finished; purchase is null on failure. */
fun interface OnIabPurchaseFinishedListener {
    fun onIabPurchaseFinished(result: IabResult, purchase: Purchase?)
}
