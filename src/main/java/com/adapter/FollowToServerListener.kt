/*
 * Handles the server response to a channel follow toggle for AdapterForChannelInLibrary. On
 * success it drops the channel from the adapter's list and animates removal at the position
 * captured when the request was made. onError ignores the response, so the row stays.
 */
package com.adapter

import fennodor.bookModule.model.ChannelModel
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.APIInterfaceListener
import fennodor.com.apicoremodule.api.LogCenter
import org.json.JSONException
import org.json.JSONObject

class FollowToServerListener (
    private val adapter: AdapterForChannelInLibrary,
    private val channel: ChannelModel?,
    private val position: Int,
    private val apiEntity: APIEntity
) : APIInterfaceListener {

    override fun onSuccessJSONObject(response: JSONObject?) {
        try {
            // Removal is by object, while the animation uses the stored position, so both must
            // still refer to the same row.
            adapter.channels?.remove(channel)
            adapter.notifyItemRemoved(position)
            adapter.notifyStateChanged()
        } catch (e: JSONException) {
            e.printStackTrace()
            // Reports the request entities, the response and the follow-toggle path built from the
            // channel id.
            LogCenter.sendFailedDataToServer(adapter.context, apiEntity.entitiesString, response, String.format("galaxy/api/v1/channel/%s/follow/toggle/", channel?.id), e.message)
        }

    }

    override fun onError(statuse: JSONObject?) {

    }


}
