/*
 * A process-wide singleton that plays book audio tracks through an ExoPlayer instance. It creates
 * the player lazily, feeds it a downloaded file or a fetched URL, and reacts to player state
 * changes through an inner listener. The current track is stored in AudioPreference rather than in
 * this class, so methods read it again through playingSongDetail instead of holding a copy. While
 * audio plays, a one-second timer writes progress into that stored track and posts notifications.
 * Pausing, cleanup and track completion save the position and the read percentage, and reaching
 * the end of a track moves on to the next playlist entry. Percent-of-book values for study-state
 * records are worked out on the serial AsyncTask executor.
 */
package com.briteTec.manager

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import com.App
import com.briteTec.phonemidea.AudioPlayListRepo
import com.briteTec.phonemidea.AudioPlayerUtility
import com.briteTec.utils.SpeedUtils
import com.fennodor.FidiboxCheckerMode
import com.fennodor.helpers.StaticMethods
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.ixritix.SoundPlayRepository
import com.zenlaVex.MediaSourceExtractor
import fennodor.bookModule.ReadingDataHandler
import fennodor.bookModule.databases.CoreBookTableHelper
import fennodor.bookModule.helper.CoreMediaContentHelper
import fennodor.bookModule.model.MediaTrack
import fennodor.bookModule.model.StudyState
import java.util.Timer
import java.util.TimerTask
import kotlin.math.max
import kotlin.math.min

/**
 * The constructor is private, so getInstance is the only way to obtain the shared controller.
 */
class MediaController private constructor() {

    /**
     * Set to null by cleanupPlayer and by onPlayerError through it; prepareAndPlay rebuilds it
     * with createPlayer when it is null.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * While true, progress-timer ticks skip their update, so a position the user is dragging is
     * not overwritten by the playing position.
     */
    var changeProgressByUser = false
    private var progressTimer: Timer? = null
    /**
     * timerLock guards replacing and cancelling progressTimer; uiLock serialises the work each
     * timer tick hands to the UI thread.
     */
    private val timerLock = Any()
    private val uiLock = Any()
    /**
     * startPercent and startDate are filled by startPercentOfBook once its background pass
     * finishes, and read later by setStudyState.
     */
    private var startPercent = 0f
    private var startDate: Long = 0
    /**
     * prepareAndPlay sets this to true so that only the first STATE_READY after a prepare runs
     * onPlaybackReady. Later READY transitions, for example after buffering caused by a seek, do
     * not seek to the stored progress again. The value is null until the first prepare.
     */
    var isPreparing: Boolean? = null

    companion object {
        private var instance: MediaController? = null
        /**
         * When set, playNextTrack records the next track as the current one and stops playback
         * instead of playing it, then clears this flag.
         */
        var IS_END_OF_FILE: Boolean = false
        /**
         * Uses double-checked locking on the class object, so only the first caller builds the
         * instance.
         */
        fun getInstance(): MediaController {
            var localInstance = instance
            if (localInstance == null) {
                synchronized(MediaController::class.java) {
                    localInstance = instance
                    if (localInstance == null) {
                        localInstance = MediaController()
                        instance = localInstance
                    }
                }
            }
            return localInstance!!
        }
    }

    /**
     * The url may be a local file path or a remote address; both go through Uri.parse.
     */
    private fun buildMediaSource(url: String): MediaSource {
        return MediaSourceExtractor.createMediaSource(App.applicationContext!!, Uri.parse(url))
    }

    private fun createPlayer() {
        val bandwidthMeter = DefaultBandwidthMeter.Builder(App.applicationContext!!).build()
        val trackSelectionFactory = DefaultTrackSelector(App.applicationContext!!)
        // The allocator trims on reset and hands out 64 KiB segments, starting with 32 of them
        // preallocated.
        val loadControl = DefaultLoadControl.Builder().setAllocator(DefaultAllocator(true, 65536, 32)).build()
        player = SimpleExoPlayer.Builder(App.applicationContext!!)
                .setLoadControl(loadControl)
                .setTrackSelector(trackSelectionFactory)
                .setBandwidthMeter(bandwidthMeter)
                .build()
        // The listener is attached here, so every newly built player reports its state changes to
        // this controller.
        player?.addListener(PlaybackStateListener())
    }

