/*
 * Lets the product page's top component drive its host page: button labels and styling, toasts,
 * the subscription purchase dialog, the audio subscription action and loading a single media
 * track.
 */
package fennodor.bookModule.interfaces

import com.fennodor.superToast.SToastType
import fennodor.bookModule.model.HoldBook

/** What the product page's top component asks of the page that hosts it. */
interface TopComponentBridgeByParent {
    fun setPaymentButtonLabel(label: String)
    fun setStickySubButtonLabel(label: String?)
    fun reStyleStickButtons(mainButtonsIsVisible: Boolean = true)
    fun showToast(message: String, type: SToastType)
    fun showSubPurchaseDialog()
    fun onGetAudioSubBtnClicked(product: HoldBook?)
    fun fetchSingleMediaTrack()
}
