/*
 * Declares the operations of an in-app billing helper: setup, purchase, inventory query and
 * consumption, each reporting through a listener, plus forwarding activity results, flagging an
 * async operation's end and disposing.
 */
package fennodor.payment.inapp.interfaces

import android.app.Activity
import android.content.Intent

import fennodor.payment.inapp.utils.Purchase

interface InAppPaymentInterface {

    fun startSetup(listener: OnIabSetupFinishedListener)

    fun launchPurchaseFlow(act: Activity?, sku: String?, requestCode: Int, listener: OnIabPurchaseFinishedListener, extraData: String?)

    fun queryInventoryAsync(listener: QueryInventoryFinishedListener?)

    fun consumeAsync(purchase: Purchase?, onConsumeFinishedListener: OnConsumeFinishedListener)

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    fun dispose()

    fun flagEndAsync()

}
