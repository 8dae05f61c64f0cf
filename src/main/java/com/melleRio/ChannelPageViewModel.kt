/*
 * Holds the state of a channel screen and fills it from network calls: channel details, follow and
 * notify toggles, and a paged episode list. Each request method builds an APIClient, posts an
 * APIEntity, and has an anonymous listener write the parsed result into MutableLiveData fields
 * that the screen observes. Analytics events are sent after a channel view and after the server
 * reports a follow or notify state. Load failures surface through requestIsFailed, while toggle
 * failures surface as a string resource id in errorMessage. analyticService is lateinit, so it
 * must be injected before any success callback reads it.
 */
package com.melleRio

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.galtemex.analyticsmodule.AnalyticService
import com.fennodor.helpers.KeyMapper
import com.fennodor.models.ActionHandleModel
import com.soldaria.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext

import fennodor.bookModule.model.ChannelEpisodeListModel
import fennodor.bookModule.model.ChannelModel
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.APIInterfaceListener
import fennodor.com.apicoremodule.api.LogCenter
import fennodor.com.apicoremodule.api.SuperInterfaceListener

import javax.inject.Inject

import org.json.JSONException
import org.json.JSONObject

@HiltViewModel
class ChannelPageViewModel @Inject constructor(
    @ApplicationContext val appContext: Context
) : ViewModel() {
    @Inject
    lateinit var analyticService: AnalyticService
    /**
     * Holds a string resource id rather than text, so observers must resolve it with a Context.
     */
    val errorMessage = MutableLiveData<Int>()
    val requestIsFailed = MutableLiveData<Boolean>()

    val channel = MutableLiveData<ChannelModel?>()
    val channelIsFollow = MutableLiveData<Boolean>()
    val channelIsNotify = MutableLiveData<Boolean>()
    /**
     * Only hideLoadingState writes this, and it always writes true; nothing here resets it to
     * false.
     */
    var hideLoading = MutableLiveData<Boolean?>()
    var channelEpisodeList = MutableLiveData<ChannelEpisodeListModel?>()
    /**
     * Mirrors isLastPage of the most recently loaded episode page.
     */
    var isEndOfList = MutableLiveData<Boolean>()


    fun hideLoadingState() {
        hideLoading.value = true
    }

    fun getChannelDetailData(actionHandleModel: ActionHandleModel?, channelId: String?, bottomLoading: Boolean) {
        // A null or empty id returns silently: no request is made and no failure flag is set.
        if (channelId != null && channelId.isNotEmpty()) {

            val apiEntity = APIEntity()
            apiEntity.addInputs(actionHandleModel?.input)
            // The action's method string is a format pattern whose first %s receives channelId, so
            // "x/%s/y" with id "42" becomes "x/42/y"; with no action the path is an empty string.
            APIClient(
                appContext,
                String.format(actionHandleModel?.method ?: "", channelId),
                true
            ).apply {
                superInterfaceListener = object : SuperInterfaceListener {
                    override fun onError() {
                        requestIsFailed.value = true
                    }

                    override fun onSuccessJSONObject(json: JSONObject) {
                        try {

                            // Missing output or channel keys raise JSONException, which the catch
                            // turns into requestIsFailed.
                            json.getJSONObject("output").getJSONObject("channel").let {
                                channel.value = Gson().fromJson<Any>(it.toString(),
                                    object : TypeToken<ChannelModel>() {
                                    }.type
                                ) as ChannelModel
                                // Null id or name are sent as empty strings.
                                analyticService.sendChannelViewEvent(
                                    channel.value?.id ?: "", channel.value?.name ?: "")
                            }

                        } catch (e: JSONException) {
                            e.printStackTrace()
                            requestIsFailed.value = true
                        }
                    }
                }
            }.postData(apiEntity, bottomLoading, false)
        }
    }

    fun sendFollowNotifyToServer(channel: ChannelModel?) {
        APIClient(
            appContext,
            String.format("galaxy/api/v1/channel/%s/follow/notify/", channel?.id),
            true
        ).apply {
            listenerNew = object : APIInterfaceListener {
                override fun onError(json: JSONObject?) {
                    errorMessage.value = R.string.generalFailMessage
                }

                override fun onSuccessJSONObject(json: JSONObject?) {
                    // The screen shows the notify state the server returns, not a value flipped
                    // locally.
                    channelIsNotify.value = json?.getJSONObject("output")?.getBoolean("notifyMe")
                    // The explicit true and false checks are needed because the LiveData value is
                    // nullable; when the response is null, no event is sent.
                    if (channelIsNotify.value==true){
                        analyticService.sendChannelNotifEnableEvent(channel?.id,channel?.name,channel?.author?.name,channel?.author?.id)
                    }else if (channelIsNotify.value==false){
                        analyticService.sendChannelNotifDisableEvent(channel?.id,channel?.name,channel?.author?.name,channel?.author?.id)
                    }


                }
            }
        }.postData(APIEntity(), false, false)
    }

    fun sendFollowToServer(channel: ChannelModel?) {
        APIClient(
            appContext,
            String.format("galaxy/api/v1/channel/%s/follow/toggle/", channel?.id),
            true
        ).apply {
            listenerNew = object : APIInterfaceListener {
                override fun onError(json: JSONObject?) {
                    errorMessage.value = R.string.generalFailMessage
                }

                override fun onSuccessJSONObject(json: JSONObject?) {
                    channelIsFollow.value =
                        json?.getJSONObject("output")?.getBoolean("isFollowed")
                    // The follow toggle response also carries notifyMe, so the notify state is
                    // refreshed together with the follow state.
                    channelIsNotify.value = json?.getJSONObject("output")?.getBoolean("notifyMe")
                    if (channelIsFollow.value==true){
                        analyticService.sendChannelFollowEvent(channel?.id,channel?.name,channel?.author?.name,channel?.author?.id)
                    }else if (channelIsFollow.value==false){
                        analyticService.sendChannelUnFollowEvent(channel?.id,channel?.name,channel?.author?.name,channel?.author?.id)

                    }

                }
            }
        }.postData(APIEntity(), false, false)
    }

    /**
     * Page numbers start at 1; the third APIClient argument is true only for the first page.
     */
    fun getChannelEpisodeList(page: Int, channel: ChannelModel?, sort: String?, section: String?) {
        try {
            val entity = APIEntity().addParam("page", page)
            entity.addInputs(channel?.tracksAction?.input)
            // Series channels are filtered by section and other channels by sort; a null value
            // adds no parameter.
            if (channel?.isSeries == true) {
                if (section != null)
                    entity.addParam("section", section)
            } else
                if (sort != null)
                    entity.addParam("sort", sort)

            // The request path and input come from the channel's tracksAction, and the page, sort
            // and section params are added on top of that input.
            APIClient(
                appContext,
                channel?.tracksAction?.method,
                page == 1
            ).apply {
                listenerNew = object : APIInterfaceListener {
                    override fun onError(json: JSONObject) {
                        hideLoadingState()
                        requestIsFailed.value = true
                    }

                    // hideLoadingState runs in both callbacks before parsing, so loading ends even
                    // when parsing fails.
                    override fun onSuccessJSONObject(json: JSONObject) {
                        hideLoadingState()
                        try {
                            val output = json.getJSONObject(KeyMapper.OUTPUT_KEY)
                            // The end flag is set before the list, so an observer of
                            // channelEpisodeList already sees the matching isEndOfList.
                            isEndOfList.value = output.getBoolean("isLastPage")
                            channelEpisodeList.value = Gson().fromJson<Any>(
                                output.toString(),
                                object : TypeToken<ChannelEpisodeListModel>() {
                                }.type
                            ) as ChannelEpisodeListModel
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            // A parse failure is reported with the request entities, the raw
                            // response and a path pattern; requestIsFailed is not set in this
                            // branch.
                            LogCenter.sendFailedDataToServer(
                                appContext,
                                entity.entitiesString, json,
                                "galaxy/api/v1/channel/%s/get/tracks", e.message
                            )
                        }
                    }
                }
            }.postData(entity, false, false)
        } catch (ex: Exception) {
            // This outer catch covers building the entity and the client, not errors raised later
            // inside the callbacks.
            ex.printStackTrace()
        }
    }

    fun setEndLoading() {

    }


}
