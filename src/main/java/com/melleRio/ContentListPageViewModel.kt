/*
 * Sends channel follow and notify toggles and category deletions to the server, then reports the
 * results through LiveData. Each method builds an APIClient for one endpoint, attaches a listener
 * and posts, so results arrive later on the listener. Deletion results go through the private
 * categoryAddResult, which is exposed read-only as categoryAddObserver. Follow and notify errors
 * post a string resource id to errorMessage rather than the server's text.
 */
package com.melleRio

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fennodor.helpers.KeyMapper
import com.fennodor.interfaces.VMResource
import com.fennodor.newAPI.APINameList
import com.soldaria.R
import fennodor.bookModule.model.ChannelModel
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.APIInterfaceListener
import org.json.JSONObject

class ContentListPageViewModel(application: Application) : AndroidViewModel(application) {


    val errorMessage = MutableLiveData<Int>()
    val requestIsFailed = MutableLiveData<Boolean>()
    val channelIsFollow = MutableLiveData<Pair<Int, Boolean>>()
    val channelIsNotify = MutableLiveData<Boolean>()
    var hideLoading = MutableLiveData<Boolean>()
    var isEndOfList = MutableLiveData<Boolean>()

    private val categoryAddResult = MutableLiveData<VMResource<Boolean>>()

    /**
     * Observers get a read-only view, so only this class can post to it.
     */
    val categoryAddObserver: LiveData<VMResource<Boolean>>
        get() = categoryAddResult

    /**
     * Posts the id as "categoryId". The result is published as a VMResource success or error on
     * categoryAddResult.
     */
    fun deleteCategory(categoryId: String) {

        val entity = APIEntity()
        entity.addParam("categoryId", categoryId)


        val server = APIClient(getApplication(),
                APINameList.DELETE_CATEGORY_SELECTED,
                true)

        server.setListenerNew(object : APIInterfaceListener {

            override fun onError(obj: JSONObject?) {

                // The message comes from the error key. getString throws if that key is missing,
                // and a null obj yields a null message.
                categoryAddResult.value = VMResource.error(obj?.getString(KeyMapper.ERROR_KEY), false)

            }

            override fun onSuccessJSONObject(obj: JSONObject?) {

                val output = obj?.getJSONObject(KeyMapper.OUTPUT_KEY)

                // The result is null when obj is null; otherwise getBoolean throws if the key is
                // absent.
                val result = output?.getBoolean(KeyMapper.RESULT_KEY)

                categoryAddResult.value = VMResource.success(result, obj?.getString(KeyMapper.MESSAGE_KEY))

            }
        })
        server.postData(entity, false, false)


    }

    fun sendFollowNotifyToServer(channel: ChannelModel?) {

        val server = APIClient(getApplication(),
                String.format("galaxy/api/v1/channel/%s/follow/notify/", channel?.id),
                true)

        // Success posts the server's notifyMe value, so the state reflects the server's reply
        // rather than a locally flipped flag.
        server.setListenerNew(object : APIInterfaceListener {

            override fun onError(obj: JSONObject?) {

                errorMessage.value = R.string.generalFailMessage
            }

            override fun onSuccessJSONObject(obj: JSONObject?) {
                channelIsNotify.value = obj?.getJSONObject("output")?.getBoolean("notifyMe")

            }
        })
        server.postData(APIEntity(), false, false)

    }

    /**
     * index is not sent to the server; it is returned in the Pair so the observer knows which item
     * the result belongs to.
     */
    fun sendFollowToServer(index: Int, channel: ChannelModel?) {

        val server = APIClient(getApplication(),
                String.format("galaxy/api/v1/channel/%s/follow/toggle/", channel?.id),
                true)

        server.setListenerNew(object : APIInterfaceListener {

            override fun onError(obj: JSONObject?) {

                errorMessage.value = R.string.generalFailMessage
            }

            override fun onSuccessJSONObject(obj: JSONObject?) {

                // The comparison with true turns a null response into false. For example, obj ==
                // null posts Pair(index, false).
                val isFollowed = obj?.getJSONObject("output")?.getBoolean("isFollowed") == true

                channelIsFollow.value = Pair(index, isFollowed)

                val isNotify = obj?.getJSONObject("output")?.getBoolean("notifyMe")

                // A follow toggle also reports notifyMe, so both LiveData fields update from a
                // single reply.
                channelIsNotify.value = isNotify
            }
        })
        server.postData(APIEntity(), false, false)
    }


}
