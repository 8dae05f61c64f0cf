/*
 * Runs the audio player as a media browser service that keeps a foreground notification and a
 * media session in step with the shared MediaController. It observes AudioNotificationManager
 * events to rebuild the notification, apply a saved per-book speed when play starts, and leave the
 * foreground on close. Notification buttons come back as intents to this service, which
 * onStartCommand routes either to the controller or through the session's transport controls.
 * Playback is also paused by phone calls, audio focus loss, a sleep-timer broadcast and relayed
 * external commands. onCreate must run first because it registers the observers and receivers,
 * starts the call listener and creates the session, and onDestroy undoes each of these.
 */
package com.briteTec.manager

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.TextUtils

import androidx.annotation.IdRes
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver

import com.welnonex.MainActivity
import com.briteTec.phonemidea.AudioPlayerUtility
import com.briteTec.utils.SpeedUtils
import com.fennodor.helpers.FrescoLoader
import com.fennodor.helpers.KeyMapper
import com.soldaria.R
import com.dorririx.PaletteHelper

import fennodor.bookModule.model.MediaTrack

import java.io.IOException

/** The player's controller (the service's calls go to the one instance). */
private val instance: MediaController
    get() = MediaController.getInstance()

/**
 * The service registers itself as the audio focus listener and as the notification delegate, so
 * focus changes arrive in onAudioFocusChange and player events arrive in didReceivedNotification.
 */
