/*
 * Loads a category tree from the server and records a user's chosen category, publishing each
 * outcome as a VMResource through LiveData. getTree posts the input and, on success, parses the
 * "tree" array with Gson into a list of CategoryModel. sendSelectedCat posts the category's action
 * input and publishes the boolean result and message. After that result is published, it sends an
 * analytics event built from the category and its children.
 */
package com.melleRio

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galtemex.analyticsmodule.AnalyticService
import com.fennodor.helpers.KeyMapper
import com.fennodor.interfaces.VMResource
import com.fennodor.models.CategoryModel
import com.fennodor.newAPI.APINameList
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.APIInterfaceListener
import fennodor.com.apicoremodule.api.LogCenter
import fennodor.com.apicoremodule.api.SuperInterfaceListener
import javax.inject.Inject
import org.json.JSONObject

@HiltViewModel
class CategoryTreeViewModel @Inject constructor(@ApplicationContext private val appContext: Context) : ViewModel() {

    /**
     * Field-injected, so it must be set before a successful sendSelectedCat response reaches
     * reportInterestAdded; otherwise reading it throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var analyticService: AnalyticService
    private val categoryListMutable = MutableLiveData<VMResource<ArrayList<CategoryModel>>>()
    private val categoryList: LiveData<VMResource<ArrayList<CategoryModel>>> = categoryListMutable

    private val categoryAddMutable = MutableLiveData<VMResource<Boolean>>()
    private val categoryAdd: LiveData<VMResource<Boolean>> = categoryAddMutable

    /**
     * Observers get read-only views, so only this class posts values.
     */
    val categoryAddObserver: LiveData<VMResource<Boolean>>
        get() = categoryAdd
    val categoryListObserver: LiveData<VMResource<ArrayList<CategoryModel>>>
        get() = categoryList

    // Reports the category with its children's ids and titles joined by ":"
    private fun reportInterestAdded(model: CategoryModel) {
        // The builders stay null when childList is null or empty, so analytics receives null ids
        // and names rather than empty strings. With children whose ids are "a" and "b", ids
        // becomes "a:b".
        var ids: StringBuilder? = null
        var names: StringBuilder? = null
        if (model.childList != null && model.childList!!.size > 0) {
            ids = StringBuilder()
            names = StringBuilder()
        }
        if (model.childList != null) {
            model.childList!!.forEachIndexed { index, child ->
                if (index != model.childList!!.lastIndex) {
                    ids?.append(child.id + ":")
                    names?.append(child.title + ":")
                } else {
                    ids?.append(child.id)
                    names?.append(child.title)
                }
            }
        }
        analyticService.sendInterestAddedEvent(model.id, model.title, model.parent, ids?.toString(), names?.toString())
    }

    fun getTree(input: String) {
        try {
            val entity = APIEntity()
            entity.addParam("input", input)

            val client = APIClient(appContext, "general/categories", true)
            client.setSuperInterfaceListener(object : SuperInterfaceListener {
                override fun onError() {
                    categoryListMutable.value = VMResource.error()
                }

                override fun onSuccessJSONObject(response: JSONObject) {
                    try {
                        // A missing key or malformed tree throws here and lands in the catch
                        // below.
                        val jData = response.getJSONObject(KeyMapper.OUTPUT_KEY)

                        val categoryListStr = jData.getJSONArray("tree").toString()
                        val list = Gson().fromJson<Any>(
                            categoryListStr,
                            object : TypeToken<ArrayList<CategoryModel>>() {}.type
                        ) as ArrayList<CategoryModel>
                        categoryListMutable.value = VMResource.success(list)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        LogCenter.sendFailedDataToServer(appContext,entity.entitiesString, response,"general/categories",e.message)


                    }
                }
            })
            // The input is part of the cache key, so each distinct input gets its own key.
            client.setCacheKey("general/categories" + input)
            client.postData(entity, false, false)
        } catch (ignore: java.lang.Exception) {
            ignore.printStackTrace()
        }
    }

    fun sendSelectedCat(category: CategoryModel) {
        val entity = APIEntity()
        entity.addInputs(category.action?.input)
        val client = APIClient(appContext, APINameList.ADD_CATEGORY_SELECTED, true)
        client.setListenerNew(object : APIInterfaceListener {
            override fun onError(response: JSONObject?) {
                // A null error response produces error(null, false).
                val errStr=if (response!=null){
                    response.getString(KeyMapper.ERROR_KEY)
                }else{
                    null
                }
                categoryAddMutable.value = VMResource.error(errStr,false)
            }

            override fun onSuccessJSONObject(response: JSONObject?) {
                // Safe calls mean a null response still posts success, with a null result and
                // message.
                val jData = response?.getJSONObject(KeyMapper.OUTPUT_KEY)
                val result = jData?.getBoolean(KeyMapper.RESULT_KEY)
                categoryAddMutable.value = VMResource.success(result,response?.getString(KeyMapper.MESSAGE_KEY))
                // Analytics is sent only after the success value is published.
                reportInterestAdded(category)
            }
        })
        client.postData(entity, false, false)
    }
}
