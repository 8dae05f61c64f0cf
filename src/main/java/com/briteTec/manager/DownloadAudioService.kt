/*
 * Runs one background thread that takes tracks from the download queue until none can be fetched
 * or the service is destroyed. The thread, the cancel receiver and onDestroy share volatile
 * fields. currentTrack names the download in progress, and cancelCurrent or destroyed make the
 * copy loop stop and drop its partial file. Each track leaves the queue whether it finished,
 * failed or was cancelled, and the service stops itself when the loop ends.
 */
package com.briteTec.manager

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import android.util.Log
import com.fennodor.helpers.KeyMapper
import fennodor.bookModule.databases.CoreBookTableHelper
import fennodor.bookModule.databases.DownloadQueueTableHelper
import fennodor.bookModule.model.MediaTrack
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads the queued media tracks, one after the other. The repositories queue a track
 * (DownloadQueueTableHelper), store its download URL (CoreBookTableHelper.updateTrackDownloadUrl)
 * and start this service; it then fetches every queued track that has a URL and no file yet into
 * AudioPreference.getAudioFilePath(bookId, trackId), broadcasting the progress
 * ("progress.com.audio.downloadmanager": filepath = uniqId, result = %, ID = bookId, UNIQUE_ID)
 * and BOOK_DOWNLOADED_KEY when a track is done. DOWNLOAD_AUDIO_FILE_CANCEL stops one track
 * (UNIQUE_ID) or all tracks of a book (KeyMapper.ALL_CANCEL + ID).
 */
class DownloadAudioService : Service() {

    companion object {
        private const val TAG = "DownloadAudioService"
        const val BOOK_DOWNLOADED_KEY = "com.audio.downloadmanager.track_downloaded"
        const val DOWNLOAD_AUDIO_FILE_CANCEL = "com.audio.downloadmanager.cancel"
        const val PROGRESS_ACTION = "progress.com.audio.downloadmanager"

        @Volatile
        var isRunning = false
            private set
    }

    @Volatile
    private var worker: Thread? = null
    @Volatile
    private var currentTrack: MediaTrack? = null
    @Volatile
    private var cancelCurrent = false
    @Volatile
    private var destroyed = false
    private var receiverRegistered = false

    private val cancelReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val queue = DownloadQueueTableHelper.getInstance(context)
            val track = currentTrack
            // A book-wide cancel removes all of that book's queued tracks and stops the current
            // one if it belongs to the book. Otherwise only the track named by UNIQUE_ID is
            // affected, and an intent without UNIQUE_ID is ignored.
            if (intent.hasExtra(KeyMapper.ALL_CANCEL)) {
                val bookId = intent.getStringExtra("ID")
                for (queued in queue.queue) {
                    if (queued.bookId == bookId) queue.deleteFromQueue(queued.uniqId)
                }
                // The worker sees the flag before its next read and abandons the partial file.
                if (track != null && track.bookId == bookId) cancelCurrent = true
            } else {
                val uniqId = intent.getStringExtra("UNIQUE_ID") ?: return
                queue.deleteFromQueue(uniqId)
                if (track != null && track.uniqId == uniqId) cancelCurrent = true
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        registerReceiver(cancelReceiver, IntentFilter(DOWNLOAD_AUDIO_FILE_CANCEL))
        receiverRegistered = true
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        synchronized(this) {
            // Synchronized with the worker's finally block, so a start either sees the live thread
            // and does nothing or starts a fresh one; newly queued tracks are picked up by the
            // running loop.
            if (worker == null || worker?.isAlive != true) {
                isRunning = true
                worker = Thread({ downloadQueue() }, TAG).also { it.start() }
            }
        }
        // NOT_STICKY: the system does not restart a killed service by itself, and queued rows stay
        // in the table for the next start.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        destroyed = true
        // The copy loop stops at its next check and deletes the partial file; because destroyed is
        // set, the worker then leaves the queue row in place.
        cancelCurrent = true
        if (receiverRegistered) {
            unregisterReceiver(cancelReceiver)
            receiverRegistered = false
        }
        isRunning = false
        super.onDestroy()
    }

