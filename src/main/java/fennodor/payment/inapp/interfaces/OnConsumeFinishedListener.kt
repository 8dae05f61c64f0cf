package fennodor.payment.inapp.interfaces

import fennodor.payment.inapp.utils.IabResult
import fennodor.payment.inapp.utils.Inventory
import fennodor.payment.inapp.utils.Purchase

/** Told when a purchase has been consumed at the store. */
fun interface OnConsumeFinishedListener {
    fun onConsumeFinished(purchase: Purchase, result: IabResult)
}
