/*
 * Drives the full-screen and mini audio player for a book or podcast track. It takes notifications
 * from AudioNotificationManager and Android broadcasts, and draws the current track from them:
 * play state, progress, buffering, loading, download and sleep-timer state. User actions on the
 * player become calls on MediaController and AudioPlayerService, on the sleep, download and
 * playlist services, and on the sliding panel in MainActivity. The current mediaTrack and book are
 * shared by every method. manageReceiver(true) in onResume and manageReceiver(false) in onPause
 * register and remove every observer and receiver as a pair.
 */
package com.briteTec.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.App
import com.belvoNex.menuView.core.SuperBottomSheetListView
import com.welnonex.MainActivity
import com.briteTec.manager.AudioNotificationManager
import com.briteTec.manager.AudioPlayerService
import com.briteTec.manager.AudioPreference
import com.briteTec.manager.DownloadAudioService
import com.briteTec.manager.MediaController
import com.briteTec.manager.PlayerSleepControlService
import com.briteTec.manager.TimeConverterUtil
import com.briteTec.phonemidea.AudioPlayListRepo
import com.briteTec.sheets.DrivingModeSheet
import com.briteTec.sheets.PlaybackSleepActionItem
import com.briteTec.sheets.PlaybackSleepListCreator
import com.briteTec.sheets.PlaybackSpeedActionItem
import com.briteTec.sheets.PlaybackSpeedListCreator
import com.briteTec.slidinguppanelhelper.SlidingUpPanelLayout
import com.briteTec.uicomponent.CircularSeekBar
import com.briteTec.utils.SleepUtils
import com.briteTec.utils.SpeedUtils
import com.torveNex.ProductPageCoverView
import com.facebook.drawee.view.SimpleDraweeView
import com.galtemex.analyticsmodule.AnalyticService
import com.galtemex.analyticsmodule.events.DownloadType
import com.galtemex.analyticsmodule.events.FormatType
import com.galtemex.analyticsmodule.events.ItemType
import com.galtemex.analyticsmodule.events.ProductStatusType
import com.fennodor.AnalyticEventName
import com.fennodor.CoreAnalyticsHandler
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.FrescoLoader
import com.fennodor.helpers.PersianClass
import com.fennodor.superDialog.DialogBuilder
import com.fennodor.superDialog.SDialogType
import com.fennodor.superDialog.SuperDialogButtonModel
import com.quarevex.ProductOverviewFragment
import com.soldaria.R
import com.dorririx.FragmentCentralManger
import com.ixritix.SoundPlayRepository

import dagger.hilt.android.AndroidEntryPoint

import fennodor.bookModule.databases.BooksSQLiteHelper
import fennodor.bookModule.databases.CoreBookTableHelper
import fennodor.bookModule.databases.DownloadQueueTableHelper
import fennodor.bookModule.helper.toViewItem
import fennodor.bookModule.model.HoldBook
import fennodor.bookModule.model.MediaTrack

import java.util.concurrent.TimeUnit

import javax.inject.Inject

/**
 * Player screen fragment. It is created through the companion newInstance variants, which set
 * mediaTrack and book directly as fields, and it implements the notification delegate, click and
 * seek-bar callbacks itself. Hilt injects analyticService before the view is built.
 */
