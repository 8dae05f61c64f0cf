/*
 * Starts and resumes audiobook and podcast playback, moves between the player and playlist
 * screens, fetches media URLs for downloads and streams, and writes sync progress back to stored
 * tracks. startAudioBook and startPodcast set currentBook, pick the book's recent track from
 * contentHelper and compare it with MediaController's playing track and
 * MediaContentRepository.fragmentState. The result is one of four outcomes: expand the panel, show
 * the player, ask before switching books, or start playback. Both then clear the sync flag and
 * request the last position from the server. That request uses contentHelper, which holds this
 * repository as its BookSyncInterface.
 */
package com.ixritix

import android.content.Context
import android.content.Intent
import com.App
import com.welnonex.MainActivity
import com.briteTec.fragments.FragmentMainAudioBook
import com.briteTec.fragments.FragmentMediaPlayList
import com.briteTec.fragments.SoundPlayerFragment
import com.briteTec.manager.AudioPreference
import com.briteTec.manager.DownloadAudioService
import com.briteTec.manager.MediaController
import com.briteTec.slidinguppanelhelper.SlidingUpPanelLayout
import com.fennodor.helpers.StaticMethods
import com.fennodor.helpers.getBase
import com.fennodor.superDialog.DialogBuilder
import com.fennodor.superDialog.SDialogType
import com.fennodor.superDialog.SuperDialogButtonModel
import com.fennodor.superToast.SToastType
import com.fennodor.superToast.ToastBuilder
import com.soldaria.R
import dagger.hilt.android.qualifiers.ActivityContext
import fennodor.bookModule.BookSyncHelper
import fennodor.bookModule.databases.CoreBookTableHelper
import fennodor.bookModule.helper.CoreMediaContentHelper
import fennodor.bookModule.model.HoldBook
import fennodor.bookModule.model.MediaTrack
import javax.inject.Inject

class SoundPlayRepository @Inject constructor(@ActivityContext val context: Context) : BookSyncHelper.BookSyncInterface {

    /**
     * Set by startAudioBook and startPodcast, and read by updateTrackProgress to build track keys.
     * Until one of them runs, that key begins with the text "null".
     */
    var currentBook: HoldBook? = null
    /**
     * Created with this repository as the BookSyncInterface argument, so its sync callbacks can
     * reach onSuccess.
     */
    var contentHelper = CoreMediaContentHelper(context, this)

    /**
     * Of the four values, only the track index and newPosition are used; percentage and position
     * are ignored.
     */
    override fun onSuccess(index: Int, percentage: Int, position: Int, newPosition: Int) {
        updateTrackProgress(newPosition, index)
    }

    fun updateTrackProgress(time: Int, trackIndex: Int) {
        // The lookup key is the book id followed directly by the track index, e.g. book "B12" and
        // index 3 give "B123".
        val bookTrack = CoreBookTableHelper.getInstance(context).getUniqueTrackFile("${currentBook?.bookId}$trackIndex")
        var duration = 0
        // A duration that cannot be parsed counts as 0. The method then returns before saving
        // progress or touching playback.
        try {
            duration = bookTrack.duration.toInt()
        } catch (e: Exception) {
            duration = 0
        }

        if (duration == 0) return

        // Integer division comes before the float conversion, so progress moves in whole percents.
        // For example, time 45 and duration 120 give 4500/120 = 37, which is stored as 0.37 below.
        val percent = (time * 100 / duration).toFloat()
        bookTrack.audioProgressSec = time
        bookTrack.audioProgress = percent / 100
        CoreBookTableHelper.getInstance(context).updateLastProgress(bookTrack)
        // Every branch starts this track and opens a percent session for it. The only difference
        // is that when the same track is already loaded, the stored playing track is cleared
        // first.
        when {
            MediaController.getInstance().playingSongDetail == null -> {
                MediaController.getInstance().playAudio(bookTrack)
                MediaController.getInstance().startPercentOfBook(App.applicationContext, bookTrack.bookId, bookTrack.trackId)
            }
            MediaController.getInstance().playingSongDetail?.uniqId != bookTrack.uniqId -> {
                MediaController.getInstance().playAudio(bookTrack)
                MediaController.getInstance().startPercentOfBook(App.applicationContext, bookTrack.bookId, bookTrack.trackId)
            }
            else -> {
                AudioPreference.setPlayingMediaTrack(null)
                MediaController.getInstance().playAudio(bookTrack)
                MediaController.getInstance().startPercentOfBook(App.applicationContext, bookTrack.bookId, bookTrack.trackId)
            }
        }
    }

