/*
 * Shows one book's track list, for audio or video, and lets the user play, delete and download its
 * tracks. The list is loaded first from the local database and then from a server fetch, which
 * stores or updates each returned track and reloads the list. AudioPlayListRepo.playlist feeds
 * AdapterForAllTrackList. refreshTrackStatus recomputes two flags, which pick one of three
 * AllDownloadState values; that state sets the download-all button's label and click action.
 * onResume registers observers and broadcast receivers through manageReceiver(true), and onPause
 * removes them. fragmentIsRunning follows that pairing, so callbacks that arrive while paused or
 * destroyed return early.
 */
package com.briteTec.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.App
import com.welnonex.MainActivity
import com.briteTec.adapter.AdapterForAllTrackList
import com.briteTec.manager.AudioNotificationManager
import com.briteTec.manager.AudioPreference
import com.briteTec.manager.DownloadAudioService
import com.briteTec.manager.MediaController
import com.briteTec.phonemidea.AudioPlayListRepo
import com.briteTec.phonemidea.AudioPlayerUtility
import com.briteTec.slidinguppanelhelper.SlidingUpPanelLayout
import com.torveNex.CoverView
import com.fennodor.AnalyticEventName
import com.fennodor.CoreAnalyticsHandler
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.KeyMapper
import com.fennodor.helpers.PersianClass
import com.fennodor.helpers.StaticMethods
import com.fennodor.superClasses.BaseFragment
import com.fennodor.superDialog.DialogBuilder
import com.fennodor.superDialog.SDialogType
import com.fennodor.superDialog.SuperDialogButtonModel
import com.soldaria.R
import com.ixritix.MediaContentRepository
import com.ixritix.SoundPlayRepository
import com.ixritix.VideoPlayRepository
import com.melleRio.MediaTOCViewModel
import fennodor.bookModule.databases.BooksSQLiteHelper
import fennodor.bookModule.databases.CoreBookTableHelper
import fennodor.bookModule.databases.DownloadQueueTableHelper
import fennodor.bookModule.helper.ContentCoverHelper
import fennodor.bookModule.helper.ProductHelper
import fennodor.bookModule.model.HoldBook
import fennodor.bookModule.model.MediaTrack
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.LogCenter
import fennodor.com.apicoremodule.api.SuperInterfaceListener
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the AudioNotificationManager delegate for player events and as the adapter's callback
 * for row delete clicks. newInstance sets book and bookId before the view is built, and the
 * database and server lookups below are keyed on bookId.
 */
class FragmentMediaPlayList : BaseFragment(), AudioNotificationManager.NotificationCenterDelegate, AdapterForAllTrackList.CallbackInterface {

    /**
     * Set by newInstance. If it is still null when the view is created, onCreateViewBase loads it
     * from BooksSQLiteHelper using bookId.
     */
    private var book: HoldBook? = null
    internal var productHelper: ProductHelper? = null
    /**
     * Holds the last "filepath" extra from a progress broadcast. A row's progress is updated only
     * when the track's uniqId equals this value.
     */
    internal var FILEPATH: String? = null
    internal var adapterForAllTrackList: AdapterForAllTrackList? = null

    internal var durationTotal: TextView? = null
    internal var filecountTotal: TextView? = null
    internal var downloadAllStateView: Button? = null
    internal var progressLoadingC: ProgressBar? = null
    /**
     * True when at least one of the book's tracks has no local file, as of the last
     * refreshTrackStatus.
     */
    internal var isFindTrackNotExist = false
    /**
     * True when any of the book's tracks is in the download queue table. In updateDownloadState it
     * takes precedence over isFindTrackNotExist.
     */
    internal var isInDownloadQueue = false

    private lateinit var coverView: CoverView
    private lateinit var formatView: ImageView
    private lateinit var percentView: TextView
    private lateinit var totalTimeView: TextView

    /**
     * Mirrors manageReceiver's register flag and turns false in onDestroy. State setters, server
     * callbacks and panel callbacks return early while it is false, so late events do not touch
     * the UI.
     */
    internal var fragmentIsRunning = true

