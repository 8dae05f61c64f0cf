/*
 * Plays one video full-screen in landscape, chosen from intent extras: a JSON MediaTrack, a JSON
 * book, or a direct URI string. onCreate reads the extras, then initViews resolves the resume
 * position, builds an SD-capped ExoPlayer and calls play, which stops the audio player and picks a
 * downloaded file, a fetched URL or the direct URI in that order. PlaybackStateListener toggles
 * the loading spinner, saves progress on each play/pause change and marks the book when playback
 * ends. releasePlayer in onDestroy saves the position one last time before freeing the player.
 */
package com.welnonex

import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.App
import com.briteTec.manager.AudioPlayerService
import com.briteTec.manager.AudioPreference
import com.briteTec.manager.MediaController
import com.fennodor.AnalyticEventName
import com.fennodor.CoreAnalyticsHandler
import com.fennodor.superToast.SToastType
import com.fennodor.superToast.ToastBuilder
import com.soldaria.R
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.util.EventLogger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixritix.VideoPlayRepository
import com.zenlaVex.MediaSourceExtractor
import fennodor.bookModule.ReadingDataHandler
import fennodor.bookModule.helper.CoreMediaContentHelper
import fennodor.bookModule.model.HoldBook
import fennodor.bookModule.model.MediaTrack

class VideoPlayerActivity : AppCompatActivity() {

    /**
     * Intent extra keys: the direct URI travels as a plain string, the track and book as Gson
     * JSON.
     */
    companion object {
        const val VIDEO_DIRECT_URI_KEY = "direct_video"
        const val VIDEO_TRACK_KEY = "track"
        const val VIDEO_BOOK_KEY = "book"
    }

