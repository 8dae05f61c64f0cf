/*
 * Requests a book's download details from the API and turns the reply into user feedback and, on
 * success, a DownloadService start. downloadBook builds the endpoint, attaches a listener and
 * posts an empty entity. The listener parses the JSON with Gson and chooses between a warning
 * dialog, an error toast and the download path. The caller's optional listener hears onError or
 * onSuccessJSONObject depending on which branch ran, and subscription downloads also update the
 * plan and the local book database.
 */
package com.dorririx

import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.fennodor.interfaces.VMResource
import com.fennodor.superDialog.DialogBuilder
import com.fennodor.superDialog.SDialogType
import com.fennodor.superDialog.SuperDialogButtonModel
import com.fennodor.superToast.SToastType
import com.fennodor.superToast.ToastBuilder
import com.google.gson.Gson
import fennodor.bookModule.R
import fennodor.bookModule.databases.BooksSQLiteHelper
import fennodor.bookModule.helper.SubDownloadLimitationRepo
import fennodor.bookModule.model.BookDownloadModel
import fennodor.bookModule.model.HoldBook
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.SuperInterfaceListener
import fennodor.com.fidiboxmodule.FidiboxAPIHelper
import fennodor.com.fidiboxmodule.QRActivity
import fennodor.testapp.com.subscriptionmodule.SubscriptionConfig
import org.json.JSONObject

class BookDownloadRepository(val context: Context?) {

    private val dialogLiveData: MutableLiveData<DialogBuilder?> = MutableLiveData()
    val dialog: MutableLiveData<DialogBuilder?> = dialogLiveData
    private val toastLiveData: MutableLiveData<String?> = MutableLiveData()
    val toast: MutableLiveData<String?> = toastLiveData

    /**
     * Shows the error toast directly with the repository context; it does not post to the toast
     * LiveData.
     */
    fun showErrorToast(toastMessage: String?) {
        val toastBuilder = ToastBuilder(context)
        toastBuilder.setMessage(toastBuilder, toastMessage)
        val mToast = toastBuilder.build()
        mToast.show(SToastType.ERROR)
    }

    private val mutableDownloadResponse =
        MutableLiveData<VMResource<BookDownloadModel>>()
    val downloadResponse: MutableLiveData<VMResource<BookDownloadModel>>
        get() = mutableDownloadResponse

