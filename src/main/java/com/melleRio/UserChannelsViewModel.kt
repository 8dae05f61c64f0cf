/*
 * Requests one page of the user's channels from the server and publishes the result through a
 * LiveData of VMResource. fetchChannelsFromServer builds the request, attaches a listener and then
 * posts it. The listener turns a failed request into ERROR status and a parsed response into
 * SUCCESS, carrying the channels and the last-page flag.
 */
package com.melleRio

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.fennodor.interfaces.VMResource
import com.fennodor.interfaces.VMStatus
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import fennodor.bookModule.model.ChannelModel
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.LogCenter
import fennodor.com.apicoremodule.api.SuperInterfaceListener
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class UserChannelsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Observers get ERROR with no data on failure, or SUCCESS wrapping the channels and
     * isLastPage. Nothing is posted when parsing throws.
     */
    val callback: MutableLiveData<VMResource<UserChannelCallbackModel>> = MutableLiveData()

    fun fetchChannelsFromServer(currentPageNumber: Int, withMoreLoading: Boolean) {
        try {
            val entity = APIEntity()
            entity.addParam("page", currentPageNumber)

            val apiClient =
                APIClient(getApplication(), "galaxy/api/v1/user/channels/get/", true)
            // The listener is attached before postData so that the response reaches it.
            apiClient.superInterfaceListener = object : SuperInterfaceListener {
                override fun onError() {
                    callback.value = VMResource(VMStatus.ERROR, null, null)
                }

                override fun onSuccessJSONObject(loginJSON: JSONObject) {

                    try {
                        val output = loginJSON.getJSONObject("output")
                        // A missing "channels" key gives an empty list. A missing "isLastPage"
                        // throws and falls into the catch below.
                        val userBookmarks: JSONArray = if (output.has("channels"))
                            output.getJSONArray("channels")
                        else JSONArray()

                        val isLastPage = output.getBoolean("isLastPage")

                        // The TypeToken lets Gson build a typed list from the array text, so an
                        // empty array becomes an empty list.
                        val channels: ArrayList<ChannelModel> = Gson().fromJson(
                            userBookmarks.toString(),
                            object : TypeToken<ArrayList<ChannelModel?>?>() {
                            }.type
                        )
                        callback.value =
                            VMResource(VMStatus.SUCCESS, UserChannelCallbackModel(channels,isLastPage), null)

                    } catch (e: JSONException) {
                        e.printStackTrace()
                        // Sends the request params, the raw response and the error message;
                        // callback stays unchanged.
                        LogCenter.sendFailedDataToServer(
                            getApplication(), entity.entitiesString, loginJSON,
                            "galaxy/api/v1/user/channels/get/", e.message
                        )
                    }
                }
            }
            apiClient.postData(entity, withMoreLoading, false)

        } catch (e: Exception) {
            // Errors while building or posting the request are only printed, so observers see no
            // update.
            e.printStackTrace()
        }
    }

    data class UserChannelCallbackModel(val data : ArrayList<ChannelModel>,val isLastPage: Boolean)
}
