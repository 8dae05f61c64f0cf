/*
 * Keeps the on-disk audiobook files, reading progress, playback speed and current track for the
 * audio player, storing state through the book SQLite helpers and a "speed" SharedPreferences
 * file. Each track lives at the book's audio folder plus "/" plus its track id, and
 * getAudioFilePath builds that path for deleteTrack and trackIsExist. Progress comes in through
 * saveLastSongPosition, which stores the position and may push the book's status to the server,
 * while calculatePercentRead turns track durations into a whole-number percent. One in-memory
 * playing track is shared by both accessor pairs.
 */
package com.briteTec.manager

import android.content.Context
import com.fennodor.helpers.StaticMethods
import com.fennodor.helpers.UserInfoManager
import fennodor.bookModule.ReadingDataHandler
import fennodor.bookModule.databases.BooksSQLiteHelper
import fennodor.bookModule.databases.CoreBookTableHelper
import fennodor.bookModule.databases.RecentPlayTableHelper
import fennodor.bookModule.model.MediaTrack
import java.io.File

object AudioPreference {
    /**
     * Held only in memory for the process, behind both the playingMediaTrack property and the
     * get/set methods.
     */
    private var playingTrack: MediaTrack? = null
    @JvmStatic
    fun getAudioFilePath(bookID: String?, partId: String?): String {
        // Kotlin's String plus turns a null partId into the text "null", so the path is still
        // built.
        return StaticMethods.getAudioBookPath(bookID) + "/" + partId
    }

    @JvmStatic
    fun makeAudioBookFolder(bookId: String?) {
        val booksRoot: File = File(StaticMethods.getAudioBookPath(bookId))
        val booksRoot2: File = File(StaticMethods.getAudioBookPath(bookId))
        // mkdirs also creates missing parent folders; an existing folder is left as it is.
        if (!booksRoot2.exists()) {
            booksRoot2.mkdirs()
        }
    }

    /**
     * Only a true flag acts; false does not clear an earlier read status.
     */
    fun bookHasReadStatus(context: Context?, bookId: String?, isHasRead: Boolean) {
        if (isHasRead) {
            ReadingDataHandler(context).setBookStatus(bookId, false, true, false)
            // Marks the book's delivery as pending and then pushes the read status if the network
            // is up.
            setReadingStatusToServer(context, bookId)
        }
    }

    /**
     * Earlier tracks count in full, the current track counts its progress seconds, and later
     * tracks count only toward the total; with durations 100, 200, 300 and the current index 1 at
     * 50 s, that is 150 / 600 = 25%.
     */
    fun calculatePercentRead(context: Context?, myMediaTrack: MediaTrack) {
        var elapsedAudioSize = 0.0
        var audioSize = 0.0
        val audios: MutableList<MediaTrack> =
            CoreBookTableHelper.getInstance(context).getAudioList(myMediaTrack.bookId)
        for (track in audios) {
            if (track.index < myMediaTrack.index) {
                elapsedAudioSize += if (track.duration.isEmpty()) 0.0 else track.duration.toDouble()
            } else if (track.index == myMediaTrack.index) {
                elapsedAudioSize += myMediaTrack.getAudioProgressSec()
            }
            // An empty duration counts as 0. If every duration is empty, the division is 0/0 = NaN
            // and the stored value is 0.
            audioSize += if (track.duration.isEmpty()) 0.0 else track.duration.toDouble()
        }
        var percentOfRead = elapsedAudioSize / audioSize * 100.0
        // Snapping at 99.9 matters because toInt truncates, so 99.95 would otherwise be stored as
        // 99.
        percentOfRead = if (percentOfRead >= 99.9) 100.0 else percentOfRead
        // Caps the value when progress seconds run past the summed durations.
        percentOfRead = Math.min(percentOfRead, 100.0)

        val helper = BooksSQLiteHelper(context)
        helper.updateAudioBookPercent(myMediaTrack.bookId, percentOfRead.toInt())
    }

    /**
     * The result list holds the total size at index 0 and the total duration at index 1.
     */
    fun calculateTotalFileSizeAndDuration(
        context: Context?,
        bookId: String?
    ): ArrayList<Double> {
        val result = ArrayList<Double>()

        val audios: MutableList<MediaTrack> =
            CoreBookTableHelper.getInstance(context).getAudioList(bookId)
        var totalSize = 0.0
        var totalDuration = 0.0
        for (track in audios) {
            totalSize += track.fileSize.toDouble()
            val duration = if (track.duration.isEmpty()) 0.0 else track.duration.toDouble()
            totalDuration += duration
        }
        result.add(0, totalSize)
        result.add(1, totalDuration)
        return result
    }

