/*
 * Posts a request to add a book to a list, then turns the server's reply into a message and a
 * success flag on callbackLivData. Each successful reply also sends an analytics event with the
 * outcome. Each call to sendAddBookRequest builds its own request body and client. Each reply that
 * reaches the listener posts one ObserveModel.
 */
package fennodor.bookModule.dashboardBookList

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.galtemex.analyticsmodule.helper.getAnalyticService
import com.fennodor.helpers.KeyMapper
import com.fennodor.newAPI.APINameList

import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.APIInterfaceListener

import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
class AddToCustomListViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * This holds the application context, not an activity. The lint suppression above covers this
     * field.
     */
    private val appContext: Context = application.applicationContext
    val callbackLivData: MutableLiveData<ObserveModel> = MutableLiveData()

    private fun postResult(observeModel: ObserveModel) {
        // The value is set directly, which LiveData allows only on the main thread.
        callbackLivData.value = observeModel
    }

    fun sendAddBookRequest(bookId: String, listId: String) {
        val body = APIEntity()
        body.addParam("bookId", bookId)
        body.addParam("listId", listId)
        val apiClient =
            APIClient(
                getApplication<Application>(),
                APINameList.ADD_DASHBOARD_BOOK_LIST_ITEM,
                true
            )

        apiClient.setListenerNew(object : APIInterfaceListener {
            override fun onError(response: JSONObject) {
                // A fixed message is used when the error reply has no error key.
                val error = if (response.has(KeyMapper.ERROR_KEY))
                    response.getString(KeyMapper.ERROR_KEY)
                else "خطا در ارتباط"
                postResult(ObserveModel(error, false))
            }

            override fun onSuccessJSONObject(response: JSONObject) {
                // A false output.result means the book is already in that list. Otherwise
                // output.added decides between success and not added. Each branch sends its own
                // status string to analytics.
                if (response.getJSONObject("output").getBoolean("result")) {
                    if (response.getJSONObject("output").getBoolean("added")) {
                        postResult(ObserveModel("به قفسه اضافه شد", true))
                        appContext.getAnalyticService().sendAddToShelfEvent(bookId,listId,"Success")
                    } else {
                        postResult(ObserveModel("به قفسه اضافه نشد", false))
                        appContext.getAnalyticService().sendAddToShelfEvent(bookId,listId,"NotSuccess")
                    }
                } else {
                    postResult(ObserveModel("این کتاب در قفسه وجود دارد", false))
                    appContext.getAnalyticService().sendAddToShelfEvent(bookId,listId,"AlreadyExisted")
                }
            }

        })
        apiClient.postData(body, true, false)
    }

    /**
     * The message is shown to the user as a toast, and isSuccess decides whether the dialog
     * closes.
     */
    data class ObserveModel(val message: String, val isSuccess: Boolean)

}
