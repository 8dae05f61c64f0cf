/*
 * A RecyclerView adapter that draws one row per media track of a book, showing whether it is
 * playing, its download state, its size and duration, and handling taps on the row, the play label
 * and the download icon. Binding reads shared singletons: MediaController for the current and
 * paused track, AudioPreference for downloaded files and DownloadQueueTableHelper for queued
 * downloads. It also reads the progress fields set by updateProgress. Audio taps go to
 * MediaController and open the player fragment on MainActivity, while video tracks go to
 * VideoPlayRepository. Callers swap data with setDataList followed by refresh, or patch one row
 * with singleUpdate.
 */
package com.briteTec.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.welnonex.MainActivity
import com.briteTec.manager.AudioPreference
import com.briteTec.manager.DownloadAudioService
import com.briteTec.manager.MediaController
import com.briteTec.phonemidea.AudioPlayerUtility
import com.briteTec.uicomponent.CircularSeekBar
import com.melsaVik.componentFlexViews.DividerComponent
import com.galtemex.analyticsmodule.events.DownloadType
import com.galtemex.analyticsmodule.events.ProductStatusType
import com.galtemex.analyticsmodule.helper.getAnalyticService
import com.fennodor.helpers.AttributeHelper
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.getBase
import com.fennodor.helpers.PersianClass
import com.fennodor.helpers.StaticMethods
import com.soldaria.R
import com.dorririx.ExpandableTextViewNew
import com.ixritix.SoundPlayRepository
import com.ixritix.VideoPlayRepository

import fennodor.bookModule.databases.DownloadQueueTableHelper
import fennodor.bookModule.model.HoldBook
import fennodor.bookModule.model.MediaTrack

/**
 * The context must unwrap through getBase to an Activity for theme lookups, and to a MainActivity
 * for the click handlers. book may be null: the play label then ignores taps, but a row tap or the
 * analytics call would throw on book!!.
 */
