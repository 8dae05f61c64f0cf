/*
 * Loads one page of a channel's tracks from the server and publishes the parsed result through
 * LiveData fields that a UI observes. getDataFromServer builds the request from the page number
 * and any action inputs. Its success callback hides loading first, then hands the response to
 * applyResponse, which sets isEndOfList, channel, userLastTrack and channelList in that order. A
 * request error sets hideLoading and requestIsFailed. A parse error is printed and reported to
 * LogCenter with the request's entity string.
 */
package com.melleRio

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.fennodor.helpers.KeyMapper
import com.fennodor.models.ActionHandleModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import fennodor.bookModule.model.ChannelModel
import fennodor.bookModule.model.HoldBook
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.APIInterfaceListener
import fennodor.com.apicoremodule.api.LogCenter
import org.json.JSONObject

class ChannelTrackViewModel(application: Application) : AndroidViewModel(application) {


    var isEndOfList = MutableLiveData<Boolean>()
    var requestIsFailed = MutableLiveData<Boolean>()
    var hideLoading = MutableLiveData<Boolean>()
    var channelList = MutableLiveData<ArrayList<HoldBook?>>()
    var channel = MutableLiveData<ChannelModel>()
    var userLastTrack = MutableLiveData<HoldBook>()


    /**
     * Any missing key or wrong type throws out of this method to the caller. Fields set before the
     * failure keep their new values: if "list" is absent, isEndOfList, channel and userLastTrack
     * are already posted.
     */
    fun applyResponse(obj: JSONObject) {

        val output = obj.getJSONObject(KeyMapper.OUTPUT_KEY)


        isEndOfList.value = output.getBoolean("isLastPage")

        if (output.has("channel"))
            // Set only when the key exists, so a response without "channel" leaves the previous
            // channel in place.
            channel.value = Gson().fromJson(output.getString("channel").toString(), object : TypeToken<ChannelModel>() {}.type) as ChannelModel

        if (output.has("userLastTrack")) {
            val jsonArray = output.getJSONArray("userLastTrack")
            // Only the first element is used. An empty array makes getJSONObject(0) throw.
            val singleItem = jsonArray.getJSONObject(0)
            userLastTrack.value = Gson().fromJson(singleItem.toString(), object : TypeToken<HoldBook>() {}.type) as HoldBook
        } else
            userLastTrack.value = null

        // Replaces the list with this page's items rather than appending to the earlier ones.
        channelList.value = Gson().fromJson(output.getJSONArray("list").toString(), object : TypeToken<ArrayList<HoldBook?>>() {}.type) as ArrayList<HoldBook?>

    }

    fun markHideLoading() {
        hideLoading.value = true
    }

    /**
     * The third APIClient argument is true only for page 1. The outer try covers only building and
     * posting the request, because the callbacks run later.
     */
    fun getDataFromServer(page: Int, channelTracksId: String, action: ActionHandleModel?) {
        try {
            val entity = APIEntity()

            entity.addInputs(action?.input)

            entity.addParam("page", page)

            // channelTracksId is inserted into the path unchanged.
            val s = String.format("galaxy/api/v1/channel/%s/get/tracks", channelTracksId)

            val server = APIClient(
                    getApplication(),
                    s,
                    page == 1)


            server.setListenerNew(object : APIInterfaceListener {

                override fun onError(obj: JSONObject) {
                    markHideLoading()
                    requestIsFailed.value = true

                }

                override fun onSuccessJSONObject(obj: JSONObject) {

                    markHideLoading()

                    try {

                        applyResponse(obj)


                    } catch (e: Exception) {
                        e.printStackTrace()
                        // The method name falls back to an empty string when there is no action.
                        LogCenter.sendFailedDataToServer(getApplication(),
                                entity.entitiesString,
                                obj,
                                action?.method ?: "",
                                e.message)
                    }


                }

            })

            server.postData(entity, false, false)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun setEndLoading() {
        // Observers of channelList receive a one-element list holding null in place of parsed
        // items.
        channelList.value = arrayListOf(null)
    }

}
