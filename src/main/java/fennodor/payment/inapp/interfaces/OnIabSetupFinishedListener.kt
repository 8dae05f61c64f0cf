package fennodor.payment.inapp.interfaces

import fennodor.payment.inapp.utils.IabResult
import fennodor.payment.inapp.utils.Inventory
import fennodor.payment.inapp.utils.Purchase

/** Told when the store billing setup has finished. */
fun interface OnIabSetupFinishedListener {
    fun onIabSetupFinished(result: IabResult)
}
