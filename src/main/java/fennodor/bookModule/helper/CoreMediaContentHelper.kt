/*
 * Fetches playback data for media tracks: the last played track from the local recent-play table,
 * a server sync check through the product helper, and stream or download file URLs from the API.
 * getMediaUrl builds the request parameters, picks the endpoint from the track's flags, and passes
 * either the parsed BookDownloadModel or null to its callback. When the response carries a
 * download error, it shows a warning dialog instead, and for box-plan errors the dialog's button
 * leaves that plan.
 */
package fennodor.bookModule.helper

import android.content.Context
import com.fennodor.helpers.StaticMethods
import com.fennodor.superDialog.DialogBuilder
import com.fennodor.superDialog.SDialogType
import com.fennodor.superDialog.SuperDialogButtonModel
import com.google.gson.Gson
import fennodor.bookModule.BookSyncHelper
import fennodor.bookModule.databases.DownloadQueueTableHelper
import fennodor.bookModule.databases.RecentPlayTableHelper
import fennodor.bookModule.model.BookDownloadModel
import fennodor.bookModule.model.MediaTrack
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.SuperInterfaceListener
import fennodor.com.fidiboxmodule.FidiboxAPIHelper
import fennodor.com.fidiboxmodule.FidiboxConfig
import fennodor.com.fidiboxmodule.QRActivity
import org.json.JSONException
import org.json.JSONObject

class CoreMediaContentHelper(val context: Context, val syncCallback: BookSyncHelper.BookSyncInterface?) {

    /**
     * Built from the same context as this helper; getLastPositionFromServer works through its
     * bookSyncHelper.
     */
    var productHelper: ProductHelper = ProductHelper(context)

    companion object {
        // Joins the storage root, book ID and part ID with slashes, so ("12", "3") gives
        // mainStorageFolder + "/12/3". It only builds the path and does not check that the file
        // exists.
        fun getAudioFilePath(bookID: String, partId: String): String {
            return StaticMethods.mainStorageFolder + '/' + bookID + '/' + partId
        }
    }

    fun loadLastTrack(bookId: String): MediaTrack {
        return RecentPlayTableHelper.getInstance(context).getLastTrack(bookId)
    }

    /**
     * Starts the server check for the given page, then sets syncCallback, which may be null, as
     * the shared sync helper's listener, replacing any listener set earlier.
     */
    fun getLastPositionFromServer(bookId: String, currentPage: Int) {
        productHelper.bookSyncHelper.checkSyncStatusWithServer(bookId, currentPage, true)
        productHelper.bookSyncHelper.bookSyncInterface = syncCallback
    }

    fun getMediaUrl(
        mMediaTrack: MediaTrack?, isStream: Boolean,
        isVideo: Boolean,
        callback: (BookDownloadModel?) -> Unit,
        showLoading: Boolean = false
    ) {
        // A null track returns before any request is made, so the callback is never invoked.
        if (mMediaTrack == null) {
            return
        }
        try {
            val mParams = APIEntity()
            mParams.addParam("book_id", mMediaTrack.bookId)
            mParams.addParam("file_id", mMediaTrack.trackId)

            if (isStream) {
                mParams.addParam("type", "STREAM")
            } else {
                // Download requests add the track to the local queue before the network call, so
                // the queue entry exists even if the request later fails.
                DownloadQueueTableHelper.getInstance(context).insertToDB(mMediaTrack)
                mParams.addParam("type", "DOWNLOAD")
            }
            // isVideo is checked before isUseInSub, so a video never uses the subscription path.
            // For example, an audio track of book "42" with isUseInSub true requests
            // "audio/42/file/download-subscription".
            val url = if (isVideo) String.format(
                "video/%s/file/download",
                mMediaTrack.bookId
            )
            else if (mMediaTrack.isUseInSub) String.format(
                "audio/%s/file/download-subscription",
                mMediaTrack.bookId
            )
            else String.format("audio/%s/file/download", mMediaTrack.bookId)
            APIClient(context, url, showLoading).also {
                it.setSuperInterfaceListener(object : SuperInterfaceListener {
                    override fun onError() {
                        callback(null)
                    }

                    override fun onSuccessJSONObject(jsonObject: JSONObject) {
                        // The whole response is parsed into BookDownloadModel, but only its output
                        // object is checked for an error; on success the outer model is what
                        // reaches the callback.
                        Gson().fromJson(jsonObject.toString(), BookDownloadModel::class.java)
                            .also { t ->
                                t.getOutput().also { model ->
                                    try {
                                        if (model.getDownloadError() != null) {
                                            val downloadError = model.getDownloadError()

                                            // The flag may be null, so comparing it with true
                                            // treats null as false and picks the plain button
                                            // text.
                                            val isFromBox = model.getShowBoxClose()
                                            val btnText = if (isFromBox == true) "خروج از طرح کتاب‌باکس" else "باشه"

                                                DialogBuilder(context).apply {
                                                    setMessage(this, downloadError)
                                                    setButton(this, SuperDialogButtonModel(btnText) {
                                                        // Leaving the box plan clears its credentials and deactivates it
                                                        if(isFromBox == true){
                                                            FidiboxConfig.setBoxBookPassword(
                                                                context, false, "", ""
                                                            )
                                                            FidiboxAPIHelper(context).plusDeactivate()
                                                            QRActivity.Deactivate(context)
                                                        }
                                                    })
                                                    build().show(SDialogType.WARNING)
                                                }
                                                // Runs right after the dialog is shown, not when its
                                                // button is pressed, so the caller receives null
                                                // while the dialog is still open.
                                                callback(null)
                                        } else {
                                            callback(t)
                                        }
                                    } catch (e: JSONException) {
                                        // A JSONException here is only logged, and the callback is
                                        // not called for that response.
                                        e.printStackTrace()
                                    }
                                }
                            }
                    }
                })
            }.postData(mParams, false, false)
        } catch (e: Exception) {
            // Any exception thrown while building or sending the request ends with callback(null).
            e.printStackTrace()
            callback(null)
        }
    }

    fun getRecentTrack(bookId: String): MediaTrack {
        return loadLastTrack(bookId)
    }

    interface GetUrlInterface {
        fun newUrl(url: String)
        fun onError()
    }
}