    fun postNotification(eventType: Int) {
        AudioNotificationManager.getInstance().postNotificationName(eventType, playingSongDetail)
    }

    fun cleanupPlayer(withDataSave: Boolean, stopService: Boolean) {
        // The song is read before the player is released, because isAudioPaused and the other
        // checks change once player is null.
        val song = playingSongDetail
        if (player != null) try {
            player!!.stop()
            player!!.release()
            player = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        stopProgressTimer()
        // Sample tracks never have their position, percentage or end percent saved.
        if (withDataSave && song != null && !song.isSample) {
            AudioPreference.calculatePercentRead(App.applicationContext, song)
            saveSongPosition(App.applicationContext, song)
            saveCurrentSong(App.applicationContext, song)
            endPercentOfBook(App.applicationContext, song)
        }
        if (stopService) {
            val intent = Intent(App.applicationContext, AudioPlayerService::class.java)
            App.applicationContext?.stopService(intent)
        }
    }

    /**
     * Returns true only when a player exists, the stored track belongs to bookId and playback is
     * not paused.
     */
    fun currentPlayingIsThis(bookId: String): Boolean {
        val song = playingSongDetail
        return if (player != null && song != null) {
            bookId == song.bookId && !isAudioPaused
        } else false
    }

    /**
     * Read from AudioPreference on every access, so two reads can return different tracks if
     * setPlayingMediaTrack runs between them.
     */
    val playingSongDetail: MediaTrack?
        get() = AudioPreference.getPlayingMediaTrack()

    /**
     * A null track counts as index 0, so the previous and next checks treat it as the first entry.
     */
    private fun getTrackIndex(track: MediaTrack?): Int {
        return if (track == null) 0 else track.index
    }

    /**
     * Turns the stored fraction into milliseconds: 0.25 × 200000 ms gives 50000. A finished track
     * has audioProgress 1, which yields exactly the duration and is reset to 0 so playback starts
     * again from the beginning.
     */
    private fun getSeekPosition(track: MediaTrack): Long {
        var seekPosition: Long = (track.audioProgress * player!!.duration).toLong()
        if (player != null && seekPosition == player!!.duration) seekPosition = 0
        return seekPosition
    }

    /**
     * Adds the durations of the tracks before the current one plus the current track's
     * audioProgressSec, then divides by the total duration. For tracks of 100, 200 and 300 s, with
     * the second track at 50 s: endTime = 150, totalTime = 600, and the end percentage is 25. Null
     * entries are skipped and unparseable durations count as 0.
     */
    fun endPercentOfBook(context: Context?, myMediaTrack: MediaTrack) {
        object : AsyncTask<Void?, Void?, Void?>() {
            var totalTime = 0f
            var endTime = 0f
            override fun doInBackground(vararg params: Void?): Void? {
                val trackList = CoreBookTableHelper.getInstance(context).getAudioList(myMediaTrack.bookId)
                for (td in trackList) {
                    if (td == null) continue
                    if (td.trackId == myMediaTrack.trackId) {
                        endTime += td.audioProgressSec.toFloat()
                        break
                    }
                    endTime += td.duration.toFloatOrNull() ?: 0f
                }
                for (td in trackList) {
                    if (td == null) continue
                    totalTime += td.duration.toFloatOrNull() ?: 0f
                }
                return null
            }

            override fun onPostExecute(result: Void?) {
                try {
                    // This is float division, so a totalTime of 0 gives NaN or infinity rather
                    // than an exception.
                    val endPercentage = endTime * 100 / totalTime
                    setStudyState(myMediaTrack, endPercentage)
                } catch (e: Exception) {
                }
                super.onPostExecute(result)
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR)
    }

    /**
     * Setting progress to 1 before saving records the track as finished, and getSeekPosition later
     * maps that value back to 0.
     */
    private fun onTrackCompleted(track: MediaTrack) {
        track.audioProgress = 1F
        AudioPreference.calculatePercentRead(App.applicationContext, track)
        saveSongPosition(App.applicationContext, track)
        saveCurrentSong(App.applicationContext, track)
        // Finishing the last playlist entry marks the whole book as read.
        if (AudioPlayListRepo.isThisLastTrack(track.uniqId))
            AudioPreference.bookHasReadStatus(App.applicationContext, track.bookId, true)
        postNotification(AudioNotificationManager.audioTrackFinished)
        // A single-track playlist stops the player and the service without saving again, since the
        // save has just happened; otherwise playback moves to the next entry.
        if (AudioPlayListRepo.isPlayListIsSingle()) {
            cleanupPlayer(false, true)
            postNotification(AudioNotificationManager.audioBookFinished)
        } else
            playNextTrack(true)
    }

    /**
     * True when a track is stored but it is neither playing nor paused. With no player at all,
     * isCurrentPlaying and isAudioPaused are both false, so this returns true.
     */
    val isAudioLoading: Boolean
        get() {
            val messageObject = playingSongDetail
            return messageObject != null && !isCurrentPlaying(messageObject) && !isAudioPaused
        }

    /**
     * Based on playWhenReady, not isPlaying, so buffering while intending to play does not count
     * as paused.
     */
    val isAudioPaused: Boolean
        get() = if (player == null) false else !player!!.playWhenReady

    /**
     * mediaTrack must be non-null whenever a player and a stored track exist.
     */
    fun isCurrentPlaying(mediaTrack: MediaTrack?): Boolean {
        val song = playingSongDetail
        return if (player != null && song != null) {
            mediaTrack!!.uniqId == song.uniqId && !isAudioPaused
        } else false
    }

    /**
     * Unlike isAudioPaused, this uses isPlaying, which is false while buffering.
     */
    val isPlayingAudio: Boolean
        get() = player != null && playingSongDetail != null && player!!.isPlaying

    private fun logState(message: String) {
    }

    private inner class PlaybackStateListener : Player.EventListener {

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            logState("onIsPlayingChanged $isPlaying")
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                // The track that just ended is taken from the stored current track, not from the
                // player.
                Player.STATE_ENDED -> {
                    val currentPlaying = playingSongDetail
                    if (currentPlaying != null) {
                        onTrackCompleted(currentPlaying)
                    }
                }
                Player.STATE_BUFFERING -> {
                    postNotification(AudioNotificationManager.audioLoading)
                    logState("STATE_BUFFERING")
                }
                // Other READY transitions are ignored here; only the one following prepareAndPlay
                // starts the timer and restores the position.
                Player.STATE_READY -> {
                    if (isPreparing == true) {
                        isPreparing = false

                        val current = playingSongDetail
                        if (current != null) {
                            onPlaybackReady(current)
                            postNotification(AudioNotificationManager.audioPlay)
                        }

                    }
                }
                Player.STATE_IDLE -> logState("STATE_IDLE")
            }
        }

        override fun onIsLoadingChanged(isLoading: Boolean) {
            // Posts "buffered" each time loading stops, including partway through a track.
            if (!isLoading) postNotification(AudioNotificationManager.audioBuffered)
            logState("onLoadingChanged $isLoading")
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            // On a playback error the controller releases the player and stops the service without
            // saving the position.
            cleanupPlayer(false, true)
            postNotification(AudioNotificationManager.onAudioLoadError)
            logState("onPlayerError")
        }
    }

