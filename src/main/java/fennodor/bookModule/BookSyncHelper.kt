/*
 * Asks the server for a book's saved reading-progress status and turns the reply into dialogs.
 * checkSyncStatusWithServer posts the request. A good reply goes to showDialogForConfirmSync,
 * which decides between a jump-to-progress prompt and a plain notice. A failed request goes to
 * showDialogForTry, whose button runs the check again. A per-book flag in the books database
 * records whether the status was fetched. It is cleared before each request and set again on a
 * good reply or when the retry dialog is cancelled.
 */
package fennodor.bookModule

import android.content.Context

import com.fennodor.helpers.StaticMethods
import com.fennodor.helpers.UserInfoManager
import com.fennodor.superDialog.DialogBuilder
import com.fennodor.superDialog.SDialogType
import com.fennodor.superDialog.SuperDialogButtonModel

import fennodor.bookModule.databases.BooksSQLiteHelper
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.LogCenter
import fennodor.com.apicoremodule.api.SuperInterfaceListener

import org.json.JSONException
import org.json.JSONObject

class BookSyncHelper(val context: Context) {
    /**
     * Receives the saved position only when the user presses the confirm button of the jump
     * prompt.
     */
    @JvmField
    var bookSyncInterface: BookSyncInterface? = null
    /**
     * Read by both response callbacks: when false, replies and errors are dropped without showing
     * any dialog.
     */
    @JvmField
    var viewIsRunning: Boolean = true

    /**
     * Both dialogs need same_device to be false for the first and true for the second, so at most
     * one is shown per call.
     */
    fun showDialogForConfirmSync(jsonObject: JSONObject, index: Int, withSetNewPositionFunc: Boolean) {
        try {
            val extra = jsonObject

            val sameDevice = extra.getBoolean("same_device")
            val alert = if (extra.isNull("alert")) "" else extra.getString("alert")
            val lastIndex = if (extra.isNull("last_index")) 0 else extra.getInt("last_index")
            val percentage = if (extra.isNull("percentage")) 0 else extra.getInt("percentage")
            // A null or empty position_tmp counts as 0; otherwise getInt also accepts a numeric
            // string such as "12".
            val positionTmp = if (extra.isNull("position_tmp") || extra.getString("position_tmp") == "") 0 else extra.getInt("position_tmp")
            // Without withSetNewPositionFunc the new position is always 0, whatever the reply
            // holds.
            val position = if (withSetNewPositionFunc) if (extra.isNull("position") || extra.getString("position") == "") 0 else extra.getString("position").toInt() else 0
            // Progress saved on another device: ask the user whether to jump to it
            if ((index == -1 || index != positionTmp) && !sameDevice) {
                DialogBuilder(context).run {
                    setMessage(this, alert)
                    // Arguments map onto the interface as index = last_index, percentage, position
                    // = position_tmp and newPosition = position.
                    setButton(this, SuperDialogButtonModel(title = "بله", onClicked = { bookSyncInterface?.onSuccess(lastIndex, percentage, positionTmp, position) }))
                    build().show(SDialogType.INFO)
                }
            }
            // Same-device replies show only an acknowledgement with no cancel button, and only
            // when the alert text is non-empty.
            if (sameDevice && alert != "") {
                DialogBuilder(context).run {
                    setMessage(this, alert)
                    setButton(this, SuperDialogButtonModel(title = "باشه", onClicked = { }))
                    setWithoutCancelBtn(this, true)
                    build().show(SDialogType.INFO)
                }
            }

        } catch (e: JSONException) {
            // Any missing required field, such as same_device, ends here with no dialog and no
            // callback.
            e.printStackTrace()
        }
    }

    /**
     * Retrying reruns the full check with the same arguments, so the network and login guards
     * apply again.
     */
    fun showDialogForTry(bookId: String?, index: Int, setNewPosition: Boolean) {
        DialogBuilder(context).run {
            setMessage(this, R.string.sync_error)
            setButton(this, SuperDialogButtonModel(title = "سعی مجدد", color = R.color.red_v6, onClicked = { checkSyncStatusWithServer(bookId, index, setNewPosition) }))
            // Cancelling gives up on the fetch but still marks the book's status as fetched.
            setCancelListener(this, { setSendingGetSyncStat(bookId, true) })
            build().show(SDialogType.ERROR)
        }
    }


    /**
     * Returns with no callback or dialog when offline or logged out.
     */
    fun checkSyncStatusWithServer(bookIdS: String?, index: Int, setNewPositionFunc: Boolean) {
        if (!StaticMethods.isNetworkAvailable(context, true))
            return
        if (!UserInfoManager.userIsLogin(context))
            return
        try {
            val entity = APIEntity()
            entity.addParam("book_id", bookIdS)
            // A null id is formatted into the path as the text "null".
            val APIName = String.format("user/book/%s/stat/get", bookIdS)
            APIClient(context, APIName, false).run {
                superInterfaceListener = object : SuperInterfaceListener {
                    override fun onSuccessJSONObject(response: JSONObject) {
                        if (!viewIsRunning) return
                        try {
                            val resultJSONObject = response.getJSONObject("output")
                            val bookStatus = resultJSONObject.getJSONObject("BookStatus")
                            val result = resultJSONObject.getBoolean("result")
                            // The book flag and the global sync-fetched flag are set before
                            // checking result, so a false result still counts as fetched.
                            setSendingGetSyncStat(bookIdS, true)
                            StaticMethods.setSyncIsGet(context, true)
                            if (result) {
                                showDialogForConfirmSync(bookStatus, index, setNewPositionFunc)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            // Sends the request parameters, the raw reply and the error text to
                            // the log service.
                            LogCenter.sendFailedDataToServer(context, entity.entitiesString, response, String.format("user/book/%s/stat/get", bookIdS), e.message)
                        }
                    }

                    override fun onError() {
                        if (viewIsRunning) showDialogForTry(bookIdS, index, setNewPositionFunc)
                    }

                }
                // The flag is cleared before posting, so a failed request leaves it false unless
                // the retry dialog is cancelled.
                setSendingGetSyncStat(bookIdS, false)
                postData(entity, true, false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun setSendingGetSyncStat(bookId: String?, sent: Boolean) {
        BooksSQLiteHelper(context).updateGetSyncStatus(bookId, sent)
    }

    /**
     * Implemented by the screen that moves the reader to the chosen position.
     */
    interface BookSyncInterface {
        fun onSuccess(index: Int, percentage: Int, position: Int, newPosition: Int)
    }
}
