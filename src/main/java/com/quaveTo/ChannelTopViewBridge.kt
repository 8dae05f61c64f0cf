/*
 * Both calls pass the full ChannelModel, so the implementer knows which channel changed.
 */
package com.quaveTo

import fennodor.bookModule.model.ChannelModel

/** What a channel page's top view asks its page to do: toggle following or notifications. */
interface ChannelTopViewBridge {
    fun changeFollowState(channel: ChannelModel)
    fun changeNotifyState(channel: ChannelModel)
}
