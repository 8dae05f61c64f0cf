/*
 * Fetches the user's subscription plan history and exposes it as a read-only LiveData of
 * VMResource. fetchDataFromServer sends a request with no parameters to
 * SUBSCRIPTION_PLANS_HISTORY_GET. The listener maps the result: a parsed output becomes a SUCCESS
 * resource, and onError becomes an ERROR resource with no data.
 */
package com.melleRio

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.fennodor.interfaces.VMResource
import com.fennodor.interfaces.VMStatus
import com.fennodor.newAPI.APINameList
import com.google.gson.Gson

import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.LogCenter
import fennodor.com.apicoremodule.api.SuperInterfaceListener
import fennodor.testapp.com.subscriptionmodule.models.SubPlanHistoryModel

import org.json.JSONException
import org.json.JSONObject

class SubPlanHistoryViewModel(application: Application) : AndroidViewModel(application) {

    private val mutablePlanHistory = MutableLiveData<VMResource<SubPlanHistoryModel>>()
    /**
     * Observers get this read-only view, while only the private MutableLiveData is written, and
     * only from inside the listener.
     */
    val planHistory: LiveData<VMResource<SubPlanHistoryModel>> = mutablePlanHistory

    fun fetchDataFromServer() {
        try {
            val apiEntity = APIEntity()
            val apiClient = APIClient(
                getApplication(),
                APINameList.SUBSCRIPTION_PLANS_HISTORY_GET,
                true
            )
            // The listener is attached before postData is called, so the response has a handler to
            // reach.
            apiClient.superInterfaceListener = object : SuperInterfaceListener {
                override fun onSuccessJSONObject(entity: JSONObject) {
                    try {
                        val output = entity.getJSONObject("output")
                        val gson = Gson()
                        // The whole output object maps onto SubPlanHistoryModel, and the third
                        // VMResource argument stays null on success.
                        val model = gson.fromJson(output.toString(), SubPlanHistoryModel::class.java)
                        mutablePlanHistory.value = VMResource(
                            VMStatus.SUCCESS,
                            model,
                            null
                        )
                    } catch (e: JSONException) {
                        // A missing output key ends up here. The failure is sent to LogCenter with
                        // the request string, the raw response, the API name and the message, but
                        // planHistory is not updated, so observers receive neither SUCCESS nor
                        // ERROR.
                        e.printStackTrace()
                        LogCenter.sendFailedDataToServer(
                            getApplication(),
                            apiEntity.entitiesString, entity, APINameList.SUBSCRIPTION_PLANS_HISTORY_GET, e.message
                        )
                    }
                }

                override fun onError() {
                    mutablePlanHistory.value = VMResource(
                        VMStatus.ERROR,
                        null,
                        null
                    )
                }
            }
            apiClient.postData(apiEntity, false, false)
        } catch (e: Exception) {
            // Exceptions thrown while building the client or posting are only printed, and no
            // resource is published.
            e.printStackTrace()
        }
    }

}
