/*
 * Builds a one-entry overflow menu for a channel: unfollow when the channel is already followed,
 * otherwise subscribe through the Following mode.
 */
package com.belvoNex.itemsCore

import com.adapter.ChannelListAdapter
import com.soldaria.R

import fennodor.bookModule.model.ChannelModel

class ChannelListMenuCreator(channelModel: ChannelModel) : ArrayList<ItemOverFlowModel>() {

    init {

        // Exactly one of the two branches runs, so the list always holds one entry.
        if (channelModel.isFollowed)
            add(
                ItemOverFlowModel(
                    title = R.string.unFollow,
                    value = ChannelListAdapter.ChannelFollowMode.UnFollow
                )
            )

        else add(
            ItemOverFlowModel(
                title = R.string.channelSubsribe,
                value = ChannelListAdapter.ChannelFollowMode.Following
            )
        )



    }
}