    /**
     * audioBook is the track currently playing, which is closed and saved before switching.
     */
    fun confirmChangeTrack(holdBook: HoldBook, audioBook: MediaTrack?) {

        // Choosing yes plays holdBook's recent track and opens the player. Cancelling opens the
        // playlist instead.
        val dialog = DialogBuilder(context)
        dialog.setMessage(dialog, R.string.change_play_track)
        dialog.setButton(dialog, SuperDialogButtonModel(
                titleRes = R.string.yes,
                onClicked = {
                    val bookTrack = contentHelper.getRecentTrack(holdBook.bookId)
                    MediaController.getInstance().playAudio(bookTrack)
                    audioBook?.let {
                        // The outgoing track's percent session ends before the new one starts
                        // below.
                        MediaController.getInstance().endPercentOfBook(App.applicationContext, it)
                        AudioPreference.saveLastSong(context, audioBook)
                        AudioPreference.saveLastSongPosition(context, it)
                    }
                    MediaController.getInstance().startPercentOfBook(App.applicationContext, bookTrack.bookId, bookTrack.trackId)
                    FragmentMainAudioBook.setFragment(context, SoundPlayerFragment.newInstance(holdBook), true)
                }
        ))
        dialog.setCancelListener(dialog) {
            showPlayList(holdBook)
        }
        dialog.build().show(SDialogType.WARNING)
    }

    fun showPlayList(holdBook: HoldBook) {
        FragmentMainAudioBook.setFragment(context, FragmentMediaPlayList.newInstance(holdBook), true)
    }

    fun showPlayer(holdBook: HoldBook) {
        FragmentMainAudioBook.setFragment(context, SoundPlayerFragment.newInstance(holdBook), true)
    }

    /**
     * After a URL is resolved, it is saved on the track and the download service is started. A
     * null response shows an error toast instead.
     */
    fun downloadAudioDetail(mediaTrack: MediaTrack?) {
        contentHelper.getMediaUrl(mediaTrack, false
                , false, { resp ->
            if (resp != null) {
                //after get media url start download audio service
                mediaTrack?.downloadUrl = resp.output.url
                // Runs even when mediaTrack is null, because the safe call above only skips the
                // assignment.
                CoreBookTableHelper.getInstance(context).updateTrackDownloadUrl(mediaTrack)
                val intent = Intent(context, DownloadAudioService::class.java)
                context.startService(intent)
            } else
            {
                (
                        ToastBuilder(context).run {
                            setMessage(R.string.errorDownloadMediaFile)
                            build()
                        }
                        ).show(SToastType.ERROR)
            }

        }, false)

    }

