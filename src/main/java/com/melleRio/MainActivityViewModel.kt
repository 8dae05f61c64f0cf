/*
 * Carries the main screen's shared work. It starts a media browser connection when built, mirrors
 * the user's custom book lists from the server into local tables, and fetches subscription,
 * notification, book count and purchase data. Server replies are read from their "output" object.
 * Results go back through callbacks, SubscriptionConfig, analytics, or the two LiveData fields the
 * screen observes. One repository, built per ViewModel, serves the sync, add and delete methods.
 * onCleared ends audio playback only when it is paused.
 */
package com.melleRio

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briteTec.manager.AudioPlayerService
import com.briteTec.manager.MediaController
import com.briteTec.mediaCompat.MediaBrowserHelper
import com.fennodor.CoreAnalyticsHandler
import com.fennodor.helpers.KeyMapper
import com.fennodor.helpers.MetrixAndAdtraceEventName
import com.fennodor.helpers.UserInfoManager
import com.fennodor.newAPI.APINameList
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import fennodor.bookModule.dashboardBookList.CustomUserBookListRepository
import fennodor.bookModule.dashboardBookList.DashboardBookListDBHelper
import fennodor.bookModule.dashboardBookList.DashboardBookListItemDBHelper
import fennodor.bookModule.dashboardBookList.DashboardBookListModel
import fennodor.bookModule.enums.UserCustomListActionType
import fennodor.bookModule.interfaces.DashboardBookListInterface
import fennodor.bookModule.model.UserCustomListActionModel
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.APIInterfaceListener
import fennodor.com.apicoremodule.api.LogCenter
import fennodor.com.apicoremodule.api.SuperInterfaceListener
import fennodor.testapp.com.subscriptionmodule.SubscriptionConfig
import fennodor.testapp.com.subscriptionmodule.models.SubPlanModel
import javax.inject.Inject
import org.json.JSONException
import org.json.JSONObject

@HiltViewModel
class MainActivityViewModel @Inject constructor(@ApplicationContext val application: Context) : ViewModel() {
    /**
     * Started in init and stopped in onCleared, but only on the paused-audio path there.
     */
    var mediaBrowserHelper: MediaBrowserHelper
    /**
     * Set from the notify flag of each successful getNotification reply.
     */
    val hasNotifyPoint = MutableLiveData<Boolean>()
    /**
     * Written by addProductToCustomList to tell observers whether to offer an existing list or a
     * new one.
     */
    val userCustomListAction = MutableLiveData<UserCustomListActionModel>()
    /**
     * Wraps the list table and the list-item table, and every custom-list read and write in this
     * class goes through it.
     */
    private var bookListRepository: CustomUserBookListRepository = CustomUserBookListRepository(application, DashboardBookListDBHelper(application), DashboardBookListItemDBHelper(application))

    init {
        mediaBrowserHelper = MediaBrowserHelper(application, AudioPlayerService::class.java)
        mediaBrowserHelper.onStart()
    }

    /**
     * Does nothing, and never calls back, when no user is logged in.
     */
    fun syncCustomUserBooks(callback: (isSuccess: Boolean) -> Unit) {
        if (!UserInfoManager.userIsLogin(application)) {
            return
        }
        bookListRepository.getAllListFromServer(object : APIInterfaceListener {
            override fun onSuccessJSONObject(jsonObject: JSONObject) {
                try {
                    // A result of false is routed to onError, so the callback gets false just as
                    // it does for a failed request.
                    val isSuccess = jsonObject.getJSONObject("output").getBoolean("result")
                    if (isSuccess) {
                        val listJson = jsonObject.getJSONObject("output").getJSONArray("lists").toString()
                        val listsArray = Gson().fromJson<ArrayList<DashboardBookListModel>>(listJson, object : TypeToken<ArrayList<DashboardBookListModel>>() {}.type) as ArrayList<DashboardBookListModel>
                        // Both local tables are emptied before inserting, so the local copy holds
                        // only what this reply lists.
                        bookListRepository.deleteAllList()
                        bookListRepository.deleteAllListItems()
                        for (dashboardBookListModel in listsArray) {
                            bookListRepository.insertList(dashboardBookListModel.listData)
                            // Each book is tagged with its list's id. For example, a list with id
                            // 7 and two books gives one list row and two item rows with
                            // customCardID 7.
                            for (book in dashboardBookListModel.books!!) {
                                book!!.customCardID = dashboardBookListModel.listData!!.id
                                bookListRepository.insertProductToList(book)
                            }
                        }
                        callback.invoke(true)
                    } else {
                        onError(jsonObject)
                    }
                } catch (exception: Exception) {
                    LogCenter.sendFailedDataToServer(
                            application,
                            JSONObject(),
                            jsonObject,
                            APINameList.GET_DASHBOARD_BOOK_LIST,
                            exception.message
                    )
                }
            }

            override fun onError(jsonObject: JSONObject?) {
                callback.invoke(false)
            }

        })
    }