    /**
     * A downloaded file takes precedence over audioUrl, so the default empty url is used only when
     * the file exists. isPreparing is set before prepare so that the READY callback sees it.
     */
    private fun prepareAndPlay(mediatrack: MediaTrack, audioUrl: String = "") {
        try {
            if (player == null) createPlayer()
            // Network wake mode keeps the CPU and Wi-Fi awake while streaming.
            player?.setWakeMode(C.WAKE_MODE_NETWORK)
            if (isCurrentPlaying(mediatrack) || player != null && player!!.isPlaying) player?.stop()
            var path = audioUrl
            if (AudioPreference.trackIsExist(mediatrack.bookId, mediatrack.trackId))
                path = AudioPreference.getAudioFilePath(mediatrack.bookId, mediatrack.trackId)
            val mediaSource = buildMediaSource(path)
            player?.setMediaSource(mediaSource)
            isPreparing = true
            player?.playWhenReady = true
            player?.prepare()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            // Any exception while preparing deletes the local copy of the track and reports a load
            // error.
            AudioPreference.deleteTrack(mediatrack)
            postNotification(AudioNotificationManager.onAudioLoadError)
        }
    }

    fun playNextTrack(manualControl: Boolean) {
        val allAudioList = AudioPlayListRepo.playlist
        val playingMessageObject = playingSongDetail
        // The current track is saved before the bounds check, so it is saved even when there is no
        // next track.
        saveCurrentSong(App.applicationContext, playingMessageObject)

        // Returns on the last entry: with 5 tracks and the current index 4, 5 <= 5 is true and
        // nothing happens.
        if (allAudioList.size <= getTrackIndex(playingSongDetail) + 1) {
            return
        }
        if (IS_END_OF_FILE) {
            saveCurrentSong(App.applicationContext, allAudioList[getTrackIndex(playingSongDetail) + 1])
            AudioPreference.setPlayingMediaTrack(
                    allAudioList[getTrackIndex(playingSongDetail) + 1])
            cleanupPlayer(false, true)
            MediaController.IS_END_OF_FILE = false
            AudioPlayerService.stopSoundService()
        } else
            playAudio(allAudioList[getTrackIndex(playingSongDetail) + 1])
    }