class AdapterForAllTrackList(private val context: Context, list: ArrayList<MediaTrack>,
                             private val book: HoldBook?
) : RecyclerView.Adapter<AdapterForAllTrackList.ViewHolder>() {

    /**
     * Called only when the download icon is tapped on a track that is already downloaded; while it
     * is null, such taps do nothing.
     */
    var callbackInterface: CallbackInterface? = null
    /**
     * Download progress is kept for one track at a time: only the row whose uniqId equals
     * progressUniqueId shows this percent, and every other row is bound with 0.
     */
    private var progress = 0
    private var progressUniqueId = "0"
    private var trackList: ArrayList<MediaTrack>? = ArrayList()

    /**
     * The caller's list is kept by reference, so changes the caller makes to it appear after
     * refresh.
     */
    init {
        this.trackList = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The row is inflated without attaching it, because RecyclerView attaches the holder's
        // view itself.
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.inflate_allsongsitem,
            parent, false)
        return ViewHolder(view)
    }

    /**
     * Every visual property is set in both branches because holders are recycled; a state left
     * unset here would carry over from the track the holder showed before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val track: MediaTrack = trackList!![position]
        // The current track of MediaController is highlighted whether it is playing or paused, and
        // its divider is hidden.
        if (track.uniqId == MediaController.getInstance().playingSongDetail?.uniqId) {
            holder.playView.setTextColor(ContextCompat.getColor(context, R.color.blue_v6))
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context,
                AttributeHelper.get(getBase(context) as Activity,
                    R.attr.backgroundComponentColor)))
            holder.divider.setVisibility(View.INVISIBLE)
        } else {
            holder.playView.setTextColor(ContextCompat.getColor(context,
                AttributeHelper.get(getBase(context) as Activity,
                    android.R.attr.textColorTertiary)))
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context,
                AttributeHelper.get(getBase(context) as Activity, R.attr.AppMainBackground)))
            holder.divider.setVisibility(View.VISIBLE)
        }

        holder.playView.visibility = View.VISIBLE
        holder.playView.isEnabled = true
        // There are three icons: pause while this track plays, a circled play when it is the
        // current track but paused, and a plain play otherwise.
        if (MediaController.getInstance().isCurrentPlaying(track)) {
            setEndDrawable(holder.playView, R.drawable.ic_pause_circle_toc)
        } else {
            if (MediaController.getInstance().playingSongDetail?.uniqId == track.uniqId
                && MediaController.getInstance().isAudioPaused
            ) {
                setEndDrawable(holder.playView, R.drawable.ic_play_circle_toc)
            } else {
                setEndDrawable(holder.playView, R.drawable.ic_play_toc)
            }
        }
        // Visibilities are reset before the download branches, which may hide or show them again.
        holder.audioSeek.visibility = View.GONE
        holder.downloadImage.visibility = View.VISIBLE
        holder.sizeView.visibility = View.VISIBLE
        // A track counts as downloaded only when AudioPreference has it and uniqName is not empty.
        if (isTrackExist(track.bookId, track.trackId) && track.uniqName != "") {
            holder.downloadImage.setImageResource(R.drawable.ic_downloaded_player)
        } else {
            // A track with no fileUrl cannot be downloaded, so the icon and size are hidden and
            // the duration is re-anchored to vertical centre. The -1 passed to addRule equals
            // RelativeLayout.TRUE, and removeRule exists only from API 17.
            if (track.fileUrl.length == 0) {
                holder.downloadImage.visibility = View.INVISIBLE
                holder.sizeView.visibility = View.INVISIBLE
                val params = holder.durationView.layoutParams as RelativeLayout.LayoutParams
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    params.removeRule(RelativeLayout.CENTER_IN_PARENT)
                }
                params.addRule(RelativeLayout.CENTER_VERTICAL, -1)
                holder.durationView.layoutParams = params
            } else {
                // The !! throws if the queue helper returns null; true means the track is queued,
                // so the cross icon and the progress ring are shown.
                val isInList: Boolean? = DownloadQueueTableHelper.getInstance(context).isInList(track.uniqId)
                if (isInList!!) {
                    holder.downloadImage.setImageResource(R.drawable.circle_progress_cross)
                    holder.audioSeek.visibility = View.VISIBLE
                } else {
                    holder.downloadImage.setImageResource(R.drawable.ic_download_player)
                    holder.audioSeek.visibility = View.INVISIBLE
                }
            }
        }
        if (track.uniqId == progressUniqueId) {
            holder.audioSeek.progress = progress
        } else {
            holder.audioSeek.progress = 0
        }
        // If track.duration is not numeric, the exception is printed and the duration label shows
        // an empty string.
        var duration = ""
        try {
            duration = AudioPlayerUtility.getAudioDuration(track.duration.toLong())
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        val size = PersianClass.farsiNumbers(
            MediaTrack.humanReadableByteCount(
                track.fileSize,
                true
            )
        )
        holder.durationView.text = PersianClass.farsiNumbers(duration)
        holder.sizeView.text = size
        holder.trackName.text = PersianClass.farsiNumbers(track.trackName)
        // audioProgress is a fraction that toInt truncates, so 0.375 gives 37; zero or a negative
        // value leaves the label empty.
        val tmpPercent = (track.audioProgress * 100).toInt()
        if (tmpPercent > 0) {
            holder.playView.text = PersianClass.farsiNumbers("٪$tmpPercent")
        } else {
            holder.playView.text = ""
        }
        // Before any playback change, the currently playing track is saved as the last song. For
        // video books the track is played directly; for audio the tap toggles pause and play.
        // Starting a track that is not downloaded opens the player and reports a Stream event.
        holder.playView.setOnClickListener { view ->
            if (AudioPreference.getPlayingMediaTrack() != null) {
                AudioPreference.saveLastSong(context, AudioPreference.getPlayingMediaTrack())
            }
            if (this@AdapterForAllTrackList.book != null) {
                if (this@AdapterForAllTrackList.book.isVideo) {
                    playVideoTrack(track, isTrackExist(track.bookId, track.trackId))
                } else  {
                    if (MediaController.getInstance().isCurrentPlaying(track)) {
                        MediaController.getInstance().pauseAudio(track)
                    } else {
                        MediaController.getInstance().playAudio(track)
                        (getBase(context) as MainActivity).setAudioPlayerFragment(true)

                        val isExist: Boolean = AudioPreference.trackIsExist(this@AdapterForAllTrackList.book.bookId,
                            track.trackId)
                        if (!isExist) {
                            sendDownloadAnalytics(false)
                        }
                    }
                }
            }

        }
        // Audio starts only if the file is downloaded, the network is available, or the track is
        // already current. If it is playing and not paused, only the player opens; a paused
        // current track is not resumed here, only another track is passed to playAudio. The book!!
        // throws when book is null.
        holder.itemView.setOnClickListener { view ->
            if (AudioPreference.getPlayingMediaTrack() != null) {
                AudioPreference.saveLastSong(context, AudioPreference.getPlayingMediaTrack())
            }
            val downloaded = isTrackExist(track.bookId, track.trackId)
            if (book!!.isVideo) {
                playVideoTrack(track, downloaded)
            } else {
                if (downloaded || StaticMethods.isNetworkAvailable(context,true) || MediaController.getInstance().isCurrentPlaying(track)) {
                    if (MediaController.getInstance()
                            .isCurrentPlaying(track) && !MediaController.getInstance().isAudioPaused
                    ) {
                        (getBase(context) as MainActivity).setAudioPlayerFragment(true)
                    } else {
                        if (track.uniqId != MediaController.getInstance()
                                .playingSongDetail?.uniqId
                        ) {
                            MediaController.getInstance().playAudio(track)
                        }
                        (getBase(context) as MainActivity).setAudioPlayerFragment(true)
                    }
                }
            }
        }

        // The download icon has three outcomes: a downloaded track is handed to callbackInterface
        // for deletion, a queued track has its download cancelled, and any other track starts
        // downloading.
        holder.downloadImage.setOnClickListener { view ->
            val downloaded = isTrackExist(track.bookId,
                track.trackId)
            if (downloaded){
                callbackInterface?.onDeleteTrackClicked(track)
            }else {
                val isInList: Boolean? = DownloadQueueTableHelper.getInstance(context)
                    .isInList(track.uniqId)
                if (isInList!!) {
                    // To cancel, the icon resets first, then a cancel broadcast carrying the
                    // track's uniqId under UNIQUE_ID is sent, and the queue row is deleted.
                    holder.downloadImage.setImageResource(R.drawable.ic_download_player)
                    holder.audioSeek.visibility = View.INVISIBLE
                    context.sendBroadcast(Intent(DownloadAudioService.DOWNLOAD_AUDIO_FILE_CANCEL)
                        .putExtra("UNIQUE_ID",
                            track.uniqId))
                    DownloadQueueTableHelper.getInstance(context).deleteFromQueue(track.uniqId)
                } else {
                    try {
                        // The icon switches to the progress state before the download request, and
                        // any exception from the request is only printed. Only audio downloads
                        // send an Original analytics event.
                        holder.downloadImage.setImageResource(R.drawable.circle_progress_cross)
                        holder.audioSeek.visibility = View.VISIBLE
                        if (this@AdapterForAllTrackList.book != null && this@AdapterForAllTrackList.book.isVideo) VideoPlayRepository(
                            context).downloadVideoDetail(track) else {
                            SoundPlayRepository(context).downloadAudioDetail(track)
                            sendDownloadAnalytics(true)

                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }

        }

    }

    /**
     * i is a drawable resource placed in the right slot of the compound drawables; the cast throws
     * if the view is not a TextView.
     */
    fun setEndDrawable(textView: View, i: Int) {
        (textView as TextView).setCompoundDrawablesWithIntrinsicBounds(0, 0, i, 0)
    }


    /**
     * A null list yields zero rows instead of throwing.
     */
    override fun getItemCount(): Int {
        return if (trackList == null) {
            0
        } else {
            trackList!!.size
        }
    }

    /**
     * The id comes from the track's own index field, not from the adapter position.
     */
    override fun getItemId(position: Int): Long {
        return trackList!![position].index.toLong()
    }

    interface CallbackInterface {
        fun onDeleteTrackClicked(mediaTrack: MediaTrack)
    }

    /**
     * Views are looked up once per holder and the main font is applied to every text view. The
     * description cast throws if the layout holds another view type there.
     */
    inner class ViewHolder(convertView: View) :
        RecyclerView.ViewHolder(convertView) {
        var description: TextView
        var trackName: TextView
        var divider: DividerComponent
        var imageSongThm: ImageView? = null

        var downloadImage: ImageView

        var audioSeek: CircularSeekBar
        var playView: TextView
        var foregroundFrame: RelativeLayout
        var frame: ConstraintLayout
        var sizeView: TextView
        var durationView: TextView

        init {
            trackName = convertView.findViewById(R.id.trackName)
            durationView = convertView.findViewById(R.id.durationView)
            frame = convertView.findViewById(R.id.frame)
            sizeView = convertView.findViewById(R.id.sizeView)
            description = convertView.findViewById<View>(R.id.description) as ExpandableTextViewNew
            description.setTypeface(FontHelper.mainFont(context))
            trackName.setTypeface(FontHelper.mainFont(context))
            durationView.setTypeface(FontHelper.mainFont(context))
            sizeView.setTypeface(FontHelper.mainFont(context))
            downloadImage = convertView.findViewById(R.id.download_audio)
            playView = convertView.findViewById(R.id.play_audio)
            audioSeek = convertView.findViewById(R.id.seekAudio)
            divider = convertView.findViewById(R.id.divider)
            foregroundFrame = convertView.findViewById(R.id.foregroundFrame)
            playView.setTypeface(FontHelper.mainFont(context))
        }
    }

    /**
     * The status comes from the book's flags: isSubMode and isBought together give the combined
     * type, either one alone gives its own type, and neither gives null. true maps to Original and
     * false to Stream. The price is truncated by toInt.
     */
    private fun sendDownloadAnalytics(forDownloadOriginal: Boolean) {
        val productStatusTypeEnum: ProductStatusType? = if (book!!.isSubMode && book.isBought) {
            ProductStatusType.Ritail_Fidiplus
        } else if (book.isSubMode) {
            ProductStatusType.Fidiplus
        } else if (book.isBought) {
            ProductStatusType.retail
        } else {
            null
        }

        val downloadType: DownloadType = if (forDownloadOriginal)DownloadType.Original else DownloadType.Stream
        context.getAnalyticService().sendDownloadEvent(downloadType, book.format,
            book.price.toInt(), book.bookId, book.bookName, book.publisher, book.contentType,
            book.getHandleModel().getMethod(), book.author, productStatusTypeEnum,
            book.narrator)
    }

    private fun playVideoTrack(track: MediaTrack, fileExistence: Boolean) {
        VideoPlayRepository(context).play(track)
    }




    /**
     * Download state is read from AudioPreference by book and track id.
     */
    private fun isTrackExist(bookId: String, trackId: String): Boolean {
        return AudioPreference.trackIsExist(bookId, trackId)
    }

    /**
     * Rebinds every row and is skipped while no list is set.
     */
    fun refresh() {
        if (this.trackList == null) {
            return
        }
        this.notifyDataSetChanged()
    }

    /**
     * No notify call is made here, so refresh must follow for the new list to be drawn.
     */
    fun setDataList(audioList: java.util.ArrayList<MediaTrack>) {
        this.trackList = audioList
    }

    /**
     * mediaTrack.index must be a valid position in the list: the track is replaced at that slot
     * and only that row is rebound.
     */
    fun singleUpdate(mediaTrack: MediaTrack) {
        if (trackList != null)
            trackList!![mediaTrack.index] = mediaTrack
        notifyItemChanged(mediaTrack.index)
    }

    /**
     * position should be the row of uniqueId; otherwise the new percent appears only when that
     * track's row is next bound.
     */
    fun updateProgress(percent: Int, uniqueId: String, position: Int) {
        progress = percent
        progressUniqueId = uniqueId
        notifyItemChanged(position)
    }

    fun showLoadingForTrack(showLoading: Boolean, track: String) {
    }
}