    fun downloadBook(
        bookObject: HoldBook?,
        isSubMode: Boolean,
        interfaceListener: SuperInterfaceListener? = null
    ) {

        // bookObject must be non-null: the !! throws before any request is made.
        val bookCode = bookObject!!.bookId
        var url = "book/%s/download"
        if (isSubMode) url = "book/%s/download-subscription"
        // The id fills the %s, so bookId 42 gives book/42/download, or
        // book/42/download-subscription in sub mode.
        val finalUrl = String.format(url, bookCode)
        val downloadRequest =
            APIClient(
                context,
                finalUrl,
                false
            )

        downloadRequest.setSuperInterfaceListener(object: SuperInterfaceListener {
            override fun onError() {
                interfaceListener?.onError()
                // The caller is notified first, so a failure while loading the string or showing
                // the toast cannot stop that notice.
                try {
                    showErrorToast(context?.getString(R.string.error_in_download))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onSuccessJSONObject(jsonObject: JSONObject) {
                // Without a context no dialog, toast or service can be shown, so the reply is
                // dropped and the caller's listener gets no callback.
                if (context == null)
                    return

                var answered = false
                try {
                    val bookFullDetail: BookDownloadModel =
                        Gson().fromJson(jsonObject.toString(), BookDownloadModel::class.java)
                    // A non-null downloadError takes priority over message and error. It shows a
                    // warning dialog with no cancel button, reports onError, and starts no
                    // download.
                    if (bookFullDetail.output.downloadError != null) {
                        var btnText = "باشه"
                        val callBox = bookFullDetail.output.showBoxClose
                        // callBox is a nullable Boolean, so only an explicit true swaps the button
                        // text and makes the button deactivate the plan through the helper and
                        // QRActivity.
                        if(callBox == true){
                            btnText = "خروج از طرح کتاب‌باکس"
                        }

                        val dialogBuilder = DialogBuilder(context)
                        dialogBuilder.setMessage(dialogBuilder, bookFullDetail.output.downloadError)
                        dialogBuilder.setWithoutCancelBtn(dialogBuilder, true)
                        dialogBuilder.setButton(dialogBuilder, SuperDialogButtonModel(btnText) {
                            if(callBox == true){
                                FidiboxAPIHelper( context).plusDeactivate()
                                QRActivity.Deactivate(context)
                            }
                        })
                        dialogBuilder.build().show(SDialogType.WARNING)
                        // answered is set before the caller's onError runs, so if that callback
                        // throws, the catch does not report a second error.
                        answered = true
                        interfaceListener?.onError()
                    } else {
                        val successMessage =
                            if (bookFullDetail.message == null) "" else bookFullDetail.message
                        val errorMessage = if (bookFullDetail.error == null) "" else bookFullDetail.error

                        // A non-empty error returns early after the toast. The listener then hears
                        // neither success nor error, and no download starts.
                        if (errorMessage.isNotEmpty()) {
                            showErrorToast(errorMessage)
                            return
                        }
                        // A success message is only informational; the download still proceeds
                        // below once the dialog is shown.
                        if (successMessage.isNotEmpty()) {
                            val dialogBuilder = DialogBuilder(context)
                            dialogBuilder.setMessage(dialogBuilder, successMessage)
                            dialogBuilder.setButton(dialogBuilder, SuperDialogButtonModel(null, R.string.ok) {
                            })
                            dialogBuilder.setWithoutCancelBtn(dialogBuilder, true)
                            dialogBuilder.build().show(SDialogType.INFO)
                        }
                        // Only the subscription endpoint updates the current plan and marks the
                        // book as prime in the database. It may also show the limitation dialog,
                        // which is built from the book's reading format.
                        if (isSubMode) {
                            SubscriptionConfig.setCurrentPlan(context, bookFullDetail.output.subPlan)
                            val dbHelper = BooksSQLiteHelper(context)
                            dbHelper.setPrime(bookObject)
                            if (bookFullDetail.output.specialMessage != null) {
                                val limitationRepo = SubDownloadLimitationRepo(
                                    context,
                                    bookObject.isReadingFormat()
                                )
                                limitationRepo.showLimitationDialog(bookFullDetail.output.specialMessage)
                            }
                        }
                        // The book's own sub-mode flag and the sub mode of this request travel as
                        // separate extras.
                        val intent = Intent(
                            context,
                            DownloadService::class.java
                        )
                        intent.putExtra("fileName", bookObject.fileName)
                        intent.putExtra("URL", bookFullDetail.output.url)
                        intent.putExtra("BOOK_CRC", bookFullDetail.output.crc)
                        intent.putExtra("BOOK_P", bookFullDetail.output.bookP)
                        intent.putExtra("NAME", bookObject.bookName)
                        intent.putExtra("is_sub_mode", bookObject.isSubMode())
                        intent.putExtra("is_plus_mode", bookObject.isPlusMode)
                        intent.putExtra("IS_SUB_MODE_DOWNLOADING", isSubMode)
                        intent.putExtra("ID", bookObject.bookId)
                        // The file name is added to DownloadService's shared waiting list before
                        // startService is called.
                        DownloadService.waiting_list.add(bookObject.fileName)

                        context?.startService(intent)
                        answered = true
                        interfaceListener?.onSuccessJSONObject(jsonObject)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Only a failure before the listener was answered is reported as an error.
                    if (!answered) onError()
                }
            }
        })
        val apiEntity = APIEntity()
        // The posted APIEntity is empty; the book id is carried in the URL path built above.
        downloadRequest.postData(apiEntity, false, false)
    }

}
