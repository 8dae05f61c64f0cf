/*
 * Relays player control broadcasts and answers state queries. A known action is re-sent with
 * "_local" appended. Any other intent carrying a "channel" extra has that channel saved in
 * App.playerChannels and gets a reply broadcast on that channel naming the current player state.
 */
package com.briteTec.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.App

class PlayerBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A null action never matches, so it falls through to the channel branch.
        if (intent.action in PlayerBroadcastReceiverAction.values().map { it.action }) {
            // Re-broadcast known player actions under their local variant
            val newIntent = Intent(intent.action + "_local")
            newIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
            context.sendBroadcast(newIntent)
        } else {
            val channel = intent.getStringExtra("channel")
            // Intents with neither a known action nor a channel are dropped.
            if (channel != null) {
                App.playerChannels.add(channel)
                // the state answered is the player's own at this moment
                val player = MediaController.getInstance()
                // A missing audio player yields NONE before the pause flag is checked.
                App.playerState = when {
                    player.audioPlayer == null -> FennodorPlayerState.NONE
                    player.isAudioPaused -> FennodorPlayerState.PAUSE
                    else -> FennodorPlayerState.PLAY
                }
                val newIntent = Intent(channel)
                newIntent.putExtra("state", App.playerState.name)
                newIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
                context.sendBroadcast(newIntent)
            }
        }
    }
}