    /** The next queued track that can be fetched now (its URL is known); finished ones leave the queue. */
    private fun nextTrack(): MediaTrack? {
        val queue = DownloadQueueTableHelper.getInstance(this)
        val tracks = CoreBookTableHelper.getInstance(this)
        for (queued in queue.queue) {
            // the stored track has the URL saved after queuing; an unknown one is taken as queued
            val stored = tracks.getUniqueTrackFile(queued.uniqId)
                ?.takeIf { !it.uniqId.isNullOrEmpty() } ?: queued
            if (AudioPreference.trackIsExist(stored.bookId, stored.trackId)) {
                queue.deleteFromQueue(queued.uniqId)
                continue
            }
            val url = stored.downloadUrl?.takeIf { it.isNotEmpty() } ?: queued.downloadUrl
            if (!url.isNullOrEmpty()) {
                if (stored.downloadUrl.isNullOrEmpty()) stored.downloadUrl = url
                return stored
            }
        }
        return null
    }

    private fun downloadQueue() {
        try {
            while (!destroyed) {
                // The loop ends when no track can be fetched; tracks queued without a URL stay
                // queued for a later start.
                val track = nextTrack() ?: break
                currentTrack = track
                cancelCurrent = false
                // An IOException, such as an HTTP error, a network failure or a failed rename, is
                // handled like a cancel, and the track is not reported done.
                val done = try {
                    download(track)
                } catch (e: IOException) {
                    Log.w(TAG, "download of " + track.uniqId + " failed: " + e.message)
                    false
                }
                // Whether done, failed or cancelled, the track leaves the queue so the loop moves
                // on instead of picking it again.
                if (!destroyed) DownloadQueueTableHelper.getInstance(this).deleteFromQueue(track.uniqId)
                if (done) {
                    sendBroadcast(Intent(BOOK_DOWNLOADED_KEY)
                        .putExtra("ID", track.bookId)
                        .putExtra("UNIQUE_ID", track.uniqId))
                }
            }
        } finally {
            // Runs on every exit, including an unexpected exception, so isRunning is not left true
            // with a dead worker.
            currentTrack = null
            synchronized(this) { worker = null }
            isRunning = false
            stopSelf()
        }
    }

    /** Fetches one track into its file; false when it was cancelled. */
    private fun download(track: MediaTrack): Boolean {
        AudioPreference.makeAudioBookFolder(track.bookId)
        val target = File(AudioPreference.getAudioFilePath(track.bookId, track.trackId))
        // Bytes go to a sibling .part file, and the target path only appears after a complete
        // download.
        val temp = File(target.path + ".part")
        val connection = URL(track.downloadUrl).openConnection() as HttpURLConnection
        // In milliseconds: 15 s to connect and 30 s between reads; a timeout throws an IOException
        // that downloadQueue handles.
        connection.connectTimeout = 15000
        connection.readTimeout = 30000
        try {
            val code = connection.responseCode
            if (code !in 200..299) throw IOException("HTTP $code")
            val total = connection.contentLengthLong
            var read = 0L
            var lastPercent = -1
            connection.inputStream.use { input ->
                FileOutputStream(temp).use { output ->
                    val buffer = ByteArray(16 * 1024)
                    while (true) {
                        // Checked before each read, so a cancel takes effect within one 16 KiB
                        // buffer or one blocked read, and the track is then reported at 0%.
                        if (cancelCurrent || destroyed) {
                            output.close()
                            temp.delete()
                            broadcastProgress(track, 0)
                            return false
                        }
                        val n = input.read(buffer)
                        if (n < 0) break
                        output.write(buffer, 0, n)
                        read += n
                        // An unknown length (-1) reports 0% throughout. Otherwise 512000 of
                        // 2048000 bytes gives 25, and a broadcast goes out only when the whole
                        // percent changes.
                        val percent = if (total > 0) (read * 100 / total).toInt() else 0
                        if (percent != lastPercent) {
                            lastPercent = percent
                            broadcastProgress(track, percent)
                        }
                    }
                }
            }
            if (target.exists()) target.delete()
            if (!temp.renameTo(target)) throw IOException("can't move " + temp.path)
            broadcastProgress(track, 100)
            return true
        } finally {
            connection.disconnect()
            // Removes a leftover .part file when the download ended in an exception before the
            // rename.
            if (temp.exists() && !target.exists()) temp.delete()
        }
    }

    private fun broadcastProgress(track: MediaTrack, percent: Int) {
        sendBroadcast(Intent(PROGRESS_ACTION)
            .putExtra("filepath", track.uniqId)
            .putExtra("result", percent)
            .putExtra("ID", track.bookId)
            .putExtra("UNIQUE_ID", track.uniqId))
    }
}