    fun deleteTrack(mediaTrack: MediaTrack?) {
        if (mediaTrack == null) return
        // Removes only the local file; the database rows for the track stay.
        val file = File(getAudioFilePath(mediaTrack.bookId, mediaTrack.trackId))
        if (file.exists()) {
            file.delete()
        }
    }

    /** The same track as getPlayingMediaTrack()/setPlayingMediaTrack(), for callers using the property form. */
    var playingMediaTrack: MediaTrack?
        @JvmName("playingMediaTrackValue") get() = playingTrack
        @JvmName("playingMediaTrackValue") set(value) {
            playingTrack = value
        }

    fun getPlayingMediaTrack(): MediaTrack? {
        return playingTrack
    }

    fun setPlayingMediaTrack(mediaTrack: MediaTrack?) {
        playingTrack = mediaTrack
    }

    /**
     * Only one speed is stored, tagged with the book it was set for. Any other book, or any
     * exception, gets "0".
     */
    fun getSpeed(context: Context, bookId: String): String? {
        var speed: String? = "0"
        try {
            val pref =
                context.getSharedPreferences("speed", Context.MODE_PRIVATE)
            val bookIdStored = pref.getString("bookId", "")
            if (bookIdStored == bookId) {
                speed = pref.getString("selectedSpeed", "0")
            }
        } catch (e: Exception) {
        }
        return speed
    }

    /**
     * Sample tracks are never recorded. If insertAudio throws, updateAudioRecentPlay is skipped
     * and the error is only logged.
     */
    fun saveLastSong(context: Context?, mDetail: MediaTrack?) {
        if (mDetail != null&&!mDetail.isSample()) {
            try {
                RecentPlayTableHelper.getInstance(context).insertAudio(mDetail, mDetail.index)
                CoreBookTableHelper.getInstance(context)
                    .updateAudioRecentPlay(mDetail)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun saveLastSongPosition(context: Context?, mDetail: MediaTrack?) {
        if (mDetail == null) return
        val helper = BooksSQLiteHelper(context)
        // The book is read before its delivery status changes, and its reading and hasRead values
        // are what get pushed.
        val selectedBook = helper.getBookWithID(mDetail.bookId)
        helper.updateDeliveryStatus(mDetail.bookId, false)
        // the position is stored only for books already synced from the server
        val isPlayer: Boolean = helper.checkIsGetSyncFromServer(mDetail.bookId)
        if (isPlayer) {
            helper.updateAudioLastPosition(
                mDetail.bookId,
                mDetail.trackId,
                mDetail.audioProgressSec
            )
            // Unlike setReadingStatusToServer, this push also requires a logged-in user.
            if (StaticMethods.isNetworkAvailable(context, false) && UserInfoManager.userIsLogin(context)) {
                ReadingDataHandler(context).setBookStatusToServer(
                    mDetail.bookId,
                    selectedBook.reading,
                    selectedBook.hasRead
                )
            }
        }
    }

    fun setReadingStatusToServer(context: Context?, bookId: String?) {
        if (bookId == null) return
        val helper = BooksSQLiteHelper(context)
        helper.updateDeliveryStatus(bookId, false)
        if (StaticMethods.isNetworkAvailable(context, false)) {
            ReadingDataHandler(context).setBookStatusToServer(bookId, false, true)
        }
    }

    /**
     * Overwrites the single slot, so setting a speed for one book drops the speed saved for the
     * previous book; apply writes asynchronously.
     */
    fun setSpeed(context: Context, bookId: String?, selectedSpeed: String?) {
        try {
            val pref =
                context.getSharedPreferences("speed", Context.MODE_PRIVATE)
            val editor = pref.edit()
            editor.putString("bookId", bookId)
            editor.putString("selectedSpeed", selectedSpeed)
            editor.apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only checks that the file exists, not its size or content.
     */
    fun trackIsExist(bookId: String?, trackId: String?): Boolean {
        val file = File(getAudioFilePath(bookId, trackId))
        return file.exists()
    }
}
