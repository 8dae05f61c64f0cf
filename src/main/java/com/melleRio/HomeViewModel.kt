/*
 * Loads the home screen's tab list from the server and publishes it as a VMResource through
 * LiveData. getTabsDataFromServer builds a request naming the home-tab page and an engine version,
 * adds any inputs the action carries, and posts it. The listener then writes either an error or
 * the tabs parsed from the response's output setting into mutableTabResult, which observers read
 * through tabResult.
 */
package com.melleRio

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentPagesTemplateMapper
import com.melsaVik.models.ComponentBaseAPIDeSerializer
import com.fennodor.helpers.KeyMapper
import com.fennodor.interfaces.VMResource
import com.fennodor.models.ActionHandleModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.model.HomeTab
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.SuperInterfaceListener
import org.json.JSONObject
import javax.inject.Inject

@HiltViewModel
class HomeViewModel @Inject constructor(@ApplicationContext val application: Context) : ViewModel() {
    /**
     * Written only from the two listener callbacks below, so each call to getTabsDataFromServer
     * replaces the previous value rather than adding to it.
     */
    private val mutableTabResult = MutableLiveData<VMResource<List<HomeTab>>>()

    var tabResult: LiveData<VMResource<List<HomeTab>>> = mutableTabResult

    fun getTabsDataFromServer(action: ActionHandleModel?) {

        val apiEntity = APIEntity()
        apiEntity
            .addParam(KeyMapper.COMPONENT_PAGE_NAME_KEY, ComponentPagesTemplateMapper.HOME_TAB_KEY_PAGE)
            .addParam(KeyMapper.COMPONENT_ENGINE_VER_KEY, "2.0.1")
        apiEntity.addInputs(action?.input)
        APIClient(application, "galaxy/api/v1/flex/page/blank", true).apply {
            setSuperInterfaceListener(object : SuperInterfaceListener {
                override fun onError() {
                    mutableTabResult.value = VMResource.error()
                }
                override fun onSuccessJSONObject(jobj: JSONObject) {
                    // org.json's getJSONObject throws when the output key is missing or is not an
                    // object, so such a response never reaches the LiveData update below.
                    val outputObj = jobj.getJSONObject(KeyMapper.OUTPUT_KEY)

                    // A missing setting gives "null" here, which Gson reads as no tabs
                    val tabs = (ComponentBaseAPIDeSerializer(outputObj)).setting?.getJSONArray("tabs")
                    // The tabs array is turned back into text and re-read by Gson with a
                    // TypeToken, because a generic List of HomeTab can't be named as a plain
                    // class.
                    mutableTabResult.value =
                        VMResource.success(Gson()
                            .fromJson<Any>(tabs.toString(),
                                object : TypeToken<List<HomeTab>>() {}.type) as List<HomeTab>?)
                }
            })
        }.postData(apiEntity, false, false)

    }

}
