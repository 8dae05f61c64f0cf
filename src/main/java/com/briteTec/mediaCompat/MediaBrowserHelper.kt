/*
 * Keeps one MediaBrowserCompat connection to the given MediaBrowserServiceCompat and offers the
 * session's transport controls while that connection holds. onStart builds the browser once and
 * connects it. The connection callback builds the controller from the browser's session token, and
 * clears it on suspension or failure. onStop clears the controller, disconnects, and drops the
 * browser, so the next onStart builds a new one. getTransportControls returns null until
 * onConnected has run and again after onStop, so callers must handle null.
 */
package com.briteTec.mediaCompat

import android.content.ComponentName
import android.content.Context
import android.os.RemoteException
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.util.Log
import androidx.media.MediaBrowserServiceCompat

/**
 * Connects to the app's media browser service (the audio player service) and, once connected,
 * holds a MediaControllerCompat on its session, whose transport controls play/pause the player.
 */
class MediaBrowserHelper(
    private val context: Context,
    private val serviceClass: Class<out MediaBrowserServiceCompat>
) {
    private var mediaBrowser: MediaBrowserCompat? = null
    private var mediaController: MediaControllerCompat? = null

    private val connectionCallback = object : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            // If onStop has already dropped the browser, no controller is built.
            val browser = mediaBrowser ?: return
            try {
                mediaController = MediaControllerCompat(context, browser.sessionToken)
            } catch (e: RemoteException) {
                Log.e(TAG, "controller for session failed", e)
                mediaController = null
            }
        }

        override fun onConnectionSuspended() {
            mediaController = null
        }

        override fun onConnectionFailed() {
            mediaController = null
        }
    }

    fun onStart() {
        if (mediaBrowser == null) {
            mediaBrowser = MediaBrowserCompat(
                context,
                ComponentName(context, serviceClass),
                connectionCallback,
                null
            )
        }
        val browser = mediaBrowser!!
        // A connected browser is left alone, so calling onStart twice does not reconnect.
        if (!browser.isConnected) {
            try {
                browser.connect()
            } catch (e: IllegalStateException) {
                // already connecting
                Log.w(TAG, "connect: " + e.message)
            }
        }
    }

    fun onStop() {
        mediaController = null
        mediaBrowser?.disconnect()
        // Dropping the reference makes the next onStart create a fresh browser instead of
        // reconnecting this disconnected one.
        mediaBrowser = null
    }

    fun getTransportControls(): MediaControllerCompat.TransportControls? {
        return mediaController?.transportControls
    }

    companion object {
        private const val TAG = "MediaBrowserHelper"
    }
}