    private var repository: VideoPlayRepository? = null
    private lateinit var playerView: PlayerView
    lateinit var centerLoading: ProgressBar
    /**
     * Null until initPlayer runs and again after releasePlayer; every use goes through safe calls,
     * so calls in those windows do nothing.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * Resume point in milliseconds, set once by resolveStartPosition and applied in playUri.
     */
    private var startPositionMs: Int = 0
    private var currentTrack: MediaTrack? = null
    /**
     * Only played when no track was passed; a track always takes precedence.
     */
    private var directVideoUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window flags and orientation are set before super.onCreate and setContentView run.
        setupFullscreen()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.video_activity)
        // --- خواندن UriString از Intent ---
        CoreAnalyticsHandler.sendEventToAnalytics(this, AnalyticEventName.VideoPlayerOpen.name)
        if (intent.hasExtra(VIDEO_DIRECT_URI_KEY)) {
            directVideoUri = Uri.parse(intent.getStringExtra(VIDEO_DIRECT_URI_KEY))
        }

        // Track JSON اگر داشتیم سعی در Deserialize
        if (intent.hasExtra(VIDEO_TRACK_KEY)) {
            val json = intent.getStringExtra(VIDEO_TRACK_KEY)
            // Gson returns null for a null string, leaving currentTrack null and sending play to
            // the direct URI.
            currentTrack = Gson().fromJson(json, object : TypeToken<MediaTrack>() {}.type)
        }

        if (intent.hasExtra(VIDEO_BOOK_KEY)) {
            val book = Gson().fromJson<HoldBook>(
                intent.getStringExtra(VIDEO_BOOK_KEY),
                object : TypeToken<HoldBook>() {}.type
            )
        }

        repository = VideoPlayRepository(this)
        repository?.getLastPositionFromServer(currentTrack?.bookId)
        // Must come after the track is parsed: resolveStartPosition reads it and play chooses its
        // source from it.
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // releasePlayer saves progress first.
        releasePlayer()
    }

    override fun onPause() {
        super.onPause()
        manageReceiver(false)
    }

    override fun onResume() {
        super.onResume()
        manageReceiver(true)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    // ======================================================================================
    // Player setup
    // ======================================================================================
    fun initPlayer() {
        val trackSelector = DefaultTrackSelector(this)
        // Caps selected video tracks at standard definition whatever the stream offers.
        val qualityParams = trackSelector.buildUponParameters().setMaxVideoSizeSd()
        trackSelector.setParameters(qualityParams)

        player = SimpleExoPlayer.Builder(this)
            .setTrackSelector(trackSelector)
            .build()

        playerView.player = player
        // EventLogger writes player events to the log; PlaybackStateListener drives the spinner,
        // progress saving and end-of-book status.
        player?.addAnalyticsListener(EventLogger(trackSelector))
        player?.addListener(PlaybackStateListener())
    }

    // ======================================================================================
    // Play logic
    // ======================================================================================
    fun play() {
        // Audio playback and its notification are shut down before any video source is chosen.
        MediaController.getInstance().cleanupPlayer(true, true)
        AudioPlayerService.closeNotificationPlayer()
        // Precedence: a downloaded file for the track, else a URL fetched for it; only without a
        // track is the direct URI used, and with neither nothing plays.
        currentTrack?.let { tack ->
            if (AudioPreference.trackIsExist(tack.bookId, tack.trackId)) {
                val filePath: String? =
                    AudioPreference.getAudioFilePath(tack.bookId, tack.trackId)
                playFromFilePath(filePath)
            } else loadTrackUrl(tack)
        } ?: run {
            directVideoUri?.let { playUri(it) }
        }
    }

    fun playFromFilePath(filePath: String?) {
        // A null path plays nothing and shows no error.
        filePath?.let { playUri(Uri.parse(it)) }
    }

    fun loadTrackUrl(track: MediaTrack?) {
        track?.let {
            // The URL arrives through the callback, so playback starts only when newUrl fires;
            // onError shows a failure toast instead.
            repository?.getVideoUrl(it, object : CoreMediaContentHelper.GetUrlInterface {
                override fun newUrl(url: String) = playUri(Uri.parse(url))

                override fun onError() {
                    showFailToast(getString(R.string.errorWhileGetUrl))
                }
            })
        }
    }

    fun playUri(uri: Uri) {
        val mediaSource = buildMediaSource(uri)
        // Playback begins on its own once prepare has buffered enough.
        player?.playWhenReady = true
        player?.setMediaSource(mediaSource)
        // after the source: setting a source starts it from its default position
        player?.seekTo(0, startPositionMs.toLong())
        player?.prepare()
        // Only track playback records book status; the flags here are true, false, false, while
        // STATE_ENDED records false, true, false.
        currentTrack?.let { ReadingDataHandler(App.applicationContext).setBookStatus(it.bookId
            , true, false, false) }
    }

    // ======================================================================================
    // Utils
    // ======================================================================================


    fun buildMediaSource(uri: Uri): MediaSource {
        return MediaSourceExtractor.createMediaSource(this, uri)
    }

    // ======================================================================================
    // Loading
    // ======================================================================================
    fun showLoading(show: Boolean) {
        // GONE rather than INVISIBLE, so the spinner takes no layout space when hidden.
        centerLoading.visibility = if (show) View.VISIBLE else View.GONE
    }

    // ======================================================================================
    // Resume position
    // ======================================================================================
    fun resolveStartPosition() {
        // Zero and negative seconds both give 0; otherwise seconds times 1000, so 75 becomes
        // 75000. No track also gives 0.
        startPositionMs = currentTrack?.let {
            (it.audioProgressSec.takeIf { sec -> sec != 0 }?.coerceAtLeast(0) ?: 0) * 1000
        } ?: 0
    }

    // ======================================================================================
    // Progress saving
    // ======================================================================================
    fun saveProgress() {
        // Progress is stored while a video is loaded, playing or paused; before the video arrives
        // and once it has ended the stored position is left as it was.
        if (player?.currentMediaItem != null && player?.playbackState != Player.STATE_ENDED) {
            currentTrack?.let {
                // Whole seconds, truncated: a position of 90500 ms is stored as 90.
                it.audioProgressSec = ((player?.currentPosition ?: 0) / 1000).toInt()
                // The track object itself is updated, then persisted as last song, its position,
                // and a read percentage.
                AudioPreference.saveLastSong(this, it)
                AudioPreference.saveLastSongPosition(this, it)
                AudioPreference.calculatePercentRead(App.applicationContext, it)
            }
        }
    }

    // ======================================================================================
    // Fullscreen setup
    // ======================================================================================
    fun setupFullscreen() {
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Locks the screen to landscape regardless of device rotation.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    // ======================================================================================
    // Init views + flow
    // ======================================================================================
    fun initViews() {
        // Views must be bound before initPlayer, which attaches the player to playerView.
        playerView = findViewById<View?>(R.id.player_view) as PlayerView
        centerLoading = findViewById<View?>(R.id.centerLoading) as ProgressBar
        // Start position first, since playUri seeks to it; player next, since play relies on it
        // existing.
        resolveStartPosition()
        initPlayer()
        play()
    }

    // ======================================================================================
    // Player State Listener
    // ======================================================================================
    inner class PlaybackStateListener : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // Only ready, buffering and ended are handled; STATE_IDLE leaves the spinner as it is.
            when (playbackState) {
                Player.STATE_READY -> showLoading(false)
                Player.STATE_BUFFERING -> showLoading(true)
                Player.STATE_ENDED ->
                    ReadingDataHandler(App.applicationContext).setBookStatus(currentTrack?.bookId, false, true, false)
            }
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            // Fires on every play/pause change; saveProgress records the current position.
            saveProgress()
        }
    }

    fun releasePlayer() {
        // The null check makes repeat calls do nothing after the first release.
        if (player != null) {
            // Saved before release: once player is null, saveProgress finds no media item and
            // stores nothing.
            saveProgress()
            player?.release()
            player = null
        }
    }

    fun showFailToast(message: String) {
        val builder = ToastBuilder(this)
        builder.apply { setMessage(message) }
        val iToast = builder.build()
        iToast.show(SToastType.ERROR)
    }

    fun setEndStudyState(mediaTrack: MediaTrack?, endPercent: Int) {

    }

    fun manageReceiver(isRegister: Boolean) {
    }
}
