/*
 * Each fetchListFromServer call builds its own APIEntity and APIClient and posts once. The
 * listener parses the reply and pushes a success or error VMResource into the single plan
 * LiveData, which the page observes through planList. Nothing else is shared between calls, so
 * overlapping calls each write their own result.
 */
package com.melleRio

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fennodor.helpers.KeyMapper
import com.fennodor.interfaces.VMResource
import com.fennodor.models.ActionHandleModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.SuperInterfaceListener
import fennodor.testapp.com.subscriptionmodule.models.SubPlanModel
import org.json.JSONObject

/**
 * Loads the subscription plans offered for purchase (SubPurchaseFragment): POST the action's
 * method (or PLAN_LIST_URL) with the action's inputs; the plans are read from output.plans.
 */
class PlusPurchaseViewModel(app: Application) : AndroidViewModel(app) {

    private val mutablePlanList = MutableLiveData<VMResource<ArrayList<SubPlanModel>>>()
    val planList: LiveData<VMResource<ArrayList<SubPlanModel>>> = mutablePlanList

    fun fetchListFromServer(action: ActionHandleModel?) {
        val method = action?.method
        // A null action or an empty method falls back to PLAN_LIST_URL.
        val url = if (method.isNullOrEmpty()) PLAN_LIST_URL else method
        val entity = APIEntity()
        entity.addInputs(action?.input)
        val client = APIClient(getApplication(), url, true)
        client.setSuperInterfaceListener(object : SuperInterfaceListener {
            override fun onSuccessJSONObject(jsonObject: JSONObject) {
                try {
                    val output = jsonObject.getJSONObject(KeyMapper.OUTPUT_KEY)
                    // The TypeToken keeps the ArrayList element type, which a plain class literal
                    // would lose to erasure.
                    val plans: ArrayList<SubPlanModel> = Gson().fromJson(
                        output.getJSONArray("plans").toString(),
                        object : TypeToken<ArrayList<SubPlanModel>>() {}.type
                    )
                    // Assigning LiveData.value needs the main thread, so this listener must be
                    // called there.
                    mutablePlanList.value = VMResource.success(plans)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A missing output or plans key throws here and ends as an error carrying the
                    // exception message.
                    mutablePlanList.value = VMResource.error(e.message, null)
                }
            }

            override fun onError() {
                // Request failures give an error with no message.
                mutablePlanList.value = VMResource.error(null, null)
            }
        })
        client.postData(entity, false, false)
    }

    companion object {
        const val PLAN_LIST_URL = "subscription/plan/list"
    }
}
