/*
 * Abstract vertical LinearLayout that concrete channel headers extend. It holds the bridge the
 * page passes in and leaves drawing the channel, the follow, notify and visibility states, and the
 * button state to subclasses.
 */
package com.quaveTo;

import android.content.Context;
import android.widget.LinearLayout;

import fennodor.bookModule.model.ChannelModel;

/**
 * The top block of a channel page (podcast or series). The page adds it to its content, gives it
 * the channel and a bridge for follow and notify requests, and tells it about state changes.
 */
public abstract class ChannelPageTopViewParent extends LinearLayout {

    /**
     * Null until setTopViewBridge runs. It is protected so that subclasses call changeFollowState
     * and changeNotifyState on it directly.
     */
    protected ChannelTopViewBridge topViewBridge;

    public ChannelPageTopViewParent(Context context) {
        super(context);
        // Set in the constructor, so every subclass stacks its children vertically unless it
        // changes this itself.
        setOrientation(VERTICAL);
    }

    public void setTopViewBridge(ChannelTopViewBridge topViewBridge) {
        this.topViewBridge = topViewBridge;
    }

    public ChannelTopViewBridge getTopViewBridge() {
        return topViewBridge;
    }

    public abstract void setData(ChannelModel channel);

    public abstract void setFollowState(boolean isFollow);

    public abstract void setNotifyState(boolean isNotify);

    public abstract void setFragmentState(boolean fragmentIsVisible);

    public abstract void setBtnPrvState();
}