    private fun onPlaybackReady(track: MediaTrack) {
        // Starts the timer, seeks to the saved progress, stores the track as current and updates
        // the book status.
        startProgressTimer()
        player?.seekTo(getSeekPosition(track))
        AudioPreference.setPlayingMediaTrack(track)
        postNotification(AudioNotificationManager.playBackIsReady)
        ReadingDataHandler(App.applicationContext).setBookStatus(track.bookId, true, false, track.isSample)
    }

    fun saveSongPosition(context: Context?, mediaTrack: MediaTrack?) {
        AudioPreference.saveLastSongPosition(context, mediaTrack)
    }

    fun saveCurrentSong(context: Context?, mediaTrack: MediaTrack?) {
        AudioPreference.saveLastSong(context, mediaTrack)
    }

    // Seeks relative to the current position, clamped to [0, duration] when the duration is known
    private fun seekBy(player: Player, seekByMillis: Long) {
        // For example, at a position of 5000 ms, moving by -15000 gives -10000, which is clamped
        // to 0.
        var seekToPosition = player.currentPosition + seekByMillis
        val currentVideoDuration = player.duration
        if (currentVideoDuration != C.TIME_UNSET) {
            seekToPosition = min(seekToPosition, currentVideoDuration)
        }
        seekToPosition = max(seekToPosition, 0)
        player.seekTo(player.currentWindowIndex, seekToPosition)
    }

