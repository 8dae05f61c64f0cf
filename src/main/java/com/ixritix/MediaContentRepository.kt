/*
 * Starts playback of a book through the sound or video repository chosen by its kind, then stamps
 * its modification time and broadcasts an update. A companion-held FragmentState records which
 * media screen is showing and is shared by every instance.
 */
package com.ixritix

import android.content.Context
import android.content.Intent
import dagger.hilt.android.qualifiers.ApplicationContext
import fennodor.bookModule.model.HoldBook
import fennodor.bookModule.model.MediaTrack
import javax.inject.Inject

class MediaContentRepository @Inject constructor(
    @ApplicationContext val context: Context,
    private val soundPlayRepository: SoundPlayRepository,
    private val videoPlayRepository: VideoPlayRepository,
) {

    fun openMedia(holdBook: HoldBook?, track: MediaTrack?) {
        if (holdBook != null) {

            // Branches are tested in order, so a podcast takes the podcast path even if it also
            // reports an audio format. A podcast with no track starts nothing, yet still gets its
            // time stamped and the broadcast.
            when {
                holdBook.isPodcast() -> {
                    if (track != null) {
                        soundPlayRepository.startPodcast(holdBook, track)
                    }
                }
                holdBook.isAudioFormat() -> {
                    soundPlayRepository.startAudioBook(holdBook)
                }
                holdBook.isVideo() -> {
                    videoPlayRepository.startVideo(holdBook, track)
                }
            }
            holdBook.setTimeModify(context, holdBook.bookId)

            context.sendBroadcast(Intent("READING_BOOKS_UPDATE_KEY"))

        }
    }

    fun syncPositionByServer(book: HoldBook) {
        val bookId = book.bookId
        soundPlayRepository.getLastPositionFromServer(bookId)
    }

    companion object {
        var fragmentState: FragmentState = FragmentState.None
    }

    enum class FragmentState {
        AudioPlayer, MediaPlayList, None, VideoPlayer
    }

    fun isEmptyState() = fragmentState == FragmentState.None
    fun isPlayListState() = fragmentState == FragmentState.MediaPlayList
    /**
     * True only for AudioPlayer; VideoPlayer does not count.
     */
    fun isPlayerState() =
        fragmentState == FragmentState.AudioPlayer

}