    fun startAudioBook(holdBook: HoldBook) {
        currentBook = holdBook
        val track = contentHelper.getRecentTrack(holdBook.bookId)
        val isPlayingAudio = MediaController.getInstance().isPlayingAudio
        val mediaTrack = MediaController.getInstance().playingSongDetail

        // Resume case: the same track is loaded and the player screen is active. The panel is
        // expanded, and playback restarts only if it is paused.
        if (!(mediaTrack != null && MediaContentRepository.fragmentState == MediaContentRepository.FragmentState.AudioPlayer && track.bookId.isNotEmpty() && track.uniqId == mediaTrack.uniqId)) {
            // The same track is playing but another screen is showing, so only the player screen
            // is opened.
            if (((mediaTrack != null) && (isPlayingAudio) && (MediaContentRepository.fragmentState != MediaContentRepository.FragmentState.AudioPlayer) && (track.bookId.isNotEmpty())) && (track.uniqId == mediaTrack.uniqId)) {
                showPlayer(holdBook)
            } else {
                // An empty bookId on the recent track means the book has no track to resume, so
                // the playlist is shown.
                if (track.bookId.isNotEmpty()) {
                    // Another book is playing, so the user is asked before switching.
                    if (mediaTrack != null && (isPlayingAudio) && track.bookId != mediaTrack.bookId) {
                        confirmChangeTrack(holdBook, mediaTrack)
                    } else {
                        MediaController.getInstance().startPercentOfBook(App.applicationContext, track.bookId, track.trackId)
                        MediaController.getInstance().playAudio(track)
                        showPlayer(holdBook)
                    }
                } else {
                    showPlayList(holdBook)
                }
            }
        } else {
            (context.getBase() as MainActivity).slidingUpPanelLayout.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
            if (!isPlayingAudio) {
                MediaController.getInstance().startPercentOfBook(App.applicationContext, track.bookId, track.trackId)
                MediaController.getInstance().playAudio(track)
            }
        }
        // Marks the server position as not yet received, before it is requested again.
        StaticMethods.setSyncIsGet(context, false)
        getLastPositionFromServer(holdBook.bookId)
    }

    /**
     * Works like startAudioBook, but mediaTrack comes from the caller. In the first branch,
     * mediaTrack is restarted and the player is shown as well as the panel being expanded.
     */
    fun startPodcast(holdBook: HoldBook, mediaTrack: MediaTrack?) {
        currentBook = holdBook
        val track = contentHelper.getRecentTrack(holdBook.bookId)
        val isPlayingAudio = MediaController.getInstance().isPlayingAudio

        when {
            (mediaTrack != null && MediaContentRepository.fragmentState == MediaContentRepository.FragmentState.AudioPlayer && track.bookId.isNotEmpty()) && (track.uniqId == mediaTrack.uniqId) -> {

                (context.getBase() as MainActivity).slidingUpPanelLayout.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
                MediaController.getInstance().startPercentOfBook(App.applicationContext, mediaTrack.bookId, mediaTrack.trackId)
                MediaController.getInstance().playAudio(mediaTrack)
                showPlayer(holdBook)
            }
            (mediaTrack != null) && (isPlayingAudio) && (MediaContentRepository.fragmentState != MediaContentRepository.FragmentState.AudioPlayer) && (track.bookId.isNotEmpty()) && (track.uniqId == mediaTrack.uniqId) -> showPlayer(holdBook)
            else -> {
                if (track.bookId.isNotEmpty()) {
                    if ((mediaTrack != null) && isPlayingAudio && (track.bookId != mediaTrack.bookId)) {
                        confirmChangeTrack(holdBook, mediaTrack)
                    } else {
                        MediaController.getInstance().startPercentOfBook(App.applicationContext, track.bookId, track.trackId)
                        MediaController.getInstance().playAudio(track)
                        showPlayer(holdBook)
                    }
                } else {
                    // With no recent track, the caller's mediaTrack is played, even if it is null.
                    MediaController.getInstance().startPercentOfBook(App.applicationContext, mediaTrack?.bookId, mediaTrack?.trackId)
                    MediaController.getInstance().playAudio(mediaTrack)
                    showPlayer(holdBook)
                }
            }
        }
        StaticMethods.setSyncIsGet(context, false)
        getLastPositionFromServer(holdBook.bookId)
    }

    /**
     * Asks the server for the saved position of the given book id, passing -1 as the second
     * argument.
     */
    fun getLastPositionFromServer(bookId: String) {
        contentHelper.getLastPositionFromServer(bookId, -1)
    }

    /**
     * Unlike downloadAudioDetail, the second flag is true here, and nothing is saved.
     */
    fun getNewUrl(track: MediaTrack?, callback: CoreMediaContentHelper.GetUrlInterface) {
        // forwards the refreshed url to the caller
        contentHelper.getMediaUrl(track, true, false,
            { model ->
                // Only the refreshed url is relayed to the caller.
                if (model != null) callback.newUrl(model.output.url) else callback.onError()
            }, false)
    }
}