    /**
     * Sends an empty request. onError is empty, so a failed request leaves SubscriptionConfig
     * unchanged.
     */
    fun getCurrentSubscriptionPlan() {

        val apiEntity = APIEntity()

        val client = APIClient(application, APINameList.SUBSCRIPTION_PLAN_STATUS_GET, false)
        client.setListenerNew(object : APIInterfaceListener {
            override fun onSuccessJSONObject(response: JSONObject?) {
                val output = response?.getJSONObject(KeyMapper.OUTPUT_KEY)
                val subscriptionObject = output?.getJSONObject("subscription")

                // subPlanData is null only when response is null, because getJSONObject throws on
                // a missing key instead of returning null. Gson then yields a null model, which is
                // stored as the current plan.
                val subPlanData = if (response != null && output != null && subscriptionObject != null)
                    subscriptionObject.toString() else null

                // With no reply, the user is stored as not subscribed.
                val isUserSubscribed = response?.getJSONObject(KeyMapper.OUTPUT_KEY)?.getBoolean("subscription_check")

                val subscriptionModel = Gson().fromJson(subPlanData, SubPlanModel::class.java)

                SubscriptionConfig.setHasSubscription(application, isUserSubscribed ?: false)
                SubscriptionConfig.setCurrentPlan(application, subscriptionModel)
            }

            override fun onError(jsonObject: JSONObject?) {

            }

        })
        client.postData(apiEntity, false, false)
    }

    fun getNotification(callback: (notifications: String, newNotification: Boolean) -> Unit) {
        try {
            val apiClient = APIClient(application, APINameList.NOTIFICATION_GET, false)
            apiClient.setSuperInterfaceListener(object : SuperInterfaceListener {
                override fun onError() {

                }

                override fun onSuccessJSONObject(response: JSONObject) {
                    try {
                        var notifications = ""
                        var newNotification = false
                        // Both keys are optional: without "notifications" the callback gets an
                        // empty string, and without "notify" it gets false. For example, output
                        // {"notify": true} gives ("", true).
                        if (response.getJSONObject("output").has("notifications")) {
                            notifications = response.getJSONObject("output").getString("notifications")
                        }
                        if (response.getJSONObject("output").has("notify")) {
                            newNotification = response.getJSONObject("output").getBoolean("notify")
                        }
                        // The callback runs before hasNotifyPoint changes. A failed request
                        // triggers neither.
                        callback.invoke(notifications, newNotification)
                        hasNotifyPoint.value = newNotification
                    } catch (exception: JSONException) {
                        exception.printStackTrace()
                    }
                }
            })
            apiClient.postData(APIEntity(), false, false)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * The count is read as text from output.BookCount, and a failed request never calls back.
     */
    fun getBookCount(callback: (bookCount: String) -> Unit) {
        val apiClientGetBookCount = APIClient(application,  APINameList.BOOK_COUNT, false)
        apiClientGetBookCount.setSuperInterfaceListener(object : SuperInterfaceListener {
            override fun onError() {}

            override fun onSuccessJSONObject(response: JSONObject) {
                callback.invoke(response.getJSONObject("output").getString("BookCount"))
            }
        })

        apiClientGetBookCount.postData(APIEntity(), true, false)
    }

    fun getPurchaseValidation() {
        try {
            val apiClient = APIClient(application, APINameList.BASKET_GET_VALIDATION, false)
            apiClient.setSuperInterfaceListener(object : SuperInterfaceListener {
                override fun onError() {

                }

                // Passes the reply's output to trackInvoiceAmount. A missing output or invoice
                // field raises JSONException, which is caught and printed here.
                override fun onSuccessJSONObject(response: JSONObject) {
                    try {
                        val outPutObject = response.getJSONObject("output")
                        trackInvoiceAmount(outPutObject)
                    } catch (exception: JSONException) {
                        exception.printStackTrace()
                    }
                }
            })
            apiClient.postData(APIEntity(), false, false)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * With at least one local custom list the action is AddToExist, otherwise CreateNew. The
     * product id, which may be null, is passed along as given.
     */
    fun addProductToCustomList(productId: String?) {
        if (bookListRepository.userHasCustomList()) {
            userCustomListAction.value = UserCustomListActionModel(productId, UserCustomListActionType.AddToExist)
        } else {
            userCustomListAction.value = UserCustomListActionModel(productId, UserCustomListActionType.CreateNew)
        }
    }

    /**
     * Deletion is left to the repository, and the listener, which may be null, goes to it
     * unchanged.
     */
    fun deleteItemFromList(bookId: String, listId: String, listener: DashboardBookListInterface?) {
        bookListRepository.deleteItemFromList(bookId, listId, listener)
    }

    /**
     * getString and getDouble throw JSONException when a key is absent or invoice_amount is not a
     * number, so the event is sent only when both fields can be read.
     */
    fun trackInvoiceAmount(pAppData: JSONObject) {
        val currencyUnit = pAppData.getString("currency_unit")
        val invoiceAmount: Double = pAppData.getDouble("invoice_amount")

        CoreAnalyticsHandler.sendEvent(MetrixAndAdtraceEventName.INVOICE_AMOUNT)
    }

    override fun onCleared() {
        super.onCleared()
        // When audio is playing rather than paused, neither the player service nor the browser
        // helper is stopped here.
        if (MediaController.getInstance().isAudioPaused) {
            AudioPlayerService.stopAndCleanSoundPlayer()
            mediaBrowserHelper.onStop()
        }
    }
}
