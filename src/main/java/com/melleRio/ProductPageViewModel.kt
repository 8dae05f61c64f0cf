/*
 * Each of the three request methods builds its own APIEntity and APIClient, posts once, and
 * reports only through this model's LiveData. Nothing else is shared between them, and they need
 * no particular order. Book detail feeds productModel; the subscription call feeds dialogLiveData,
 * success and audioSubGetResult; the single-track call feeds singleMediaTrack or error. Every
 * result is assigned with LiveData.value, so the listeners must run on the main thread.
 */
package com.melleRio

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fennodor.helpers.KeyMapper
import com.fennodor.interfaces.VMResource
import com.fennodor.models.ActionHandleModel
import com.fennodor.superDialog.DialogBuilder
import com.fennodor.superDialog.SuperDialogButtonModel
import com.google.gson.Gson
import com.soldaria.R
import fennodor.bookModule.model.BookDownloadModel
import fennodor.bookModule.model.HoldBook
import fennodor.bookModule.model.MediaTrack
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.SuperInterfaceListener
import fennodor.testapp.com.subscriptionmodule.SubscriptionConfig
import org.json.JSONObject

/**
 * Product page (ProductOverviewFragment) data:
 * - book detail: POST the action's method, or BOOK_DETAIL_URL with the book id, inputs of the
 *   action + book_id → output.book (HoldBook JSON); output.result false → error with output.message;
 * - audio in subscription: POST BOOK_SUB_URL (book/<id>/download-subscription) → BookDownloadModel
 *   (its plan is stored; output.specialMessage handed to the page; downloadError shown in a dialog);
 * - single track (podcast / single video): the book's file list (video/<id>/file/list,
 *   audio/<id>/file/list or its subscription form) → the first file as a MediaTrack.
 */
class ProductPageViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Written only by getBookDetailData.
     */
    private val productModel = MutableLiveData<VMResource<HoldBook>>()
    /**
     * Set only when the subscription reply carries a downloadError.
     */
    private val dialogLiveData = MutableLiveData<DialogBuilder>()
    private val audioSubGetResult = MutableLiveData<VMResource<BookDownloadModel.SpecialMessage>>()
    /**
     * Holds the generic failure text from the single-track request.
     */
    private val error = MutableLiveData<String>()
    /**
     * Set only by a successful subscription reply whose message is not empty.
     */
    private val success = MutableLiveData<String>()
    private val singleMediaTrack = MutableLiveData<MediaTrack>()

    fun getProductModel(): LiveData<VMResource<HoldBook>> = productModel
    fun getDialogLiveData(): LiveData<DialogBuilder> = dialogLiveData
    fun getAudioSubGetResult(): LiveData<VMResource<BookDownloadModel.SpecialMessage>> = audioSubGetResult
    fun getError(): LiveData<String> = error
    fun getSuccess(): LiveData<String> = success
    fun getSingleMediaTrack(): LiveData<MediaTrack> = singleMediaTrack

    /**
     * With no action method, the book id fills BOOK_DETAIL_URL, so "42" gives book/42/detail; the
     * id is also sent as a parameter either way.
     */
    fun getBookDetailData(action: ActionHandleModel?, bookId: String, isDialog: Boolean) {
        val method = action?.method
        val url = if (method.isNullOrEmpty()) String.format(BOOK_DETAIL_URL, bookId) else method
        val entity = APIEntity()
        entity.addInputs(action?.input)
        entity.addParam(KeyMapper.BOOK_ID_KEY, bookId)
        val client = APIClient(getApplication(), url, isDialog)
        client.setSuperInterfaceListener(object : SuperInterfaceListener {
            override fun onSuccessJSONObject(jsonObject: JSONObject) {
                try {
                    val output = jsonObject.getJSONObject(KeyMapper.OUTPUT_KEY)
                    // A missing result counts as true, so an error needs either an explicit result
                    // of false or no book; a missing message gives an empty string.
                    if (!output.optBoolean(KeyMapper.RESULT_KEY, true) || !output.has("book")) {
                        productModel.value = VMResource.error(output.optString(KeyMapper.MESSAGE_KEY), null)
                        return
                    }
                    val book = Gson().fromJson(output.getJSONObject("book").toString(), HoldBook::class.java)
                    productModel.value = VMResource.success(book)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A missing output, or a book that Gson cannot map, ends here with the
                    // exception message.
                    productModel.value = VMResource.error(e.message, null)
                }
            }

            override fun onError() {
                productModel.value = VMResource.error(null, null)
            }
        })
        client.postData(entity, false, false)
    }

    fun getAudioInSub(product: HoldBook?) {
        // A null product sends nothing and updates no LiveData.
        if (product == null) return
        val entity = APIEntity()
        entity.addParam("book_id", product.bookId)
        val client = APIClient(getApplication(), String.format(BOOK_SUB_URL, product.bookId), true)
        client.setSuperInterfaceListener(object : SuperInterfaceListener {
            override fun onSuccessJSONObject(jsonObject: JSONObject) {
                try {
                    // The whole reply is mapped, not only output; output may be null, and then
                    // every branch below reads null from it.
                    val model = Gson().fromJson(jsonObject.toString(), BookDownloadModel::class.java)
                    val output = model.output
                    val downloadError = output?.downloadError
                    val serverError = jsonObject.optString(KeyMapper.ERROR_KEY)
                    // downloadError is checked first, so when both it and a server error are
                    // present, only the dialog path runs.
                    when {
                        downloadError != null -> {
                            // Built with the application context; it has no cancel button, and its
                            // single button has an empty action.
                            dialogLiveData.value = DialogBuilder(getApplication()).apply {
                                setMessage(downloadError)
                                setWithoutCancelBtn(true)
                                setButton(SuperDialogButtonModel("باشه") {})
                            }
                            audioSubGetResult.value = VMResource.error(downloadError, null)
                        }
                        serverError.isNotEmpty() -> audioSubGetResult.value = VMResource.error(serverError, null)
                        else -> {
                            // The stored plan is replaced even when output or its subPlan is null.
                            SubscriptionConfig.setCurrentPlan(getApplication(), output?.subPlan)
                            val message = jsonObject.optString(KeyMapper.MESSAGE_KEY)
                            if (message.isNotEmpty()) success.value = message
                            // Success may carry a null special message.
                            audioSubGetResult.value = VMResource.success(output?.specialMessage)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    audioSubGetResult.value = VMResource.error(e.message, null)
                }
            }

            override fun onError() {
                audioSubGetResult.value = VMResource.error(null, null)
            }
        })
        client.postData(entity, false, false)
    }

    fun getSingleTrackListFromServer(book: HoldBook?) {
        if (book == null) return
        // Subscription use applies unless the book is bought or free, and being in the plan
        // overrides both. Not bought and not free gives true; bought and not in the plan gives
        // false; free and in the plan gives true.
        val inSub = book.isInMyPlan || !(book.isBought || book.free)
        // Video wins over inSub for the address, yet a video book can still be marked for
        // subscription use below.
        val url = when {
            book.isVideo -> String.format("video/%s/file/list", book.bookId)
            inSub -> String.format("audio/%s/file/list-subscription", book.bookId)
            else -> String.format("audio/%s/file/list", book.bookId)
        }
        val entity = APIEntity()
        entity.addParam("book_id", book.bookId)
        val client = APIClient(getApplication(), url, false)
        client.setSuperInterfaceListener(object : SuperInterfaceListener {
            override fun onSuccessJSONObject(jsonObject: JSONObject) {
                try {
                    val output = jsonObject.getJSONObject(KeyMapper.OUTPUT_KEY)
                    val files = output.getJSONArray("files")
                    // An empty file list ends the call with no LiveData update at all.
                    if (files.length() == 0) return
                    // Only the first file becomes the track.
                    val track = MediaTrack(output.getJSONObject("book"), files.getJSONObject(0))
                    // is_downloadable defaults to true; only an explicit false clears the file
                    // URL.
                    if (!output.optBoolean("is_downloadable", true)) track.fileUrl = ""
                    if (inSub) track.setUseInSub(true)
                    singleMediaTrack.value = track
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Parse failures and request failures give the same generic string.
                    error.value = getApplication<Application>().getString(R.string.generalFailMessage)
                }
            }

            override fun onError() {
                error.value = getApplication<Application>().getString(R.string.generalFailMessage)
            }
        })
        client.postData(entity, false, false)
    }

    companion object {
        /**
         * Each takes the book id through String.format.
         */
        const val BOOK_DETAIL_URL = "book/%s/detail"
        const val BOOK_SUB_URL = "book/%s/download-subscription"
    }
}