    /**
     * Both loading receivers are registered only while the fragment is resumed. They toggle
     * progressLoadingC, which stays null until the end of onCreateViewBase, so the safe calls skip
     * any toggle before that.
     */
    internal var showLoading: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            showLoading()
        }
    }
    internal var hideLoading: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            hideLoading()
        }
    }

    override fun configViewModel() {
        val mediaTOCViewModel = ViewModelProvider(this)[MediaTOCViewModel::class.java];
    }

    /**
     * Handles all five player events observed in manageReceiver in the same way, ignoring the id.
     * Only a non-sample track of this book has its row redrawn.
     */
    override fun didReceivedNotification(id: Int, mediaTrack: MediaTrack?) {
        if (mediaTrack != null && mediaTrack.bookId == this.bookId && !mediaTrack.isSample)
            adapterForAllTrackList?.singleUpdate(mediaTrack)
    }

    /**
     * ReadyToDownload means some file is missing, Downloading means some track is queued, and
     * Downloaded means neither. The button's click action depends on which one is current.
     */
    enum class AllDownloadState {
        ReadyToDownload, Downloading, Downloaded
    }

    var bookId: String = ""

    /**
     * Starts as Downloaded, so a click on the button before the first refreshTrackStatus falls
     * into the empty else branch.
     */
    private var downloadState = AllDownloadState.Downloaded

    /**
     * Stores a dummy value so the saved state is never empty.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    /**
     * Back-button handler that acts only while the sliding panel is expanded. If audio is playing,
     * the content state is MediaPlayList and the playing track belongs to this bookId, it opens
     * SoundPlayerFragment for that track. Otherwise it collapses the panel.
     */
    private fun openPlayerOrCollapse() {
        if ((activity as MainActivity).slidingUpPanelLayout.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            if (MediaController.getInstance().isPlayingAudio
                    && MediaContentRepository.fragmentState == MediaContentRepository.FragmentState.MediaPlayList
                    && MediaController.getInstance().playingSongDetail != null
                    && MediaController.getInstance().playingSongDetail!!.bookId == bookId) {
                FragmentMainAudioBook.setFragment(activity, SoundPlayerFragment.newInstance(MediaController.getInstance().playingSongDetail!!), true)
            } else
            if ((activity as MainActivity).slidingUpPanelLayout != null) {
                (activity as MainActivity).slidingUpPanelLayout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
            }
        }
    }

    /**
     * Requests a download for each track that has no local file, through VideoPlayRepository for
     * video books and SoundPlayRepository otherwise. The list must be non-null because of the !!.
     * An exception for one track is logged and the loop moves on to the next track.
     */
    fun getAudioFiles(listOfAudioFiles: ArrayList<MediaTrack>?) {

        for (mediaTrack in listOfAudioFiles!!) {
            try {
                val fileExist = AudioPreference.trackIsExist(bookId, mediaTrack.trackId)
                if (!fileExist) {
                    if (book != null && book!!.isVideo) {
                        VideoPlayRepository(activity).downloadVideoDetail(mediaTrack)
                    } else {

                        SoundPlayRepository(requireActivity()).downloadAudioDetail(mediaTrack)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragmentchild_mostplay
    }

    /**
     * Does nothing while the fragment is not running, which leaves downloadState unchanged.
     * Downloading sets the cancel label. ReadyToDownload and Downloaded go through
     * updateSizeAndDuration with true and false respectively.
     */
    private fun setDownloadState(state: AllDownloadState) {
        if (!fragmentIsRunning)
            return
        downloadState = state
        when (state) {
            AllDownloadState.Downloading -> downloadAllStateView?.text = getText(R.string.download_all_cancel)
            AllDownloadState.ReadyToDownload -> updateSizeAndDuration(true)
            AllDownloadState.Downloaded -> updateSizeAndDuration(false)
        }
    }

    fun hideLoading() {
        progressLoadingC?.visibility = View.GONE
    }

    /**
     * Queue membership outranks missing files. For example, a book with one queued track and one
     * missing track ends up Downloading, not ReadyToDownload.
     */
    private fun updateDownloadState() {
        if (isInDownloadQueue) {
            setDownloadState(AllDownloadState.Downloading)
        } else if (isFindTrackNotExist) {
            setDownloadState(AllDownloadState.ReadyToDownload)

        } else {
            setDownloadState(AllDownloadState.Downloaded)
        }
    }

    /**
     * Rebuilds both flags from scratch from the book's tracks in CoreBookTableHelper. With an
     * empty track list both flags stay false and the state becomes Downloaded.
     */
    private fun refreshTrackStatus() {
        // No need to refresh if fragment is not started
        if (!fragmentIsRunning)
            return

        isFindTrackNotExist = false
        isInDownloadQueue = false

        for (mediaTrack in CoreBookTableHelper.getInstance(activity).getAudioList(bookId)) {
            val fileExist = AudioPreference.trackIsExist(mediaTrack.bookId,
                    mediaTrack.trackId)
            if (!fileExist) {
                isFindTrackNotExist = true
            }

            // isInList returns a nullable Boolean, and the !! throws if it returns null.
            val itemInList = DownloadQueueTableHelper.getInstance(activity).isInList(mediaTrack.uniqId)!!

            // any queued track of the book counts
            if (itemInList) {
                isInDownloadQueue = true
            }

        }

        updateDownloadState()

    }

    /**
     * Shows a warning dialog. Its yes button deletes the track through AudioPreference and then
     * redraws only that row.
     */
    fun confirmDeleteTrack(mediaTrack: MediaTrack) {

        val builder = DialogBuilder(activity)
        builder.apply { setMessage(getString(R.string.delete_audio_is_playing)) }
        builder.apply { setButton(SuperDialogButtonModel(titleRes = R.string.yes, onClicked = {
            AudioPreference.deleteTrack(mediaTrack)
            adapterForAllTrackList?.singleUpdate(mediaTrack)
        })) }
        builder.build().show(SDialogType.WARNING)
    }

    /**
     * Reads AudioPlayListRepo.playlist on every access instead of caching it, so it always
     * reflects the repository's current list.
     */
    private val playlist: ArrayList<MediaTrack>?
        get() = AudioPlayListRepo.playlist

    /**
     * 1- Get Media List From Server
     * 2- insert or update (if necessary) last state
     * 3- refresh the list and the download state
     *
     * @param book - the book whose tracks are fetched
     */
    private fun fetchTrackList(book: HoldBook?) {
        // Returns without a request when the fragment is not running or there is no book.
        if (!fragmentIsRunning || book == null)
            return
        var bookIsFree = false
        if (book.isBought || book.free)
            bookIsFree = true
        // For example, a bought book outside the plan gives false and uses the plain list path. An
        // unbought paid book, or any plan book, gives true and uses list-subscription.
        val downloadRequest = book.isInMyPlan || !bookIsFree
        try {
            val apiEntity = APIEntity()
            apiEntity.addParam("book_id", book.bookId)
            // Video books always use the video path whatever downloadRequest is. The path is built
            // from the bookId field, while the book_id parameter comes from the book argument.
            val apiAddress = if (book.isVideo) String.format("video/%s/file/list", bookId) else if (downloadRequest) String.format("audio/%s/file/list-subscription", bookId) else String.format("audio/%s/file/list", bookId)

            // The third argument is true only when the adapter is absent or has no items yet.
            val apiClient = APIClient(activity, apiAddress, (adapterForAllTrackList?.itemCount ?: 0) < 1)
            apiClient.setSuperInterfaceListener(object : SuperInterfaceListener {
                // The toast tells a lack of connectivity apart from other failures and is shown
                // only while running. The loading indicator is hidden in either case.
                override fun onError() {
                    if (fragmentIsRunning) {
                        if (!StaticMethods.isNetworkAvailable(activity,  false))
                            showWarningToast(R.string.no_internet)
                        else
                            showFailToast(R.string.errorInOpenBook)
                    }
                    hideLoading()
                }

                override fun onSuccessJSONObject(obj: JSONObject) {
                    if (!fragmentIsRunning)
                        return

                    try {
                        // All three fields are read before any track is stored. A response missing
                        // any of them therefore stores nothing, leaves the button visibility
                        // unchanged and goes straight to the catch.
                        val isDownloadable = obj.getJSONObject("output").getBoolean("is_downloadable")
                        val bookDetail = obj.getJSONObject("output").getJSONObject("book")
                        val mediaTracks = obj.getJSONObject("output").getJSONArray("files")

                        updateDownloadableState(isDownloadable)

                        var i = 0
                        val s = mediaTracks.length()
                        // i runs from 0 to s-1. Tracks already in the table are updated in place,
                        // and new ones are inserted with i as their position.
                        if (s > 0) {
                            do {
                                val e = mediaTracks.getJSONObject(i)
                                val mediaTrack = MediaTrack(bookDetail, e)
                                if (!isDownloadable)
                                    // A response marked non-downloadable stores every track with
                                    // its file URL cleared.
                                    mediaTrack.fileUrl = ""
                                if (downloadRequest)
                                    mediaTrack.setUseInSub(true)
                                if (CoreBookTableHelper.getInstance(App.applicationContext).isInList(mediaTrack)!!)
                                    CoreBookTableHelper.getInstance(App.applicationContext).updateAudioRecord(mediaTrack)
                                else
                                    CoreBookTableHelper.getInstance(App.applicationContext).insertAudio(mediaTrack, i)
                            } while (++i < s)
                        }

                    } catch (e: JSONException) {
                        // The failure is reported with the request parameters, the response and
                        // the address. Execution then continues below, so the list is still
                        // reloaded from whatever the database holds.
                        e.printStackTrace()
                        run {
                            LogCenter.sendFailedDataToServer(App.applicationContext, apiEntity.entitiesString, obj, apiAddress, e.message)

                        }
                    }

                    // 1- Load list from database
                    // 2- send it to adapter
                    loadPlaylistFromDb()

                    // The reloaded playlist is handed to the adapter before the flags are
                    // recomputed, so the status reflects the records just written.
                    if (playlist != null) {
                        adapterForAllTrackList?.setDataList(playlist!!)
                        adapterForAllTrackList?.refresh()
                    }

                    refreshTrackStatus()
                    hideLoading()
                }
            })

            apiClient.postData(apiEntity, false, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Calls must alternate. true adds five observers and five receivers, and false removes the
     * same set. Calling false without an earlier true makes unregisterReceiver throw
     * IllegalArgumentException. onResume and onPause keep the calls paired.
     */
    fun manageReceiver(register: Boolean) {

        fragmentIsRunning = register
        if (register) {
            AudioNotificationManager.getInstance().addObserver(this, AudioNotificationManager.audioPlay)
            AudioNotificationManager.getInstance().addObserver(this, AudioNotificationManager.audioChangeTrack)
            AudioNotificationManager.getInstance().addObserver(this, AudioNotificationManager.audioProgressDidChanged)
            AudioNotificationManager.getInstance().addObserver(this, AudioNotificationManager.audioTrackFinished)
            AudioNotificationManager.getInstance().addObserver(this, AudioNotificationManager.audioPause)

            requireActivity().registerReceiver(audioDownloadProgressReceiver, IntentFilter("progress.com.audio.downloadmanager"))
            requireActivity().registerReceiver(audioIsDownloadedReceiver, IntentFilter(DownloadAudioService.BOOK_DOWNLOADED_KEY))


            requireActivity().registerReceiver(showLoading, IntentFilter("SHOW_LOADING_CIR"))
            requireActivity().registerReceiver(hideLoading, IntentFilter("HIDE_LOADING"))
            requireActivity().registerReceiver(networkManager, IntentFilter("INTERNET_FENNODOR"))

        } else {
            AudioNotificationManager.getInstance().removeObserver(this, AudioNotificationManager.audioPlay)
            AudioNotificationManager.getInstance().removeObserver(this, AudioNotificationManager.audioChangeTrack)
            AudioNotificationManager.getInstance().removeObserver(this, AudioNotificationManager.audioProgressDidChanged)
            AudioNotificationManager.getInstance().removeObserver(this, AudioNotificationManager.audioTrackFinished)
            AudioNotificationManager.getInstance().removeObserver(this, AudioNotificationManager.audioPause)

            requireActivity().unregisterReceiver(showLoading)
            requireActivity().unregisterReceiver(hideLoading)
            requireActivity().unregisterReceiver(audioDownloadProgressReceiver)
            requireActivity().unregisterReceiver(audioIsDownloadedReceiver)
            requireActivity().unregisterReceiver(networkManager)

        }
    }

    /**
     * Updates a row only when the broadcast's ID equals bookId and the track found by UNIQUE_ID
     * has a uniqId equal to the filepath extra. Progress for another book is ignored. A failed
     * lookup is caught and logged.
     */
    private val audioDownloadProgressReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val extras = intent.extras

            if (extras != null) {
                try {
                    FILEPATH = extras.getString("filepath")
                    val percentComplete = extras.getInt("result")
                    val parsingBookId = extras.getString("ID")
                    val uniqueTrackId = extras.getString("UNIQUE_ID")
                    if (bookId == parsingBookId) {
                        val trackFile = CoreBookTableHelper.getInstance(context).getUniqueTrackFile(uniqueTrackId)
                        val uniqId = trackFile.uniqId
                        if (uniqId == FILEPATH) {
                            adapterForAllTrackList?.updateProgress(percentComplete, uniqId, trackFile.index)

                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }


    /**
     * Order matters here. The book is loaded before setupHeader reads its names.
     * loadPlaylistFromDb fills the playlist before the adapter is built with playlist!!, which
     * throws if it is still null. The server fetch runs after the adapter exists because it reads
     * the adapter's item count.
     */
    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {

        if (book == null) {
            book = BooksSQLiteHelper(context).getBookWithID(bookId)
        }

        setupHeader(view)

        coverView = view.findViewById(R.id.coverView)
        totalTimeView = view.findViewById(R.id.totalTimeView)
        formatView = view.findViewById(R.id.formatView)
        percentView = view.findViewById(R.id.percentView)
        val list = view.findViewById<RecyclerView>(R.id.recycler_allSongs)
        downloadAllStateView = view.findViewById(R.id.downloadAllStateView)

        percentView.typeface = FontHelper.mainFont(activity)
        totalTimeView.typeface = FontHelper.mainFont(activity)
        // Load Local list
        loadPlaylistFromDb()

        productHelper = ProductHelper(activity)
        val audioListLayoutManager = LinearLayoutManager(activity)
        adapterForAllTrackList = AdapterForAllTrackList(requireActivity(), playlist!!, book)
        adapterForAllTrackList?.callbackInterface = this
        list.layoutManager = audioListLayoutManager
        list.adapter = adapterForAllTrackList

        val playingSong = MediaController.getInstance().playingSongDetail
        if (playingSong != null) {
            // Scrolls toward the index of whichever track the player currently holds.
            list.smoothScrollToPosition(playingSong.index)
        }

        // With no item animator, the frequent progress updates redraw rows without change
        // animations.
        list.itemAnimator = null

        // Fill In Details
        if (book != null) {
            coverView.initCustomListLibrary(book!!)

            val formatImg = ContentCoverHelper.getFormatBadgeTypeForLibrary(book!!.format, book!!.contentType)
            if (formatImg != null) formatView.setImageResource(formatImg.toInt())
            // The percentage is truncated by toInt before it is prefixed and converted. For
            // example, 42.7 becomes 42.
            percentView.text = PersianClass.farsiNumbers("٪" + book!!.getLastPercentage(context).toInt().toString())
        }
        // Fetch track list from server
        fetchTrackList(book)

        // When Downloading, it broadcasts a cancel-all for this book, then sets ReadyToDownload
        // and clears the queue flag at once, without waiting for the service. When
        // ReadyToDownload, it needs network, requests every missing track and switches to
        // Downloading immediately. When Downloaded, it does nothing.
        downloadAllStateView?.setOnClickListener b@{

            when (downloadState) {

                AllDownloadState.Downloading -> {
                    if (activity != null) {
                        val cancelIntent = Intent(DownloadAudioService.DOWNLOAD_AUDIO_FILE_CANCEL)
                        cancelIntent.putExtra(KeyMapper.ALL_CANCEL, KeyMapper.ALL_CANCEL)
                        cancelIntent.putExtra("ID", bookId)

                        activity?.sendBroadcast(cancelIntent)
                    }
                    setDownloadState(AllDownloadState.ReadyToDownload)

                    isInDownloadQueue = false

                    adapterForAllTrackList?.notifyDataSetChanged()
                }

                AllDownloadState.ReadyToDownload -> {
                    if (!StaticMethods.isNetworkAvailable(activity, true))
                        return@b
                    getAudioFiles(playlist)
                    setDownloadState(AllDownloadState.Downloading)
                    adapterForAllTrackList?.notifyDataSetChanged()
                }

                else -> {
                }
            }
        }

        // Until this assignment, showLoading and hideLoading have no effect.
        progressLoadingC = view.findViewById(R.id.progressLoadingC)

    }

    /**
     * Acts only on broadcasts whose ISOFFLINE extra is true: it re-requests missing tracks and
     * refreshes the rows. An intent with no extras throws at the !!.
     */
    internal var networkManager: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val isNetworkOn = intent!!.extras!!.getBoolean("ISOFFLINE", false)
            if (isNetworkOn) {
                getAudioFiles(playlist)
                adapterForAllTrackList?.refresh()

            }
        }
    }
    public override fun onDeleteTrackClicked(mediaTrack: MediaTrack) {
        confirmDeleteTrack(mediaTrack)
    }

    override fun onDestroy() {
        super.onDestroy()
        fragmentIsRunning = false
    }

    override fun onPause() {
        super.onPause()
        manageReceiver(false)
    }

    /**
     * Receivers are registered before the refresh, so events from this point on are caught. The
     * status refresh runs on every return to the fragment, which picks up downloads that finished
     * while it was paused.
     */
    override fun onResume() {
        super.onResume()
        manageReceiver(true)
        adapterForAllTrackList?.refresh()
        refreshTrackStatus()
        CoreAnalyticsHandler.sendEventToAnalytics(activity, AnalyticEventName.AudioPlayListOpen.name)
    }

    /**
     * Reacts to any completed-download broadcast without checking the book. It redraws every row
     * and recomputes the flags, which can move the button from Downloading to Downloaded.
     */
    private val audioIsDownloadedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            adapterForAllTrackList?.refresh()
            refreshTrackStatus()
        }
    }

    private fun loadPlaylistFromDb(){
        AudioPlayListRepo.getListFromDB(requireContext(), bookId)
    }
    /**
     * Applies the change through runOnUiThread so it happens on the main thread whatever thread
     * the response arrives on. The button is shown only when the server marks the book
     * downloadable.
     */
    private fun updateDownloadableState(state: Boolean) {
        if (activity == null || downloadAllStateView == null)
            return
        requireActivity().runOnUiThread {
            if (state)
                downloadAllStateView?.visibility = View.VISIBLE
            else
                downloadAllStateView?.visibility = View.GONE
        }
    }

    override fun getScreenNameForAnalytics(): String {
        return ""
    }

    override fun onSwipeRefresh() {}

    override fun reselectedThis() {

    }



    /**
     * Writes to the companion field, which all instances share, so the most recent hint from any
     * instance wins.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Companion.isVisible = isVisibleToUser
    }

    fun showLoading() {
        progressLoadingC?.visibility = View.VISIBLE
    }

    /**
     * Index 0 of the totals is rounded and formatted with humanReadableByteCount, and index 1 is
     * rounded and formatted with getAudioDuration. For example, 1234.6 rounds to 1235. A true
     * state gives the download-all label and false gives the all-downloaded label, both after the
     * size and a separator.
     */
    private fun updateSizeAndDuration(state: Boolean) {

        val collection: ArrayList<Double> = AudioPreference.calculateTotalFileSizeAndDuration(App.applicationContext, bookId)
        val strSize = PersianClass.farsiNumbers(MediaTrack.humanReadableByteCount(Math.round(collection[0]), true))
        val duration = AudioPlayerUtility.getAudioDuration(Math.round(collection[1]))
        totalTimeView.text = PersianClass.farsiNumbers(duration)
        if (state) {
            if (downloadAllStateView != null)
                downloadAllStateView!!.text = String.format("%s  |  %s", strSize, getString(R.string.download_all_track))
        } else {
            if (downloadAllStateView != null)
                downloadAllStateView!!.text = String.format("%s  |  %s", strSize, getString(R.string.allTrackDownloaded))
        }

    }

    /**
     * A null book leaves its name, author and narrator as null in the text and format strings. The
     * slide listener attached to the activity's panel returns early once fragmentIsRunning is
     * false.
     */
    private fun setupHeader(view: View) {
        view.findViewById<ImageView>(R.id.back).setOnClickListener { openPlayerOrCollapse() }

        val bookNameView = view.findViewById<View>(R.id.book_name) as TextView
        bookNameView.typeface = FontHelper.getMainBoldFont(activity)
        bookNameView.text = book?.bookName

        val writerView = view.findViewById<View>(R.id.header_writer) as TextView
        val narratorView = view.findViewById<View>(R.id.header_narrator) as TextView

        writerView.typeface = FontHelper.mainFont(activity)
        narratorView.typeface = FontHelper.mainFont(activity)


        writerView.text = String.format(getString(R.string.authorFormat), book?.author)
        narratorView.text = String.format(getString(R.string.narratorFormat), book?.narrator)

        (activity as MainActivity).slidingUpPanelLayout.setPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
            override fun onPanelSlide(panel: View, slideOffset: Float) {
                if (!fragmentIsRunning)
                    return
                // Animates only for offsets strictly between 0 and 1. The end positions are
                // handled by onPanelExpanded and onPanelCollapsed.
                if ((slideOffset > 0 && slideOffset < 1) && (slideOffset > 0 && slideOffset < 1)) {
                    (activity as MainActivity).startAnimationForFragment(slideOffset)
                }
            }

            override fun onPanelCollapsed(panel: View) {
                if (!fragmentIsRunning)
                    return
                // Depends on whether MediaController currently has an audio player: with one it
                // calls setAudioPlayerFragment(false), and without one it hides the media frame.
                if (MediaController.getInstance().audioPlayer != null)
                    (activity as MainActivity).setAudioPlayerFragment(false)
                else
                    (activity as MainActivity).hideMediaFrame()
            }

            override fun onPanelExpanded(panel: View) {
                if (!fragmentIsRunning)
                    return
                (activity as MainActivity).startAnimationForFragment(1F)
            }

            override fun onPanelAnchored(panel: View) {}

            override fun onPanelHidden(panel: View) {}
        })
    }

    companion object {

        /**
         * Set from setUserVisibleHint by any instance.
         */
        var isVisible = false

        /**
         * Sets both book and bookId. When the book is null, onCreateViewBase retries the lookup
         * from bookId.
         */
        fun newInstance(book: HoldBook?): FragmentMediaPlayList {
            val f = FragmentMediaPlayList()
            f.book = book
            f.bookId = book?.bookId ?: ""
            return f
        }
    }

}