    /**
     * Cancels any running timer first, so at most one is active. A new timer then fires
     * immediately and every 1000 ms, and passes the player reads to the UI thread.
     */
    fun startProgressTimer() {
        synchronized(timerLock) {
            if (progressTimer != null) {
                try {
                    progressTimer!!.cancel()
                    progressTimer = null
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            progressTimer = Timer()
            progressTimer!!.schedule(object : TimerTask() {
                override fun run() {
                    synchronized(uiLock) {
                        AudioPlayerUtility.runOnUIThread {
                            if (!changeProgressByUser && playingSongDetail != null && audioPlayer != null && !isAudioPaused) {
                                try {
                                    val position = audioPlayer!!.currentPosition.toInt()
                                    // At 30000 ms of 120000 ms the progress is 0.25 and
                                    // audioProgressSec is 30. The current track is saved again on
                                    // every tick.
                                    val progress = position.toFloat() / audioPlayer!!.duration
                                    AudioPreference.getPlayingMediaTrack()!!.audioProgress = progress
                                    AudioPreference.getPlayingMediaTrack()!!.audioProgressSec = position / 1000
                                    AudioNotificationManager.getInstance()
                                            .postNotificationName(AudioNotificationManager.audioProgressDidChanged, playingSongDetail)
                                    updateBuffering()
                                    saveCurrentSong(App.applicationContext, playingSongDetail)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                }
            }, 0, 1000)
        }
    }

    /**
     * Safe to call when no timer is running; afterwards progressTimer is null.
     */
    fun stopProgressTimer() {
        synchronized(timerLock) {
            if (progressTimer != null) {
                try {
                    progressTimer!!.cancel()
                    progressTimer = null
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun pauseAudio() {
        pauseAudio(playingSongDetail)
    }

    fun playAudio(mMediaTrack: MediaTrack?) {
        if (mMediaTrack == null) {
            return
        }
        // Asking to play the track that is already loaded but paused resumes it without reloading.
        if (player != null && mMediaTrack.uniqId == playingSongDetail?.uniqId && isAudioPaused) {
            resumeAudio()
            return
        }
        // Cleanup saves the previous track's data before the new track is stored as current.
        cleanupPlayer(true, false)
        AudioPreference.setPlayingMediaTrack(mMediaTrack)

        if (AudioPreference.trackIsExist(mMediaTrack.bookId, mMediaTrack.trackId)) {
            prepareAndPlay(mMediaTrack)
        } else {
            if (mMediaTrack.isSample)
                prepareAndPlay(mMediaTrack, mMediaTrack.fileUrl)
            else {
                AudioNotificationManager.getInstance().postNotificationName(
                        AudioNotificationManager.audioLoading, mMediaTrack)

                // A track that is neither downloaded nor a sample first needs a fresh URL. The
                // callback plays it only if that track is still the current one, so a URL that
                // arrives after the user has moved on is dropped.
                val getUrlFroImpl = SoundPlayRepository(App.applicationContext!!)
                getUrlFroImpl.getNewUrl(mMediaTrack, object : CoreMediaContentHelper.GetUrlInterface {
                    override fun newUrl(url: String) {
                        if (mMediaTrack.uniqId == playingSongDetail?.uniqId) {
                            prepareAndPlay(mMediaTrack, url)
                        }
                    }

                    override fun onError() {}
                })
            }
        }
    }

    fun playNextSong() {
        playNextTrack(false)
    }

    fun playPreviousSong() {
        val allAudioList = AudioPlayListRepo.playlist
        val playingMessageObject = playingSongDetail

        saveCurrentSong(App.applicationContext, playingMessageObject)
        // Does nothing on the first entry or when no track is stored.
        if (getTrackIndex(playingSongDetail) <= 0) {
            return
        }
        playAudio(allAudioList[getTrackIndex(playingSongDetail) - 1])
    }

    fun updateBuffering() {
        // Takes the player's buffered percentage (0–100), or 0 when there is no player.
        AudioPreference.getPlayingMediaTrack()?.bufferPercent = player?.bufferedPercentage?.let { it }
                ?: 0
        AudioNotificationManager.getInstance().postNotificationName(AudioNotificationManager.audioBuffering, playingSongDetail)
    }

    fun resumeAudio(): Boolean {
        if (player == null || playingSongDetail == null) {
            return false
        }
        return try {
            // The timer is restarted because pausing stopped it.
            startProgressTimer()
            player?.playWhenReady = true
            AudioNotificationManager.getInstance().postNotificationName(AudioNotificationManager.audioPlay, playingSongDetail)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Skips 15 s forward; secPrevSong below skips 15 s back. Both are clamped by seekBy.
     */
    fun secNextSong() {
        player?.let {
            seekBy(it, +15000)
        }
    }

    fun secPrevSong() {
        player?.let {
            seekBy(it, -15000)
        }
    }

    fun seekToProgress(progress: Float) {
        player?.let {
            // Converts a fraction into milliseconds: 0.5 × 180000 ms gives 90000. The value passes
            // through Int before seeking.
            val seekPosition = (it.duration * progress).toInt()
            player?.seekTo(seekPosition.toLong())
        }
    }

    /**
     * The progress timer reads the player through this accessor.
     */
    var audioPlayer: SimpleExoPlayer?
        get() = player
        set(audioPlayer) {
            player = audioPlayer
        }

    /**
     * Does nothing when speed control is not allowed or there is no player. The speed applies only
     * to the current player, and one built later by createPlayer starts at the default speed.
     */
    fun setSpeed(speedSelected: Float) {
        try {
            if (!SpeedUtils.isAllowToUseSpeed()) return
            if (player == null) return
            val params = PlaybackParameters(speedSelected)
            player?.setPlaybackParameters(params)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun setStudyState(mediaTrack: MediaTrack?, endPercent: Float) {
        if (mediaTrack == null) return
        val bookStudyState = StudyState()
        // The record key is the book id followed by "|1" in box mode or "|0" otherwise.
        bookStudyState.bookId = mediaTrack.bookId + "|" + (if (FidiboxCheckerMode.getIsBoxMode(App.applicationContext)) "1" else "0")
        bookStudyState.isSample = mediaTrack.isSample
        // Without an earlier startPercentOfBook call, both start values are still 0.
        bookStudyState.startPercentage = startPercent
        bookStudyState.endPercentage = endPercent
        bookStudyState.endDate = StaticMethods.getCurrentTime()
        bookStudyState.startDate = startDate
        // An empty book id returns before the record is written.
        if (mediaTrack.bookId.isEmpty() || mediaTrack.bookId == "") return
        StudyState.addBookStudyStateToDB(App.applicationContext, bookStudyState)
    }

    /**
     * The same calculation as endPercentOfBook, but in whole seconds, and the result becomes the
     * session's start percentage.
     */
    fun startPercentOfBook(context: Context?, bookId: String?, trackId: String?) {
        object : AsyncTask<Void?, Void?, Void?>() {
            var totalTime = 0
            var startTime = 0
            override fun doInBackground(vararg params: Void?): Void? {
                val trackList = CoreBookTableHelper.getInstance(context).getAudioList(bookId)
                for (td in trackList) {
                    if (td == null) continue
                    if (td.trackId == trackId) {
                        startTime += td.audioProgressSec
                        break
                    }
                    startTime += td.duration.toIntOrNull() ?: 0
                }
                for (td in trackList) {
                    if (td == null) continue
                    totalTime += td.duration.toIntOrNull() ?: 0
                }
                return null
            }

            override fun onPostExecute(result: Void?) {
                // When startTime or totalTime is 0, startPercent keeps its previous value, but
                // startDate is always updated.
                if (startTime != 0 && totalTime != 0) startPercent = (startTime * 100).toFloat() / totalTime
                startDate = StaticMethods.getCurrentTime()
                super.onPostExecute(result)
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR)
    }

    /**
     * Pauses only when messageObject is the stored current track. It saves the read percentage and
     * position for non-sample tracks, stops the timer and clears playWhenReady. It returns true
     * only when the pause goes through.
     */
    fun pauseAudio(messageObject: MediaTrack?): Boolean {
        if (player == null || messageObject == null) {
            return false
        }
        if (playingSongDetail!!.getUniqId() == messageObject.getUniqId()) {
            if (!messageObject.isSample) {
                AudioPreference.calculatePercentRead(App.applicationContext, messageObject)
                saveSongPosition(App.applicationContext, messageObject)
            }

            stopProgressTimer()
            try {
                player?.playWhenReady = false
                AudioNotificationManager.getInstance().postNotificationName(AudioNotificationManager.audioPause, playingSongDetail)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                return false
            }
            return true
        }
        return false
    }
}
