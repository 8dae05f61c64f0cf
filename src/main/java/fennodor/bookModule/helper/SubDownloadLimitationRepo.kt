package fennodor.bookModule.helper

import android.content.Context
import com.fennodor.CoreConfig
import com.fennodor.helpers.PersianClass
import com.fennodor.models.ActionHandleModel
import com.fennodor.models.PlusConfig
import com.fennodor.superDialog.DialogBuilder
import com.fennodor.superDialog.SDialogType
import com.fennodor.superDialog.SuperDialogButtonModel
import fennodor.bookModule.R
import fennodor.bookModule.model.BookDownloadModel
import fennodor.testapp.com.subscriptionmodule.SubscriptionConfig
import org.json.JSONObject

/**
 * isReadingFormat selects the text or audio wording and icon for both dialogs.
 */
class SubDownloadLimitationRepo(private val context: Context, private val isReadingFormat: Boolean) {

    private fun showNoCapacityDialog(context: Context, book: Boolean, onButtonClicked: (ActionHandleModel) -> Unit) {

        // The config is read before the plan check, so it is loaded even when no dialog follows.
        val plusConfig: PlusConfig = CoreConfig.getMainConfigModel(context).plusConfig

        //make sure about the null value that may happen.
        if (SubscriptionConfig.getCurrentPlan(context) == null) return

        //is it for book or audiobook??
        val title: String?
        val message: String?

        if (book) {
            // Reading formats get the book messages, and every other format gets the audio ones.
            title = plusConfig.bookFullMessageTitle
            message = plusConfig.bookFullMessageText
        } else {
            title = plusConfig.audioFullMessageTitle
            message = plusConfig.audioFullMessageText
        }

        val buttonText = plusConfig.fidiplusRenewButtonText


        //show a dialog that says the capacity is full, and I hope that user will renew their plan
        //it's a super dialog built with super dialog helper
        DialogBuilder(context).apply {
            this.setTitle(title)
            this.setMessage(message)
            // The single button turns the configured renew action into a model and passes it to
            // the caller's handler.
            this.setButton(SuperDialogButtonModel(buttonText, null, R.color.plusColor, {
                //and the button is clicked, handle click->
                onButtonClicked.invoke(ActionHandleModel(
                        JSONObject(plusConfig.fidiplusRenewButtonAction
                                ?: "")))
            }))
        }.build().show(SDialogType.WARNING)

    }


    /**
     * Returns true only when capacity remains. Otherwise it returns false and shows the renew
     * dialog. That dialog is silently skipped when there is no current plan, but the result is
     * still false.
     */
    fun checkDownloadCapacity(onButtonClicked: (ActionHandleModel) -> Unit): Boolean {
        if (SubscriptionConfig.doIHaveCapacity(context)) {
            return true
        } else {
            //show a dialog that says the capacity is full, and I hope that user will renew their plan
            //it's a super dialog built with super dialog helper
            val book = isReadingFormat
            showNoCapacityDialog(context, book, onButtonClicked)
            return false
        }
    }

    /**
     * Digits in the server title and message are shown as Farsi numerals. The dialog has no cancel
     * button.
     */
    fun showLimitationDialog(message: BookDownloadModel.SpecialMessage) {
        val icon = if (isReadingFormat) R.drawable.ic_text_plus else R.drawable.ic_audio_plus
        DialogBuilder(context).apply {
            this.setTitle(PersianClass.farsiNumbers(message.title))
            this.setMessage(PersianClass.farsiNumbers(message.message))
            this.setIcon(icon)
            this.setWithoutCancelBtn(true)
            // This button gets only its text, with no click handler.
            this.setButton(SuperDialogButtonModel(message.buttonText))
        }.build().show()
    }
}