@AndroidEntryPoint
class SoundPlayerFragment : Hilt_SoundPlayerFragment(), View.OnClickListener,
    AudioNotificationManager.NotificationCenterDelegate, SeekBar.OnSeekBarChangeListener {
    @JvmField
    var speedIcon: ImageView? = null

    @JvmField
    var sleepIcon: ImageView? = null

    @JvmField
    var downloadButton: ImageView? = null

    @JvmField
    var downloadLayout: RelativeLayout? = null

    lateinit var coverView: ProductPageCoverView
    lateinit var bookName: TextView

    private lateinit var downloadingFrame: RelativeLayout
    private lateinit var circleProgress: CircularSeekBar

    @JvmField
    var progressBar: SeekBar? = null

    @JvmField
    var prevSecButton: ImageView? = null
    lateinit var btnPlayPause: ImageView
    lateinit var btnPlayPauseMini: ImageView

    @Inject
    lateinit var analyticService: AnalyticService

    /**
     * Can be null after newInstance(), newInstance(mediaTrack) or newInstance(book = null);
     * onCreateView then loads it from BooksSQLiteHelper by the track's bookId, and bindTrack does
     * nothing while it stays null.
     */
    var book: HoldBook? = null

    @JvmField
    var halfTopPlayerLayout: RelativeLayout? = null

    @JvmField
    var toolbarLayout: RelativeLayout? = null

    @JvmField
    var trackName: TextView? = null

    @JvmField
    var narratorText: TextView? = null

    @JvmField
    var loadingContainer: RelativeLayout? = null

    @JvmField
    var minimizeButton: ImageView? = null

    @JvmField
    var seekAudioBar: ProgressBar? = null

    @JvmField
    var tocContainer: LinearLayout? = null

    /**
     * Kept after showDrivingMode so that didReceivedNotification can forward every accepted
     * notification to the open sheet.
     */
    @JvmField
    var drivingModeSheet: DrivingModeSheet? = null
    private var buySampleBookLayout: LinearLayout? = null

    /**
     * The track shown by the screen. updateMediaTrack overwrites it with any non-null track passed
     * in, including every track that comes through didReceivedNotification.
     */
    @JvmField
    var mediaTrack: MediaTrack? = null

    @JvmField
    var coverImage: SimpleDraweeView? = null

    @JvmField
    var speedValue: TextView? = null

    @JvmField
    var sleepValue: TextView? = null

    @JvmField
    var quickBookName: TextView? = null

    @JvmField
    var currentTime: TextView? = null

    @JvmField
    var totalTime: TextView? = null

    @JvmField
    var nextSecButton: ImageView? = null

    @JvmField
    var forwardButton: ImageView? = null

    @JvmField
    var backwardButton: ImageView? = null

    /**
     * Starts true and is then set only by manageReceiver. It gates the panel callbacks,
     * setCollapsedPlayer and setExpandedPlayer, the sample-book sleep toast, and the flag passed
     * to addToBasket.
     */
    private var isReceiverRegistered = true

    fun setSleepValueText(pSleepValueText: String?) {
        sleepValue?.text = pSleepValueText
    }

    /**
     * Receives the "audio.countdown_br" ticks of the sleep timer and shows the time left.
     */
    private val countdownReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            updateCountdown(intent)
        }
    }

    /**
     * Fires when the sleep timer reaches zero. It pauses and stops the player through
     * stopPlayback.
     */
    private val sleepTimerFinishReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            stopPlayback()
        }
    }
    /**
     * Moves the circular download indicator for the displayed track only. The broadcast's book ID
     * must match the book, then the track row looked up by UNIQUE_ID must carry the same uniqId as
     * the "filepath" extra, and that value must equal the displayed track's uniqId.
     */
    private val downloadProgressReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // While the playlist fragment is visible, download progress and completion are left to
            // it and this screen ignores them.
            if (FragmentMediaPlayList.isVisible) return
            val extra = intent.extras
            if (extra != null) {

                try {
                    val serverFileName = extra.getString("filepath")
                    val progress = extra.getInt("result")
                    val bookId = extra.getString("ID")
                    val uniqId =
                        extra.getString("UNIQUE_ID")
                    // A lookup failure in CoreBookTableHelper, or a missing extra, ends in the
                    // catch block below and leaves the indicator as it was.
                    if (book?.bookId == bookId) {
                        val coreBookTableHelper = CoreBookTableHelper.getInstance(context)
                        val clientFileName: String =
                            coreBookTableHelper.getUniqueTrackFile(uniqId).uniqId
                        if (clientFileName == serverFileName)

                            if (mediaTrack?.uniqId == clientFileName) {
                                circleProgress.progress = progress
                                showDownloadProgress()
                            }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
    /**
     * On any finished download it hides the circular indicator and picks the download icon again
     * from the local file check, so a download of another track also resets the indicator.
     */
    private val downloadedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (FragmentMediaPlayList.isVisible) return

            hideDownloadProgress()
            updateDownloadIcon()
        }
    }

    /**
     * Default speed: the speed icon is shown in place of a text label.
     */
    private fun resetSpeedLabel() {
        speedValue?.text = ""
        speedIcon?.visibility = View.VISIBLE
        speedValue?.visibility = View.GONE
    }

    /**
     * The label text goes through PersianClass.farsiNumbers, so any digits in it are shown in
     * Persian form.
     */
    private fun showSpeedLabel(label: String) {
        speedValue?.text = PersianClass.farsiNumbers(label)
        speedIcon?.visibility = View.GONE
        speedValue?.visibility = View.VISIBLE
    }

    private fun showDrivingMode() {
        drivingModeSheet = DrivingModeSheet(this@SoundPlayerFragment)
        drivingModeSheet?.show(childFragmentManager, tag)
    }

    /**
     * With true, the overlay is shown unless the current track exists locally. A local track needs
     * no buffering, so the method returns early and leaves the overlay as it was. With false, the
     * overlay is made INVISIBLE, so it keeps its place in the layout.
     */
    private fun showLoading(flag: Boolean) {
        if (flag) {
            if (updateMediaTrack(mediaTrack)) {
                // a downloaded track needs no loading indicator
                if (AudioPreference.trackIsExist(
                        mediaTrack?.bookId, mediaTrack?.trackId
                    )
                ) {
                    return
                }
            }
            // Goes through the false branch first, which sets the overlay INVISIBLE, and then
            // makes it VISIBLE.
            showLoading(false)
            loadingContainer?.visibility = View.VISIBLE
        } else {
            loadingContainer?.visibility = View.INVISIBLE
        }
    }

    /**
     * Shows the option's name in the sleep label in place of the icon. The countdown receiver then
     * replaces that name with the minutes and seconds left.
     */
    private fun applySleepAction(action: PlaybackSleepActionItem) {
        sleepIcon?.visibility = View.GONE
        sleepValue?.visibility = View.VISIBLE

        val actionTitle = action.name
        setSleepValueText(actionTitle)

        val time = SleepUtils.getSleepValue(action)
        // "At the end" uses no timer. It only raises the MediaController flag, and
        // didReceivedNotification hides the sleep label when a track finishes while that flag is
        // set.
        if (action == PlaybackSleepActionItem.AtTheEnd) {
            MediaController.IS_END_OF_FILE = true
        } else {
            startSleepService(time)
        }
    }

    /**
     * The number of minutes or milliseconds comes from SleepUtils.getSleepValue and reaches the
     * service as the SELECTED_TIME extra, which requires an attached activity.
     */
    private fun startSleepService(selectedTime: Int) {
        val sleepIntent = Intent(activity, PlayerSleepControlService::class.java)
        sleepIntent.putExtra("SELECTED_TIME", selectedTime)
        requireActivity().startService(sleepIntent)
    }

    /**
     * Also clears the end-of-file flag, so choosing Off or a timed option after "At the end"
     * cancels the end-of-track stop. The service is stopped only when it reports itself running.
     */
    private fun stopSleepService() {
        MediaController.IS_END_OF_FILE = false
        if (PlayerSleepControlService.isRunning) {
            activity?.stopService(Intent(activity, PlayerSleepControlService::class.java))
        }
    }

    /**
     * Picks the icon by checking for the local file under book?.bookId, not mediaTrack.bookId. A
     * null book therefore checks with a null ID.
     */
    fun updateDownloadIcon() {
        if (AudioPreference.trackIsExist(
                book?.bookId,
                mediaTrack?.trackId
            )
        ) downloadButton?.setImageResource(R.drawable.ic_downloaded_player)
        else downloadButton?.setImageResource(R.drawable.ic_download_player)
    }


    /**
     * Both the full play button and the mini play button take the same icon from MediaController's
     * paused state: a play icon while paused, a pause icon while playing.
     */
    private fun updatePlayPauseIcons() {
        val icon =
            if (MediaController.getInstance().isAudioPaused) R.drawable.ic_play_player else R.drawable.ic_pause_player
        btnPlayPause.setImageResource(icon)
        btnPlayPauseMini.setImageResource(icon)
    }

    /**
     * The runnable runs at once on the calling thread and is not posted anywhere.
     */
    private fun onBuffering(mediaTrack: MediaTrack?) {
        val popupRunnable = Runnable {
            if (mediaTrack != null) {
                // The seek bar max is SEEK_SCALE (1000), so the factor 10 maps a buffer percent
                // onto it: 50 gives secondaryProgress 500, half of the bar.
                progressBar?.secondaryProgress = mediaTrack.bufferPercent * 10
            }
        }
        popupRunnable.run()
    }

    /**
     * Scales the track's progress onto both bars, then calls onProgressChanged directly so the
     * time labels refresh even when the bar value is the same.
     */
    private fun onProgressUpdate(mediaTrack: MediaTrack?) {
        val updateProgress =
            Runnable {
                if (mediaTrack != null && progressBar != null) {

                    // Example: audioProgress 0.42 times SEEK_SCALE 1000 gives 420, which fills 42%
                    // of a bar whose max is 1000.
                    val progress = (mediaTrack.audioProgress * SEEK_SCALE).toInt()
                    progressBar?.progress = progress
                    seekAudioBar?.progress = progress
                    onProgressChanged(progressBar!!, progress, false)
                }
            }
        updateProgress.run()
    }

    /**
     * Refreshes the play and pause icons, then rebinds titles, narrator and cover for the given
     * track. A null track changes nothing.
     */
    private fun onTrackBuffered(mediaTrack: MediaTrack?) {
        if (mediaTrack == null) return
        if (MediaController.getInstance().isAudioPaused) updatePlayPauseIcons()
        else updatePlayPauseIcons()
        bindTrack(mediaTrack)
    }

    /**
     * Splits the remaining milliseconds into whole minutes and leftover seconds. Example: 125000
     * ms gives 2 minutes and 125 − 120 = 5 seconds, shown as " 2 : 5 " in Persian digits. A
     * missing extra counts as 0 and gives "0 : 0".
     */
    private fun updateCountdown(intent: Intent) {
        if (intent.extras != null) {
            val timeLeft = intent.getLongExtra(
                "MillisUntilFinished",
                0L
            )

            // hide sleep icon
            sleepIcon?.visibility = View.GONE

            // show sleep time
            val value = String.format(
                "%d : %d ",
                TimeUnit.MILLISECONDS.toMinutes(timeLeft),
                TimeUnit.MILLISECONDS.toSeconds(timeLeft) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(timeLeft)
                )
            )
            val text = PersianClass.farsiNumbers(String.format(" %s", value))
            setSleepValueText(text)
        }
    }

    /**
     * A warning dialog with only the yes button set. Choosing it deletes the local file of the
     * current track and switches the icon back to the download icon.
     */
    private fun showDeleteConfirmation() {
        val dialog = DialogBuilder(activity)
        dialog.apply { setMessage(getString(R.string.delete_audio_is_playing)) }
        dialog.apply { setButton(
            SuperDialogButtonModel(
                titleRes = R.string.yes,
                onClicked = {
                    AudioPreference.deleteTrack(mediaTrack)
                    updateDownloadIcon()
                }
            )
        ) }
        dialog.build().show(SDialogType.WARNING)
    }

    /**
     * Runs when the sleep timer finishes. It pauses the current track, shows the play icon, puts
     * the sleep icon back and stops the player service.
     */
    private fun stopPlayback() {
        MediaController.getInstance().pauseAudio(mediaTrack)
        updatePlayPauseIcons()
        hideSleepValue()
        AudioPlayerService.stopAndCleanSoundPlayer()
    }

    /**
     * Despite its name, the parameter enables navigation. Both buttons are disabled for false,
     * which covers samples and podcasts. With true, each button is enabled only when the playlist
     * has a track on that side of the playing one.
     */
    private fun updateNavButtons(loading: Boolean) {
        forwardButton?.isEnabled = loading && hasNextTrack()
        backwardButton?.isEnabled = loading && hasPreviousTrack()
    }

    /**
     * Ignores null tracks. Any other track first replaces mediaTrack, even if it is not the one
     * that was shown before, and is forwarded to the driving-mode sheet before the UI is updated
     * by id.
     */
    override fun didReceivedNotification(id: Int, mediaTrack: MediaTrack?) {
        if (mediaTrack == null || !updateMediaTrack(mediaTrack)) return
        drivingModeSheet?.didReceivedNotification(id, mediaTrack)
        if (id == AudioNotificationManager.audioTrackFinished) {
            // When playback was set to stop at the end of the file, the sleep label gives way to
            // the icon as the track finishes.
            if (MediaController.IS_END_OF_FILE) hideSleepValue()
            onProgressUpdate(mediaTrack)
        } else if (id == AudioNotificationManager.audioLoading) {
            showLoading(true)
        } else if (id == AudioNotificationManager.audioBuffered) {
            showLoading(false)
            onTrackBuffered(mediaTrack)
        } else if (id == AudioNotificationManager.audioProgressDidChanged) {
            onProgressUpdate(mediaTrack)
        } else if (id == AudioNotificationManager.audioBuffering) {
            onBuffering(mediaTrack)
        } else if (id == AudioNotificationManager.playBackIsReady) {
            showProgressViews()
        } else {
            // audioPause and audioChangeTrack, along with audioPlay, land here and rebind the
            // track. audioPlay also refreshes the download icon and hides the loading overlay.
            onTrackBuffered(mediaTrack)
            if (id == AudioNotificationManager.audioPlay) {
                updateDownloadIcon()
                showLoading(false)
            }
        }
    }

    /**
     * The old timer service is stopped first, so at most one timer runs after a new choice.
     */
    private fun onSleepSelected(selectedAction: PlaybackSleepActionItem) {
        // stop old service
        stopSleepService()

        if (selectedAction == PlaybackSleepActionItem.Off) {
            hideSleepValue()
        } else {
            applySleepAction(selectedAction)
        }
    }

    /**
     * Finds and styles every view, attaches this fragment as click listener, sets the start layout
     * from the panel state and then binds the current track. It runs from onCreateView before any
     * track-specific setup.
     */
    private fun initViews(v: View) {
        downloadingFrame = v.findViewById(R.id.downloadingFrame)
        circleProgress = v.findViewById(R.id.circleProgress)
        val backImageImage = v.findViewById<View>(R.id.coverBackground) as RelativeLayout
        coverImage = v.findViewById(R.id.image_songAlbumbg_mid)
        bookName = v.findViewById<View>(R.id.bookName) as TextView
        buySampleBookLayout = v.findViewById(R.id.buySampleBook)
        coverView = v.findViewById(R.id.coverView)
        speedValue = v.findViewById(R.id.speedValue)
        sleepValue = v.findViewById(R.id.sleepValue)
        bookName.isSelected = true
        currentTime = v.findViewById<View>(R.id.currentTime) as TextView
        totalTime = v.findViewById<View>(R.id.totalTime) as TextView
        bookName.setTypeface(FontHelper.getMainBoldFont(activity))
        totalTime!!.setTypeface(FontHelper.mainFont(activity))
        currentTime!!.setTypeface(FontHelper.mainFont(activity))
        nextSecButton = v.findViewById<View>(R.id.btn_next15) as ImageView
        prevSecButton = v.findViewById<View>(R.id.btn_pre15) as ImageView
        backwardButton = v.findViewById<View>(R.id.btn_backward) as ImageView
        forwardButton = v.findViewById<View>(R.id.btn_forward) as ImageView
        btnPlayPause = v.findViewById<View>(R.id.btn_play) as ImageView
        btnPlayPauseMini = v.findViewById<View>(R.id.btn_play_mini) as ImageView
        speedIcon = v.findViewById<View>(R.id.speedIcon) as ImageView
        sleepIcon = v.findViewById<View>(R.id.sleepIcon) as ImageView
        downloadButton = v.findViewById<View>(R.id.downloadBtn) as ImageView
        downloadLayout = v.findViewById(R.id.downloadLayout)
        trackName = v.findViewById<View>(R.id.track_name) as TextView
        narratorText = v.findViewById<View>(R.id.narrator) as TextView
        minimizeButton = v.findViewById<View>(R.id.minimize) as ImageView
        trackName?.isSelected = true
        tocContainer = v.findViewById(R.id.tocContainer)
        val closePlayer = v.findViewById<View>(R.id.closeAudioPlayerQuick) as ImageView
        val progressLayoutQuick = v.findViewById<View>(R.id.progressContainer) as LinearLayout
        trackName!!.typeface = FontHelper.mainFont(activity)
        narratorText!!.typeface = FontHelper.mainFont(activity)
        loadingContainer = v.findViewById<View>(R.id.loading_container) as RelativeLayout
        seekAudioBar = v.findViewById(R.id.seekAudio)
        // Both bars use SEEK_SCALE as max, which matches the scaling in onProgressUpdate and
        // onStopTrackingTouch.
        seekAudioBar!!.max = SEEK_SCALE
        progressBar = v.findViewById<View>(R.id.progressBar) as SeekBar
        progressBar!!.max = SEEK_SCALE
        seekAudioBar?.progressDrawable
                            ?.setColorFilter(
                                ContextCompat.getColor(
                                    requireActivity(),
                                    R.color.blue_v6
                                ), PorterDuff.Mode.SRC_IN
                            )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            progressBar?.thumb?.setColorFilter(
                ContextCompat.getColor(requireContext(), R.color.blue_v6),
                PorterDuff.Mode.SRC_IN
            )
        }
        progressBar!!.setOnSeekBarChangeListener(this)
        // Streaming-only tracks with an empty URL, and sample tracks, get no download controls.
        if (mediaTrack?.fileUrl?.isEmpty() == true || mediaTrack?.isSample == true) downloadLayout?.visibility =
            View.GONE
        val speedLayout = v.findViewById<View>(R.id.speedFrame)
        val sleepLayout = v.findViewById<View>(R.id.sleepFrame)

        if (SpeedUtils.isAllowToUseSpeed())
            speedLayout.visibility = View.VISIBLE
        else
            speedLayout.visibility = View.GONE

        updateDownloadIcon()
        prevSecButton!!.setOnClickListener(this)
        nextSecButton!!.setOnClickListener(this)
        speedLayout.setOnClickListener(this)
        coverView.setOnClickListener(this)
        sleepLayout.setOnClickListener(this)
        downloadButton!!.setOnClickListener(this)
        downloadingFrame.setOnClickListener(this)
        forwardButton!!.setOnClickListener(this)
        backwardButton!!.setOnClickListener(this)
        minimizeButton!!.setOnClickListener(this)
        tocContainer!!.setOnClickListener(this)
        buySampleBookLayout!!.setOnClickListener(this)
        closePlayer.setOnClickListener(this)
        updatePlayPauseIcons()
        quickBookName = v.findViewById<View>(R.id.bookNameQuick) as TextView
        quickBookName!!.typeface = FontHelper.mainFont(activity)
        quickBookName!!.isSelected = true
        halfTopPlayerLayout = v.findViewById(R.id.layout_of_half_top_player)
        // The listener reads toolbarLayout only when clicked, so it works even though
        // toolbarLayout is assigned a few lines below.
        halfTopPlayerLayout!!.setOnClickListener {
            (activity as MainActivity).slidingUpPanelLayout.panelState =
                SlidingUpPanelLayout.PanelState.EXPANDED
            halfTopPlayerLayout!!.visibility = View.INVISIBLE
            toolbarLayout!!.visibility = View.VISIBLE
        }
        toolbarLayout = v.findViewById<View>(R.id.layoutOfAudioPlayerToolbar) as RelativeLayout
        val rewindQuick = v.findViewById<View>(R.id.player_previous_smallplayer) as ImageView
        rewindQuick.setOnClickListener(this)
        v.findViewById<View>(R.id.drivingMode).setOnClickListener(this)
        btnPlayPause.setOnClickListener(this)
        btnPlayPauseMini.setOnClickListener(this)

        // This must stay after toolbarLayout is assigned, since both layout setters dereference it
        // with !!.
        if ((activity as MainActivity).slidingUpPanelLayout.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            setExpandedPlayer()
        } else {
            setCollapsedPlayer()
        }

        (activity as MainActivity).slidingUpPanelLayout.setPanelSlideListener(object :
            SlidingUpPanelLayout.PanelSlideListener {
            override fun onPanelSlide(panel: View, slideOffset: Float) {
                if (!isReceiverRegistered) return
                // Only offsets strictly between 0 and 1, meaning mid-drag, fade the mini bar. The
                // end states are set by onPanelCollapsed and onPanelExpanded.
                if (slideOffset > 0 && slideOffset < 1) {
                    toolbarLayout?.visibility = View.INVISIBLE
                    halfTopPlayerLayout?.visibility = View.VISIBLE

                    // The mini bar fades out as the panel opens: offset 0.3 gives alpha 0.7.
                    halfTopPlayerLayout?.alpha = 1 - slideOffset
                    (activity as MainActivity).startAnimationForFragment(slideOffset)
                }
            }

            override fun onPanelAnchored(panel: View) {
            }

            override fun onPanelCollapsed(panel: View) {
                setCollapsedPlayer()
            }

            override fun onPanelExpanded(panel: View) {
                if (!isReceiverRegistered) return
                (activity as MainActivity).startAnimationForFragment(1f)
                setExpandedPlayer()
            }

            override fun onPanelHidden(panel: View) {}
        })
        // Runs after every view is assigned, since bindTrack writes to bookName, coverView and
        // coverImage.
        bindTrack(mediaTrack)

    }

    /**
     * Without a playing track, an empty uniqId is passed to the playlist check.
     */
    private fun hasNextTrack() =
        !AudioPlayListRepo.isThisLastTrack(MediaController.getInstance().playingSongDetail?.uniqId ?: "")


    private fun hasPreviousTrack() =
        !AudioPlayListRepo.isThisFirstTrack(MediaController.getInstance().playingSongDetail?.uniqId ?: "")

    /**
     * Replaces the field only with a non-null track and reports whether it did. A true result
     * therefore also means mediaTrack is non-null for the !! that follows it.
     */
    private fun updateMediaTrack(mediaTrack: MediaTrack?): Boolean {
        if (mediaTrack != null) {
            this.mediaTrack = mediaTrack
            return true
        }
        return false
    }

    /**
     * Registration and removal must come in pairs: unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered. onResume and onPause keep
     * the calls paired. The same nine notification ids and four broadcast receivers appear in both
     * branches.
     */
    fun manageReceiver(register: Boolean) {
        isReceiverRegistered = register
        if (register) {
            AudioNotificationManager.getInstance()
                .addObserver(this, AudioNotificationManager.audioPlay)
            AudioNotificationManager.getInstance()
                .addObserver(this, AudioNotificationManager.playBackIsReady)
            AudioNotificationManager.getInstance()
                .addObserver(this, AudioNotificationManager.audioPause)
            AudioNotificationManager.getInstance()
                .addObserver(this, AudioNotificationManager.audioLoading)
            AudioNotificationManager.getInstance()
                .addObserver(this, AudioNotificationManager.audioBuffered)
            AudioNotificationManager.getInstance()
                .addObserver(this, AudioNotificationManager.audioChangeTrack)
            AudioNotificationManager.getInstance()
                .addObserver(this, AudioNotificationManager.audioProgressDidChanged)
            AudioNotificationManager.getInstance()
                .addObserver(this, AudioNotificationManager.audioTrackFinished)
            AudioNotificationManager.getInstance()
                .addObserver(this, AudioNotificationManager.audioBuffering)

            // These four broadcasts drive the sleep countdown, the sleep stop, the download
            // progress and the download completion.
            activity?.registerReceiver(countdownReceiver, IntentFilter("audio.countdown_br"))
            activity?.registerReceiver(
                sleepTimerFinishReceiver,
                IntentFilter("sleepTime_timer_finish")
            )
            activity?.registerReceiver(
                downloadProgressReceiver,
                IntentFilter("progress.com.audio.downloadmanager")
            )
            activity?.registerReceiver(
                downloadedReceiver,
                IntentFilter(DownloadAudioService.BOOK_DOWNLOADED_KEY)
            )
        } else {
            AudioNotificationManager.getInstance()
                .removeObserver(this, AudioNotificationManager.audioPlay)
            AudioNotificationManager.getInstance()
                .removeObserver(this, AudioNotificationManager.audioPause)
            AudioNotificationManager.getInstance()
                .removeObserver(this, AudioNotificationManager.playBackIsReady)
            AudioNotificationManager.getInstance()
                .removeObserver(this, AudioNotificationManager.audioLoading)
            AudioNotificationManager.getInstance()
                .removeObserver(this, AudioNotificationManager.audioBuffered)
            AudioNotificationManager.getInstance()
                .removeObserver(this, AudioNotificationManager.audioChangeTrack)
            AudioNotificationManager.getInstance()
                .removeObserver(this, AudioNotificationManager.audioProgressDidChanged)
            AudioNotificationManager.getInstance()
                .removeObserver(this, AudioNotificationManager.audioTrackFinished)
            AudioNotificationManager.getInstance()
                .removeObserver(this, AudioNotificationManager.audioBuffering)

            // With no attached activity these calls are skipped, just as registration was.
            activity?.unregisterReceiver(countdownReceiver)
            activity?.unregisterReceiver(sleepTimerFinishReceiver)
            activity?.unregisterReceiver(downloadProgressReceiver)
            activity?.unregisterReceiver(downloadedReceiver)
        }
    }

    private fun playNextTrack() {
        MediaController.getInstance().playNextSong()
    }

    private fun playPreviousTrack() {
        MediaController.getInstance().playPreviousSong()
    }

    /**
     * Sends each clickable view to its action by view id. Some ids, such as playBtn, nextSecBtn
     * and prevSecBtn, are not set up in initViews and match only if other views use this fragment
     * as their listener.
     */
    override fun onClick(v: View) {
        val id = v.id

        if (id == R.id.btn_play_mini || id == R.id.btn_play || id == R.id.playBtn) playPauseEvent()
        else if (id == R.id.btn_forward) playNextTrack()
        else if (id == R.id.btn_backward) playPreviousTrack()
        else if (id == R.id.minimize) {
            (activity as MainActivity).slidingUpPanelLayout.panelState =
                SlidingUpPanelLayout.PanelState.COLLAPSED

        } else if (id == R.id.tocContainer && this.book != null) {
            val activity = activity as MainActivity?
            activity!!.setPlayListFragment(book!!)
        } else if (id == R.id.speedFrame) {
            showSpeedPopup()
        } else if (id == R.id.sleepFrame) {
            // Sample tracks get a toast in place of the sleep menu, but only while the fragment is
            // registered.
            if (
                updateMediaTrack(mediaTrack) &&
                mediaTrack!!.isSample &&
                isReceiverRegistered
            ) {
                Toast.makeText(
                    activity,
                    getString(R.string.useSampleBook),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                showSleepPopup()
            }
        } else if (id == R.id.buySampleBook) {
            // The book is read fresh from the database here, not taken from the field, and it goes
            // to the basket only when the user does not own it. Errors from addToBasket are
            // printed and swallowed.
            val manager = BooksSQLiteHelper(activity)
            val book = manager.getBookWithID(mediaTrack!!.bookId)
            if (updateMediaTrack(mediaTrack) &&
                book != null &&
                !book.isOwner
            )
                try {
                    ProductOverviewFragment.addToBasket(
                        requireActivity(),
                        mediaTrack!!.bookId,
                        isReceiverRegistered
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
        } else if (id == R.id.closeAudioPlayerQuick) {
            AudioPlayerService.stopAndCleanSoundPlayer()
        } else if (id == R.id.coverView) {
            if (updateMediaTrack(mediaTrack)) {
                FragmentCentralManger(requireActivity()).replaceFragment(
                    ProductOverviewFragment.newInstance(
                        mediaTrack!!.bookId,
                        false
                    )
                )
                (activity as MainActivity?)!!.slidingUpPanelLayout.panelState =
                    SlidingUpPanelLayout.PanelState.COLLAPSED
            }
        } else if (id == R.id.drivingMode) {
            showDrivingMode()
        } else if (id == R.id.btn_next15 || id == R.id.nextSecBtn) {
            MediaController.getInstance().secNextSong()
        } else if (id == R.id.btn_pre15 || id == R.id.prevSecBtn || id == R.id.player_previous_smallplayer) {
            MediaController.getInstance().secPrevSong()
        } else if (id == R.id.downloadingFrame) {
            // Tapping the running download indicator cancels it: a broadcast asks
            // DownloadAudioService to stop this uniqId, and the track is removed from the download
            // queue table.
            val context: Context? = context
            context?.sendBroadcast(
                Intent(DownloadAudioService.DOWNLOAD_AUDIO_FILE_CANCEL).putExtra(
                    "UNIQUE_ID",
                    mediaTrack?.uniqId
                )
            )
            DownloadQueueTableHelper.getInstance(this.context)
                .deleteFromQueue(mediaTrack?.uniqId)
        } else if (id == R.id.downloadBtn) {
            // The same button toggles: a local file leads to the delete confirmation, otherwise it
            // starts a download. The indicator is shown right away, and a download analytics event
            // is sent, which needs book to be non-null.
            if (AudioPreference.trackIsExist(
                    book?.bookId,
                    mediaTrack?.trackId
                )
            ) showDeleteConfirmation()
            else {
                showDownloadProgress()
                SoundPlayRepository(requireContext()).downloadAudioDetail(mediaTrack)
                sendDownloadAnalytics(true)
            }
        }
    }

    /**
     * Inflates the layout, fills in a missing book, builds the views, then picks the speed label,
     * the bottom layout (buy sample, none for podcasts, or table of contents) and the loading
     * state. It finishes with a read/listen analytics event.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View =
            inflater.inflate(R.layout.fragment_audio_player, container, false)
        if (book == null && updateMediaTrack(mediaTrack)) {
            book =
                BooksSQLiteHelper(App.applicationContext)
                    .getBookWithID(mediaTrack!!.bookId)
        }

        initViews(view)
        if (updateMediaTrack(mediaTrack)) {
            onTrackBuffered(mediaTrack)
            // Loads this book's playlist into AudioPlayListRepo, which hasNextTrack and
            // hasPreviousTrack later read.
            AudioPlayListRepo.getListFromDB(
                App.applicationContext, mediaTrack!!.bookId
            )
            if (SpeedUtils.isSpeedDefault()) resetSpeedLabel()
            else showSpeedLabel(getString(SpeedUtils.getSpeedPlayerLabel()))
        }
        if (updateMediaTrack(mediaTrack) && mediaTrack!!.isSample)
            showBuySampleLayout()
        else if (book?.isPodcast() == true)
            hideTocAndBuyLayouts()
        else
            showTocLayout()
        val currentPlayingSong: MediaTrack? =
            MediaController.getInstance().playingSongDetail
        // Loading overlay rules: the same track paused in the controller hides the overlay and
        // restores its progress; a track with no local file shows the overlay only if nothing is
        // playing; a local file always hides it, through the check below.
        if (currentPlayingSong?.uniqId == mediaTrack?.uniqId && MediaController.getInstance().isAudioPaused) {
            showLoading(false)
            onProgressUpdate(MediaController.getInstance().playingSongDetail)
        } else if (updateMediaTrack(mediaTrack) &&
            !AudioPreference.trackIsExist(
                mediaTrack!!.bookId,
                mediaTrack!!.trackId
            )
        ) {
            if (MediaController.getInstance().isPlayingAudio) showLoading(false)
            else showLoading(true)
        }
        if (
            updateMediaTrack(mediaTrack) &&
            AudioPreference.trackIsExist(mediaTrack!!.bookId, mediaTrack!!.trackId)
        ) showLoading(false)
        // Podcasts are reported as ItemType.Podcast and every other book as Audiobook, along with
        // the book's sample status.
        if (book != null) analyticService.sendReadListenEvent(
            FormatType.AUDIO,
            if (book!!.isPodcast()) ItemType.Podcast else ItemType.Audiobook,
            book!!.isSample(context),
            book!!.toViewItem()
        )
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Pairs with manageReceiver(true) in onResume, so the fragment stops getting updates while it
     * is not in the foreground.
     */
    override fun onPause() {
        super.onPause()
        manageReceiver(false)
    }

    /**
     * The labels come from the player's position and duration, not from the progress argument.
     * While the user drags, they keep showing the playing position, because the seek happens only
     * in onStopTrackingTouch. A missing player shows 0 for both.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val position = MediaController.getInstance().audioPlayer?.currentPosition ?: 0L

        val duration = MediaController.getInstance().audioPlayer?.duration ?: 0L

        // Milliseconds become whole seconds before formatting: 90500 ms gives 90 s.
        val currentTimeStr = TimeConverterUtil.convertToHumanReadable((position / 1000).toInt())
        val totalTimeStr = TimeConverterUtil.convertToHumanReadable((duration / 1000).toInt())
        currentTime?.text = PersianClass.farsiNumbers(currentTimeStr)
        totalTime?.text = PersianClass.farsiNumbers(totalTimeStr)
    }

    /**
     * Registers the observers and receivers again. Unless the controller is still preparing, it
     * shows the seek views and hides the overlay, then rebinds from whatever track the controller
     * is playing.
     */
    override fun onResume() {
        super.onResume()
        manageReceiver(true)
        if (MediaController.getInstance().isPreparing == false) {
            showProgressViews()
            showLoading(false)
        }
        // Binds the controller's playing track without storing it in mediaTrack.
        onTrackBuffered(MediaController.getInstance().playingSongDetail)
        CoreAnalyticsHandler.sendEventToAnalytics(
            activity,
            AnalyticEventName.AudioPlayerOpen.name
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE")
        super.onSaveInstanceState(outState)
    }

    /**
     * The flag stays set for the whole drag and is cleared in onStopTrackingTouch.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {
        MediaController.getInstance().changeProgressByUser = true
    }

    /**
     * The flag is cleared before seeking. The divisor is SEEK_SCALE, so the seek gets a 0..1
     * fraction back, e.g. progress 250 / 1000 = 0.25.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        MediaController.getInstance().changeProgressByUser = false
        MediaController.getInstance()
            .seekToProgress(seekBar.progress.toFloat() / SEEK_SCALE)
    }

    /**
     * The current choice is highlighted from the service's stored sleep time, and the selected
     * item is passed on to onSleepSelected.
     */
    private fun showSleepPopup() {
        val creator = PlaybackSleepListCreator()
        SuperBottomSheetListView(
            dataList = creator,
            lastSelected = SleepUtils.getSleepTitle(PlayerSleepControlService.sleepTime),
            callback = { item, _ ->
                onSleepSelected(item.action as PlaybackSleepActionItem)
            }
        ).show(childFragmentManager, SoundPlayerFragment::class.java.simpleName)
    }

    /**
     * Does nothing without a current track. Otherwise it flips the controller between paused and
     * playing and redraws both play buttons.
     */
    fun playPauseEvent() {
        if (!updateMediaTrack(mediaTrack)) {
            return
        }
        if (MediaController.getInstance().isAudioPaused) {
            MediaController.getInstance().resumeAudio()
            updatePlayPauseIcons() // update play/pause icons

        } else {
            MediaController.getInstance().pauseAudio()
            updatePlayPauseIcons()

        }
    }

    /**
     * Applies the chosen speed to the controller at once and saves it under the current book ID,
     * which requires a non-null mediaTrack. The Zero item resets to the icon, and any other item
     * shows its menu title as the label.
     */
    fun showSpeedPopup() {
        val creator = PlaybackSpeedListCreator()
        SuperBottomSheetListView(
            dataList = creator,
            lastSelected = SpeedUtils.getSpeedPlayer(),
            callback = { item, _ ->
                val action = (item.action) as PlaybackSpeedActionItem
                MediaController.getInstance().setSpeed(SpeedUtils.getSpeed(action.name))
                AudioPreference.setSpeed(
                    requireActivity(),
                    mediaTrack!!.bookId,
                    action.name
                )
                if (action == PlaybackSpeedActionItem.Zero) resetSpeedLabel()
                else showSpeedLabel(getString(item.titleMenu))
            }
        ).show(childFragmentManager, SoundPlayerFragment::class.java.simpleName)
    }

    /**
     * Requires a non-null book whose price parses as an Integer; otherwise parseInt throws
     * NumberFormatException. The only caller passes true, so the event is always of type Original.
     */
    private fun sendDownloadAnalytics(isOriginal: Boolean) {
        // Status order: subscription and bought → Ritail_Fidiplus, subscription only → Fidiplus,
        // bought only → retail, neither → null.
        val priceStatusType: ProductStatusType? = if (book!!.isSubMode && book!!.isBought())
            ProductStatusType.Ritail_Fidiplus
        else if (book!!.isSubMode) ProductStatusType.Fidiplus
        else if (book!!.isBought) ProductStatusType.retail
        else null
        val downloadType = if (isOriginal) DownloadType.Original else DownloadType.Stream
        analyticService.sendDownloadEvent(
            downloadType,
            book!!.format,
            Integer.parseInt(book!!.price),
            book!!.bookId,
            book!!.bookName,
            book!!.publisher,
            book!!.contentType,
            book!!.handleModel.method,
            book!!.author,
            priceStatusType,
            book!!.narrator
        )
    }

    /**
     * Full books: table of contents shown, buy-sample hidden, and next/previous buttons enabled
     * where the playlist has neighbours.
     */
    private fun showTocLayout() {
        updateNavButtons(true)
        tocContainer?.visibility = View.VISIBLE
        buySampleBookLayout?.visibility = View.GONE
    }

    /**
     * Shows the mini bar and hides the toolbar. Like setExpandedPlayer, it is a no-op while
     * unregistered.
     */
    fun setCollapsedPlayer() {
        if (!isReceiverRegistered) return
        halfTopPlayerLayout!!.visibility = View.VISIBLE
        toolbarLayout!!.visibility = View.INVISIBLE
    }

    fun setExpandedPlayer() {
        if (!isReceiverRegistered) return
        halfTopPlayerLayout!!.visibility = View.INVISIBLE
        toolbarLayout!!.visibility = View.VISIBLE
    }

    /**
     * Writes the titles, the narrator or singer line and the covers for one track. It needs both
     * book and track and returns early otherwise.
     */
    private fun bindTrack(mediaTrack: MediaTrack?) {
        if (book == null || mediaTrack == null) return
        val bookName = mediaTrack.bookName
        bookName.also { this.bookName.text = it }

        // Music shows the book's author behind a fixed label. Other items show the sample track's
        // narrator, or the book's, behind another label, and show nothing when that narrator is
        // the literal text "null".
        if (book?.isMusic() == true)
            narratorText?.text = "خواننده: " + book?.author

        else narratorText?.text =
            if (mediaTrack.isSample) {
                if (mediaTrack.narrator != "null") "راوی: " + mediaTrack.narrator
                else ""
            } else {
                if (book!!.narrator != "null") "راوی: " + book!!.narrator
                else ""
            }

        // Samples use the track's own image, everything else the book cover. The blurred
        // background below always uses the book cover, read before setCover replaces it.
        val coverImage: String? =
            if (mediaTrack.isSample) mediaTrack.bookImage
            else book?.getCover()
        FrescoLoader.loadWithBlurForPlayer(
            requireContext(),
            book?.getCover(),
            this.coverImage!!
        )

        // For samples, the book's format and contentType are overwritten on the held object before
        // coverView draws it.
        if (mediaTrack.isSample) {
            book?.format = "audio"
            book?.contentType = "book"
        }
        book?.setCover(coverImage)
        coverView.clearView()
        coverView.initData(book!!)

        val effectiveMediaName = PersianClass.farsiNumbers(bookName)
        val effectiveTrackName = PersianClass.farsiNumbers(mediaTrack.trackName)
        quickBookName?.let {
            // The mini bar shows "book - track", both with Persian digits.
            it.text = String.format("%s - %s", effectiveMediaName, effectiveTrackName)
        }
        trackName?.text = effectiveTrackName
    }

    /**
     * The download button and the circular indicator take turns: exactly one of them is visible
     * after either call.
     */
    fun hideDownloadProgress() {
        downloadingFrame.visibility = View.GONE
        downloadButton?.visibility = View.VISIBLE
    }

    fun showDownloadProgress() {
        downloadingFrame.visibility = View.VISIBLE
        downloadButton?.visibility = View.GONE
    }

    private fun hideSleepValue() {
        sleepValue?.visibility = View.GONE
        sleepIcon?.visibility = View.VISIBLE
    }

    /**
     * Called on playBackIsReady and in onResume when the controller is not preparing. The seek bar
     * and both time labels become visible.
     */
    private fun showProgressViews() {
        progressBar?.visibility = View.VISIBLE
        currentTime?.visibility = View.VISIBLE
        totalTime?.visibility = View.VISIBLE
    }

    /**
     * Podcasts have neither a table of contents nor a buy-sample link, and the navigation buttons
     * are disabled.
     */
    private fun hideTocAndBuyLayouts() {
        updateNavButtons(false)
        tocContainer?.visibility = View.GONE
        buySampleBookLayout?.visibility = View.GONE
    }

    /**
     * Sample tracks show the buy link in place of the table of contents, and the navigation
     * buttons are disabled.
     */
    private fun showBuySampleLayout() {
        updateNavButtons(false)
        tocContainer?.visibility = View.GONE
        buySampleBookLayout?.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Shared max for both progress bars and the divisor that turns bar positions back into a
         * 0..1 fraction.
         */
        const val SEEK_SCALE = 1000

        /**
         * Uses the controller's currently playing track, which can be null.
         */
        fun newInstance(book: HoldBook): SoundPlayerFragment {
            val fragment = SoundPlayerFragment()
            fragment.mediaTrack = MediaController.getInstance().playingSongDetail
            fragment.book = book
            fragment.arguments = Bundle()
            return fragment
        }

        /**
         * Shows a given track and book, which need not be the one playing.
         */
        fun newInstance(book: HoldBook, mediaTrack: MediaTrack): SoundPlayerFragment {
            val fragment = SoundPlayerFragment()
            fragment.mediaTrack = mediaTrack
            fragment.book = book
            fragment.arguments = Bundle()
            return fragment
        }

        /**
         * Without a book, onCreateView loads it from the database by the playing track's bookId.
         */
        fun newInstance(): SoundPlayerFragment {
            val fragment = SoundPlayerFragment()
            fragment.mediaTrack = MediaController.getInstance().playingSongDetail
            fragment.arguments = Bundle()
            return fragment
        }

        /**
         * Takes the given track; the book is looked up in onCreateView.
         */
        fun newInstance(mediaTrack: MediaTrack): SoundPlayerFragment {
            val fragment = SoundPlayerFragment()
            fragment.mediaTrack = mediaTrack
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
