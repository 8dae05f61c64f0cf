/*
 * Starts video playback for a book and fetches media URLs through one CoreMediaContentHelper built
 * from the injected context. startVideo chooses between the book's recent track, the caller's
 * track and the playlist screen. Track playback passes the stored book and the track to
 * VideoPlayerActivity as JSON extras. Downloads work the other way: a fetched URL is saved on the
 * track and in the book table, and then a download service is started.
 */
package com.ixritix

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.welnonex.VideoPlayerActivity
import com.briteTec.fragments.FragmentMainAudioBook
import com.briteTec.fragments.FragmentMediaPlayList
import com.briteTec.manager.DownloadAudioService
import com.fennodor.superToast.SToastType
import com.fennodor.superToast.ToastBuilder
import com.soldaria.R
import com.google.gson.Gson
import dagger.hilt.android.qualifiers.ActivityContext
import fennodor.bookModule.BookSyncHelper
import fennodor.bookModule.databases.CoreBookTableHelper
import fennodor.bookModule.helper.CoreMediaContentHelper
import fennodor.bookModule.model.HoldBook
import fennodor.bookModule.model.MediaTrack
import javax.inject.Inject

class VideoPlayRepository @Inject constructor(@ActivityContext val context: Context?) :
    BookSyncHelper.BookSyncInterface {
    /**
     * The context must be non-null when the repository is built, because the !! here throws
     * otherwise, even though later calls guard it with ?. checks.
     */
    private val contentHelper: CoreMediaContentHelper = CoreMediaContentHelper(context!!, this)

    /**
     * Set by startVideo and read by play(MediaTrack), so a track played before any startVideo call
     * carries no book.
     */
    private var currentBook: HoldBook? = null

    fun startVideo(book: HoldBook, mediaTrack: MediaTrack?) {
        // Stored before the branch because the track paths below serialize it into the intent.
        currentBook = book
        val recentTrack = contentHelper.getRecentTrack(book.bookId)
        // Example: a TV series with an empty recent bookId plays the given mediaTrack, or does
        // nothing if it is null. Any other book type with no recent track opens its playlist
        // instead.
        when {
            book.isVideoSingle() || book.isTVSeries() -> {
                if (recentTrack.bookId.isNotEmpty())
                    playIfAvailable(recentTrack)
                else
                    playIfAvailable(mediaTrack)
            }
            recentTrack.bookId.isNotEmpty() -> {
                playIfAvailable(recentTrack)
            }
            else -> openPlaylist(book)
        }
    }

    fun play(uri: Uri) {
        context?.run {
            val intent = Intent(context, VideoPlayerActivity::class.java)
            // Only the URI string is passed on this path, with no book or track extras.
            intent.putExtra("direct_video", uri.toString())
            startActivity(intent)
        }
    }

    fun getVideoUrl(mMediaTrack: MediaTrack, callback: CoreMediaContentHelper.GetUrlInterface) {
        // A null model means no URL was obtained, and this is reported through onError.
        contentHelper.getMediaUrl(mMediaTrack, true, true, { model ->
            if (model != null) callback.newUrl(model.output.url) else callback.onError()
        }, true)
    }

    fun downloadVideoDetail(mediaTrack: MediaTrack?) {
        contentHelper.getMediaUrl(mediaTrack, false, true, { model ->
            if (model != null) {
                // With a null mediaTrack, ?. skips this assignment, but the table update and the
                // service start still run.
                mediaTrack?.downloadUrl = model.output.url
                CoreBookTableHelper.getInstance(context).updateTrackDownloadUrl(mediaTrack)
                val intent = Intent(context, DownloadAudioService::class.java)
                context?.startService(intent)
            } else
                ToastBuilder(context).apply { setMessage(R.string.errorDownloadMediaFile) }.build()
                    .show(SToastType.ERROR)
        }, false)
    }

    override fun onSuccess(
        index: Int,
        percentage: Int,
        position: Int,
        newPosition: Int
    ) {

    }

    fun getLastPositionFromServer(bookId: String?) {
        // A null bookId makes this call do nothing.
        if (bookId != null)
            contentHelper.getLastPositionFromServer(bookId, -1)

    }

    fun playIfAvailable(track: MediaTrack?) {
        // A null track is ignored, so callers may pass an unresolved track without checking it
        // first.
        track?.run {
            play(this)
        }
    }


    fun play(mediaTrack: MediaTrack) {
        val intent = Intent(context, VideoPlayerActivity::class.java)
        intent.putExtra("book", Gson().toJson(currentBook))
        intent.putExtra("track", Gson().toJson(mediaTrack))
        context?.startActivity(intent)
    }

    fun openPlaylist(book: HoldBook) {
        FragmentMainAudioBook.setFragment(
            context, FragmentMediaPlayList.newInstance(book), true
        )
    }
}
