package fennodor.payment.inapp.interfaces

import fennodor.payment.inapp.utils.IabResult
import fennodor.payment.inapp.utils.Inventory
import fennodor.payment.inapp.utils.Purchase

/** Told when the owned purchases have been read from the store. */
fun interface QueryInventoryFinishedListener {
    fun onQueryInventoryFinished(result: IabResult, inventory: Inventory)
}