class AudioPlayerService : MediaBrowserServiceCompat(), AudioManager.OnAudioFocusChangeListener, AudioNotificationManager.NotificationCenterDelegate {
    // Stays null until startPhoneStateListener runs; stopPhoneStateListener passes this same
    // object with LISTEN_NONE to unregister it.
    var phoneStateListener: PhoneStateListener? = null
    // Set when playback was paused because of a call, so it can resume once the call ends
    var resumeAfterCall = false
    // Created by initMediaSession during onCreate, so it is null before then; the code elsewhere
    // therefore uses safe calls on it.
    var mediaSession: MediaSessionCompat? = null
    // The id checks are independent, not else-if, so an audioPlay event both refreshes the
    // notification and applies the stored speed for that book.
    override fun didReceivedNotification(id: Int, mediaTrack: MediaTrack?) {
        if (id == AudioNotificationManager.audioChangeTrack || id == AudioNotificationManager.audioPlay || id == AudioNotificationManager.audioPause || id == AudioNotificationManager.audioBuffered) {
            if (mediaTrack != null) updateNotification(mediaTrack)
        }
        if (id == AudioNotificationManager.audioPlay) {
            // audioPlay is expected to carry a track; the !! throws on a null one before any speed
            // lookup.
            val bookId = mediaTrack!!.bookId
            val speed = AudioPreference.getSpeed(applicationContext, bookId)
            // A stored speed of "0" means no speed is applied. Only an IOException from setSpeed
            // is caught here.
            if (speed != "0") try {
                instance.setSpeed(SpeedUtils.getSpeed(speed ?: "0"))
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // Removes the notification and leaves the foreground, but does not stop the service
        // itself.
        if (id == AudioNotificationManager.audioClose || id == AudioNotificationManager.audioNotificationClose) {
            stopForeground(true)
        }
    }

    // Ringing and off-hook both pause playback; idle resumes it only if this listener caused the
    // pause. Any failure while registering is printed, and the service then runs without call
    // handling.
    fun startPhoneStateListener() {
        try {
            phoneStateListener = object : PhoneStateListener() {
                override fun onCallStateChanged(state: Int, incomingNumber: String?) {
                    when (state) {
                        TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK -> {
                            // Pauses only audio that is actually playing, and sets the flag so a
                            // pause the user made before the call is not undone later.
                            if (instance.isCurrentPlaying(instance.playingSongDetail) && !instance.isAudioPaused) {
                                instance.pauseAudio()
                                resumeAfterCall = true
                            }
                        }
                        // Resumes only when the flag is set, the player is paused and the stored
                        // track is not a sample; for a sample track the flag stays set.
                        TelephonyManager.CALL_STATE_IDLE ->
                            if (resumeAfterCall && !instance.isCurrentPlaying(instance.playingSongDetail) && instance.isAudioPaused && AudioPreference.playingMediaTrack != null)
                                if (!AudioPreference.playingMediaTrack!!.isSample) {
                                    instance.resumeAudio()
                                    resumeAfterCall = false
                                }
                    }
                    super.onCallStateChanged(state, incomingNumber)
                }
            }
            val telephonyManager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateNotification(mediaTrack: MediaTrack) {
        showNotification(mediaTrack)
    }

    // Notification channels exist only from Android 8.0, so older versions return at once. Calling
    // this on every notification is harmless, because creating a channel whose id already exists
    // does not add a new one. Low importance posts the notification without sound.
    fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val mNotificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val importance = NotificationManager.IMPORTANCE_LOW
        val mChannel = NotificationChannel(
            NOTIFICATION_CHANNEL_ID,  // The id of the channel.
            "Readora player",  // The user-visible name of the channel.
            importance)
        mChannel.description = "Readora player controls"
        mChannel.setShowBadge(false)
        mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        mNotificationManager.createNotificationChannel(mChannel)
    }

    // Posts the notification twice under id 5. The first post happens at once, without art, so the
    // service is in the foreground immediately. The cover image then loads asynchronously, and the
    // callback re-posts the same builder with the art, which replaces the first notification.
    fun showNotification(mediaTrack: MediaTrack) {
        createNotificationChannel()
        // FLAG_UPDATE_CURRENT makes an already existing PendingIntent with request code 1 take the
        // extras of the newest track.
        val contentIndent = PendingIntent.getActivity(this, 1, createContentIntent(mediaTrack), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // Sample tracks use bookImage directly; other tracks resolve their cover through
        // getCoverImageUrl for the book id.
        val image: String = if (mediaTrack.isSample) mediaTrack.bookImage else mediaTrack.getCoverImageUrl(applicationContext, mediaTrack.bookId)
        // The icon reflects the player's state at build time, matching the action that
        // createPlayPauseAction chooses, so the notification must be rebuilt on every play or
        // pause event.
        val icPlayer: Int = if (instance.isPlayingAudio)  R.drawable.ic_action_pausenotif  else R.drawable.ic_action_playnotif
        // Indices 0 to 3 refer to the four actions added below, in order: previous, play/pause,
        // next and close.
        val mediaStyle = androidx.media.app.NotificationCompat.MediaStyle().setMediaSession(mediaSession?.sessionToken).setShowCancelButton(true).setShowActionsInCompactView(0, 1, 2, 3)
        val notificationBuilder = NotificationCompat.Builder(applicationContext, NOTIFICATION_CHANNEL_ID)
        notificationBuilder.setStyle(mediaStyle)
        notificationBuilder.setSmallIcon(R.drawable.play_icon_player)
        notificationBuilder.setContentIntent(contentIndent)
        notificationBuilder.setContentTitle(mediaTrack.bookName)
        notificationBuilder.setContentText(mediaTrack.narrator)
        notificationBuilder.setSubText(mediaTrack.trackName)
        notificationBuilder.setColorized(true)
        notificationBuilder.setShowWhen(false)
        notificationBuilder.setWhen(System.currentTimeMillis())
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        notificationBuilder.addAction(createSecPreviousAction())
        notificationBuilder.addAction(createPlayPauseAction(icPlayer))
        notificationBuilder.addAction(createSecNextAction())
        notificationBuilder.addAction(createCloseAction())
        startForeground(5, notificationBuilder.build())
        FrescoLoader.getBitmap(image, object : FrescoLoader.FrescoBitmapCallback {
            override fun successLoaded(bitmap: Bitmap) {
                // Stores the bitmap on the playing detail before updateMediaMetadata, which reads
                // the album art from there.
                instance.playingSongDetail?.coverImage = bitmap
                updateMediaMetadata()
                notificationBuilder.setLargeIcon(bitmap)
                // The tint is the bitmap's muted palette colour; dark_gray_v6 is used when the
                // palette has none.
                notificationBuilder.setColor(PaletteHelper.createPaletteSync(bitmap).getMutedColor(ContextCompat.getColor(applicationContext, R.color.dark_gray_v6)))
                startForeground(5, notificationBuilder.build())
            }
        })
    }

    // All four action PendingIntents use request code 0, but their intents carry different
    // actions, so they stay separate PendingIntents instead of overwriting one another.
    fun createCloseAction(): NotificationCompat.Action {
        val actionIntent = Intent(applicationContext, AudioPlayerService::class.java)
        actionIntent.action = NOTIFY_CLOSE
        val pendingIntent = PendingIntent.getService(applicationContext, 0, actionIntent, PendingIntent.FLAG_IMMUTABLE)
        return NotificationCompat.Action(R.drawable.ic_close, "", pendingIntent)
    }

    // For a sample, MainActivity receives the book id both as "book_id" and under SHOW_PLAYER_KEY,
    // and starts in a new task. For other tracks, SHOW_PLAYER_KEY carries uniqId instead.
    fun createContentIntent(mediaTrack: MediaTrack): Intent {
        val intent: Intent
        if (mediaTrack.isSample) {
            intent = Intent(this, MainActivity::class.java)
            intent.putExtra("book_id", mediaTrack.bookId)
            intent.putExtra(KeyMapper.SHOW_PLAYER_KEY, mediaTrack.bookId)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        } else {
            intent = Intent(this, MainActivity::class.java)
            intent.putExtra(KeyMapper.SHOW_PLAYER_KEY, mediaTrack.uniqId)
        }
        return intent
    }

    fun createSecNextAction(): NotificationCompat.Action {
        val actionIntent = Intent(applicationContext, AudioPlayerService::class.java)
        actionIntent.action = NOTIFY_SEC_NEXT
        val pendingIntent = PendingIntent.getService(applicationContext, 0, actionIntent, PendingIntent.FLAG_IMMUTABLE)
        return NotificationCompat.Action(R.drawable.ic_sec_next_player, "", pendingIntent)
    }

    fun createPlayPauseAction(@IdRes icPlayer: Int): NotificationCompat.Action {
        val actionIntent = Intent(applicationContext, AudioPlayerService::class.java)
        // The action is fixed when the notification is built. Tapping sends pause if audio was
        // playing then, and play otherwise.
        actionIntent.action = if (instance.isPlayingAudio) NOTIFY_PAUSE else NOTIFY_PLAY
        val pendingIntent = PendingIntent.getService(applicationContext, 0, actionIntent, PendingIntent.FLAG_IMMUTABLE)
        return NotificationCompat.Action(icPlayer, "", pendingIntent)
    }

    fun createSecPreviousAction(): NotificationCompat.Action {
        val actionIntent = Intent(applicationContext, AudioPlayerService::class.java)
        actionIntent.action = NOTIFY_SEC_PREVIOUS
        val pendingIntent = PendingIntent.getService(applicationContext, 0, actionIntent, PendingIntent.FLAG_IMMUTABLE)
        return NotificationCompat.Action(R.drawable.ic_sec_prev_player, "", pendingIntent)
    }

    // A permanent loss pauses only audio that is actually playing, while a transient loss pauses
    // unconditionally. Other values, including regaining focus, are ignored, so playback does not
    // resume by itself.
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS -> if (instance.isCurrentPlaying(instance.playingSongDetail) && !instance.isAudioPaused) {
                instance.pauseAudio()
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> instance.pauseAudio()
        }
    }

    override fun onCreate() {
        super.onCreate()
        val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        // The observers added here are the same seven that onDestroy removes. Each one added here
        // needs a matching removal, or the manager keeps a reference to a destroyed service.
        AudioNotificationManager.getInstance().addObserver(this, AudioNotificationManager.audioPause)
        AudioNotificationManager.getInstance().addObserver(this, AudioNotificationManager.audioPlay)
        AudioNotificationManager.getInstance().addObserver(this, AudioNotificationManager.audioChangeTrack)
        AudioNotificationManager.getInstance().addObserver(this, AudioNotificationManager.audioLoading)
        AudioNotificationManager.getInstance().addObserver(this, AudioNotificationManager.audioClose)
        AudioNotificationManager.getInstance().addObserver(this, AudioNotificationManager.audioNotificationClose)
        AudioNotificationManager.getInstance().addObserver(this, AudioNotificationManager.audioBuffered)
        // Fires when the sleep timer finishes its countdown.
        registerReceiver(finishTimerReceiver, IntentFilter("audio.countdown_finish"))
        // Other apps' player commands, passed on by PlayerBroadcastReceiver as "<action>_local".
        registerReceiver(externalCommandReceiver, IntentFilter().apply {
            // One filter action is added per enum entry; for example, an entry whose action is "x"
            // is registered as "x_local".
            PlayerBroadcastReceiverAction.values().forEach { addAction(it.action + "_local") }
        })
        startPhoneStateListener()
        // The session is created last, so anything triggered by the steps above still sees
        // mediaSession as null.
        initMediaSession()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopPhoneStateListener()
        AudioNotificationManager.getInstance().removeObserver(this, AudioNotificationManager.audioChangeTrack)
        AudioNotificationManager.getInstance().removeObserver(this, AudioNotificationManager.audioLoading)
        AudioNotificationManager.getInstance().removeObserver(this, AudioNotificationManager.audioPlay)
        AudioNotificationManager.getInstance().removeObserver(this, AudioNotificationManager.audioPause)
        AudioNotificationManager.getInstance().removeObserver(this, AudioNotificationManager.audioClose)
        AudioNotificationManager.getInstance().removeObserver(this, AudioNotificationManager.audioNotificationClose)
        AudioNotificationManager.getInstance().removeObserver(this, AudioNotificationManager.audioBuffered)
        unregisterReceiver(finishTimerReceiver)
        unregisterReceiver(externalCommandReceiver)
        // The session is deactivated and a stopped state is published before release, because a
        // released session can no longer be updated.
        mediaSession?.isActive = false
        setPlaybackState(PlaybackStateCompat.STATE_STOPPED)
        mediaSession?.release()
        stopForeground(true)
    }

    val finishTimerReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Pauses rather than clears the player, then announces the end of the timer with its
            // own broadcast.
            instance.pauseAudio()
            sendBroadcast(Intent("sleepTime_timer_finish"))
        }
    }

    val externalCommandReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Removing the suffix maps each relayed action back to its enum value, so "x_local"
            // matches the entry whose action is "x". Any unmatched action does nothing.
            when (intent.action?.removeSuffix("_local")) {
                PlayerBroadcastReceiverAction.PAUSE.action -> instance.pauseAudio()
                PlayerBroadcastReceiverAction.PLAY.action -> instance.resumeAudio()
                PlayerBroadcastReceiverAction.NEXT.action -> instance.playNextSong()
                PlayerBroadcastReceiverAction.PREVIOUS.action -> instance.playPreviousSong()
                PlayerBroadcastReceiverAction.CLOSE.action -> stopAndCleanSoundPlayer()
            }
        }
    }

    // Only this app's own package gets a root. Any other package gets null, which refuses its
    // connection.
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot? {
        return if (TextUtils.equals(clientPackageName, packageName)) {
            BrowserRoot(getString(R.string.app_name), null)
        } else null
    }

    // Sending null reports that there are no browsable children.
    override fun onLoadChildren(parentId: String, result: Result<List<MediaBrowserCompat.MediaItem>>) {
        result.sendResult(null)
    }

    // Returns START_STICKY on every path, so the system may restart the service with a null
    // intent; the safe call on the action covers that case.
    @SuppressLint("NewApi")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            // With nothing loaded there is nothing to control, so the service stops itself on the
            // UI thread and ignores the intent.
            if (instance.playingSongDetail == null) {
                AudioPlayerUtility.runOnUIThread { stopSelf() }
                return START_STICKY
            }
            val controller = mediaSession?.controller
            val intentAction = intent?.action
            if (intentAction == NOTIFY_SEC_PREVIOUS) {
                instance.secPrevSong()
            } else if (intentAction == NOTIFY_PAUSE) {
                // Play and pause go through the session's transport controls, so
                // mediaSessionCallback can handle focus and the published state. The secondary
                // previous and next actions call the controller directly.
                controller?.transportControls?.pause()
            } else if (intentAction == NOTIFY_PLAY) {
                controller?.transportControls?.play()
            } else if (intentAction == NOTIFY_SEC_NEXT) {
                instance.secNextSong()
            } else if (intentAction == NOTIFY_CLOSE) {
                stopAndCleanSoundPlayer()
            }
            // Runs after the custom actions so that hardware media button intents still reach the
            // session. For intents that are not media button intents it has no effect.
            MediaButtonReceiver.handleIntent(mediaSession, intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return START_STICKY
    }

    // Registers MediaButtonReceiver both as the component and as a PendingIntent, so button
    // presses reach the session. Assigning sessionToken publishes the session to browser clients;
    // MediaBrowserServiceCompat allows it to be set only once, so this must run only once per
    // service.
    fun initMediaSession() {
        val mediaButtonReceiver = ComponentName(applicationContext, MediaButtonReceiver::class.java)
        mediaSession = MediaSessionCompat(applicationContext, "ReadoraPlayer", mediaButtonReceiver, null)
        mediaSession!!.setCallback(mediaSessionCallback)
        mediaSession!!.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
        val mediaButtonIntent = Intent(Intent.ACTION_MEDIA_BUTTON)
        mediaButtonIntent.setClass(this, MediaButtonReceiver::class.java)
        val mbrIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, PendingIntent.FLAG_IMMUTABLE)
        mediaSession!!.setMediaButtonReceiver(mbrIntent)
        sessionToken = mediaSession!!.sessionToken
    }

    // onPlay requests audio focus first and does nothing if focus is denied. It then activates the
    // session, publishes the playing state and metadata, and resumes only a paused player.
    val mediaSessionCallback: MediaSessionCompat.Callback = object : MediaSessionCompat.Callback() {
        override fun onMediaButtonEvent(mediaButtonEvent: Intent?): Boolean {
            return super.onMediaButtonEvent(mediaButtonEvent)
        }

        override fun onPlay() {
            super.onPlay()
            if (!requestAudioFocus()) return
            mediaSession?.isActive = true
            setPlaybackState(PlaybackStateCompat.STATE_PLAYING)
            updateMediaMetadata()
            if (instance.isAudioPaused) {
                instance.resumeAudio()
            }
        }

        override fun onPause() {
            super.onPause()
            // Pauses only audio that is actually playing, but publishes the paused state in every
            // case.
            if (instance.isPlayingAudio) {
                instance.pauseAudio()
            }
            setPlaybackState(PlaybackStateCompat.STATE_PAUSED)
        }

        override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
            super.onPlayFromMediaId(mediaId, extras)
        }

        override fun onSeekTo(pos: Long) {
            super.onSeekTo(pos)
        }
    }

    fun stopPhoneStateListener() {
        try {
            val telephonyManager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Advertises the actions valid in each state: while playing, pause and play/pause; in any
    // other state, play and play/pause. The position is published as unknown with a speed of 0.
    fun setPlaybackState(state: Int) {
        val pBuilder = PlaybackStateCompat.Builder()
        if (state == PlaybackStateCompat.STATE_PLAYING) {
            pBuilder.setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_PAUSE)
        } else {
            pBuilder.setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_PLAY)
        }
        pBuilder.setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0f)
        mediaSession?.setPlaybackState(pBuilder.build())
    }

    fun requestAudioFocus(): Boolean {
        val mAudioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        // Uses the stream-based focus request with this service as the listener, so later focus
        // changes reach onAudioFocusChange. Returns true only when the request is granted.
        return mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    // Uses the launcher icon as art until a cover bitmap is stored; the image callback in
    // showNotification then calls this again with the real art. If nothing is playing, every text
    // field is put as null.
    fun updateMediaMetadata() {
        val playingSongDetail = instance.playingSongDetail
        var albumArt: Bitmap? = playingSongDetail?.coverImage
        if (albumArt == null) albumArt = BitmapFactory.decodeResource(resources, R.drawable.ic_launcher)
        val metadata = MediaMetadataCompat.Builder()
            .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, albumArt)
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, playingSongDetail?.author)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, playingSongDetail?.bookName)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, playingSongDetail?.trackName)
        mediaSession?.setMetadata(metadata.build())
    }

    companion object {
        /**
         * The NOTIFY_ strings are the intent actions carried by the notification buttons and
         * checked in onStartCommand.
         */
        private val NOTIFICATION_CHANNEL_ID = "media_playback_channel"
        val NOTIFY_PREVIOUS = "musicplayer.previous.fennodor"
        val NOTIFY_CLOSE = "musicplayer.close.fennodor"
        val NOTIFY_PAUSE = "musicplayer.pause.fennodor"
        val NOTIFY_PLAY = "musicplayer.play.fennodor"
        val NOTIFY_NEXT = "musicplayer.next.fennodor"
        val NOTIFY_SEC_NEXT = "musicplayer.sec.next.fennodor"
        val NOTIFY_SEC_PREVIOUS = "musicplayer.sec.previous.fennodor"
        val NOTIFY_DOWNLOADING = "musicplayer.downloading.fennodor"
        fun closeNotificationPlayer() {
            // Posts audioNotificationClose with the current track; observers react to it, and this
            // service reacts by leaving the foreground.
            AudioNotificationManager.getInstance().postNotificationName(AudioNotificationManager.audioNotificationClose, AudioPreference.playingMediaTrack)
        }

        fun stopAndCleanSoundPlayer() {
            // Tears down the player first and then posts audioClose. The service leaves the
            // foreground when it observes that event, not through a direct call here.
            instance.cleanupPlayer(true, true)
            stopSoundService()
        }

        fun stopSoundService() {
            AudioNotificationManager.getInstance().postNotificationName(AudioNotificationManager.audioClose, AudioPreference.playingMediaTrack)
        }
    }
}
