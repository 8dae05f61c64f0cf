/*
 * Shows a channel page by fetching the channel's details through a view model, then filling a
 * cover frame and a scrollable column with a top view, a description and a paged episode list.
 * Observers set up in configViewModel send LiveData updates to private handlers: a channel
 * emission rebuilds the content and requests the first page of episodes. Later pages are requested
 * by the endless scroll helper. Changing the sort or section restarts paging at page 1. Views must
 * be bound in bindViews before any channel arrives, because displayChannel writes into those
 * lateinit containers. onResume and onPause record visibility, which is passed to the top view and
 * decides whether the retry dialog may appear.
 */
package com.quarevex

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.welnonex.MainActivity
import com.quaveTo.ChannelDescriptionView
import com.quaveTo.ChannelEpisodeListInterface
import com.quaveTo.ChannelEpisodeListView
import com.quaveTo.ChannelPageTopViewParent
import com.quaveTo.ChannelTopViewBridge
import com.quaveTo.PodcastChannelTopView
import com.quaveTo.SeriesChannelTopView
import com.torveNex.ChannelPageCoverView
import com.fennodor.AnalyticEventName
import com.fennodor.models.ActionHandleModel
import com.fennodor.superClasses.SuperMessageView
import com.soldaria.R
import com.google.android.material.appbar.AppBarLayout
import com.dorririx.AppBarStateChangeListener
import com.dorririx.SmartNestedScrollEndlessListenerHelper
import com.melleRio.ChannelPageViewModel
import dagger.hilt.android.AndroidEntryPoint
import fennodor.bookModule.model.ChannelEpisodeListModel
import fennodor.bookModule.model.ChannelModel
import androidx.lifecycle.ViewModelProvider

@AndroidEntryPoint
class ChannelOverviewFragment :  Hilt_ChannelOverviewFragment(), ChannelTopViewBridge, ChannelEpisodeListInterface{

    private lateinit var scrollContainer: NestedScrollView
    private lateinit var contentContainer: LinearLayout
    private var viewModel: ChannelPageViewModel? = null
    private var topView: ChannelPageTopViewParent? = null
    private var episodeListView: ChannelEpisodeListView? = null
    private lateinit var coverFrame: FrameLayout
    private lateinit var titleView: TextView
    private var actionHandleModel: ActionHandleModel? = null
    /**
     * Set only by newInstance; while it stays empty, the retry button in showRetryDialog does
     * nothing.
     */
    var channelId = ""
    private var channel: ChannelModel? = null
    /**
     * Stays null until the first channel is displayed, so the paging calls made through it before
     * then have no effect.
     */
    var endlessListener: SmartNestedScrollEndlessListenerHelper? = null
    /**
     * True between onResume and onPause, because manageReceiver is called from both.
     */
    var fragmentIsVisible = false
    /**
     * Sort and section come from the last loaded episode list or from the user's choice, and every
     * episode request passes them on.
     */
    private var sort: String? = null
    private var section: String? = null
    private var coverView: ChannelPageCoverView? = null

    companion object {
        fun newInstance(channelId: String, actionHandleModel: ActionHandleModel?): ChannelOverviewFragment {
            val overviewFragment = ChannelOverviewFragment()
            overviewFragment.channelId = channelId
            overviewFragment.actionHandleModel = actionHandleModel
            return overviewFragment
        }
    }

    private fun onErrorMessage(message: Int) {
        showFailToast(getString(message))
    }

    /**
     * The flag's value is ignored, so each emission tries to show the retry dialog.
     */
    private fun onRequestFailed(value: Boolean) {
        showRetryDialog()
    }

    private fun onChannelLoaded(model: ChannelModel) {
        channel = model
        displayChannel(model)
    }

    private fun onFollowStateChanged(value: Boolean) {
        topView?.setFollowState(value)
    }

    private fun onNotifyStateChanged(value: Boolean) {
        topView?.setNotifyState(value)
    }

    private fun onEpisodeListLoaded(model: ChannelEpisodeListModel) {
        displayEpisodeList(model)
    }

    /**
     * Only true marks the last page; false leaves the helper as it is.
     */
    private fun onEndOfListChanged(value: Boolean) {
        if (value) endlessListener?.setLastPage()
    }

    /**
     * The value is ignored: each emission ends the helper's loading state and removes the
     * adapter's loading row.
     */
    private fun onHideLoadingChanged(value: Boolean) {
        endlessListener?.setLoaded()
        episodeListView?.adapterForChannelTracksList?.removeLoadingItem()
    }

    private fun onBackClicked(view: View) {
        (activity as MainActivity?)!!.onBackPressed()
    }

    /**
     * Ends the view model's loading state before asking for the requested page.
     */
    private fun onLoadMore2(page: Int) {
        viewModel?.setEndLoading()
        fetchEpisodes(page)
    }


    /**
     * Each channel emission replaces the cover and all content views. The top view is added first,
     * so the column order is top view, description, episode list. The method ends by requesting
     * page 1 for the new list.
     */
    private fun displayChannel(model: ChannelModel) {
        coverView = ChannelPageCoverView(context!!)
        coverView?.initData(model)
        coverFrame.removeAllViews()
        coverFrame.addView(coverView)
        topView = createTopView(model)
        contentContainer.removeAllViews()
        contentContainer.addView(topView)
        titleView.text = model.name
        topView?.setData(model)
        topView?.setTopViewBridge(this)
        addDescription(model)
        addEpisodeList(model)
        fetchEpisodes(1)
    }

    /**
     * Keeps the sort and section returned by the server, so the following pages are fetched with
     * the same filters.
     */
    private fun displayEpisodeList(model: ChannelEpisodeListModel) {
        sort = model.sort
        section = model.selectedSection
        episodeListView?.setData(model)
        endlessListener?.scrollCheckInit()
    }

    private fun updateFragmentState() {
        topView?.setFragmentState(fragmentIsVisible)
    }

    override fun changeFollowState(channel: ChannelModel) {
        viewModel?.sendFollowToServer(channel)
    }

    override fun changeNotifyState(channel: ChannelModel) {
        viewModel?.sendFollowNotifyToServer(channel)
    }

    /**
     * A new section discards paging and starts over at page 1.
     */
    override fun changeSection(section: String) {
        this.section = section
        fetchEpisodes(1)
    }

    override fun changeSort(sort: ChannelEpisodeListView.PodcastSort) {
        // The sort is stored as the enum constant's name, the same string form that model.sort
        // supplies.
        this.sort = sort.name
        fetchEpisodes(1)
    }

    /**
     * Observers are tied to viewLifecycleOwner, so updates stop once the view is destroyed.
     */
    override fun configViewModel() {
        viewModel = ViewModelProvider(this).get(ChannelPageViewModel::class.java)
        viewModel?.errorMessage?.observe(viewLifecycleOwner) { message: Int -> onErrorMessage(message) }
        viewModel?.requestIsFailed?.observe(viewLifecycleOwner) { value: Boolean -> onRequestFailed(value) }
        // Null channel or list emissions are skipped, so the shown content stays in place.
        viewModel?.channel?.observe(viewLifecycleOwner) { model: ChannelModel? -> model?.let { onChannelLoaded(it) } }
        viewModel?.channelIsFollow?.observe(viewLifecycleOwner) { value: Boolean -> onFollowStateChanged(value) }
        viewModel?.channelIsNotify?.observe(viewLifecycleOwner) { value: Boolean -> onNotifyStateChanged(value) }
        viewModel?.channelEpisodeList?.observe(viewLifecycleOwner) { model: ChannelEpisodeListModel? -> model?.let { onEpisodeListLoaded(it) } }
        viewModel?.isEndOfList?.observe(viewLifecycleOwner) { value: Boolean -> onEndOfListChanged(value) }
        // A null hideLoading value becomes false, but the handler acts on every emission anyway.
        viewModel?.hideLoading?.observe(viewLifecycleOwner) { value: Boolean? -> onHideLoadingChanged(value == true) }
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_channel_over_view
    }

    override fun getScreenNameForAnalytics(): String {
        return AnalyticEventName.ChannelOverviewOpen.name
    }

    private fun addDescription(model: ChannelModel) {
        contentContainer.addView(ChannelDescriptionView(context!!, model))
    }

    /**
     * Runs on every channel display, so each time a new helper replaces the scroll listener and
     * the old helper's paging state.
     */
    private fun addEpisodeList(model: ChannelModel) {
        episodeListView = ChannelEpisodeListView(context!!, model)
        contentContainer.addView(episodeListView)
        episodeListView?.channelEpisodeListInterface = this
        // Loads further episode pages as the scroll view nears its end
        endlessListener = SmartNestedScrollEndlessListenerHelper(context!!, scrollContainer, contentContainer, object : SmartNestedScrollEndlessListenerHelper.OnLoadMoreInterface {
            override fun onLoadMore(page: Int) {
                // The loading row shows before the request and stays until hideLoading fires.
                episodeListView?.adapterForChannelTracksList?.setLoading()
                onLoadMore2(page)
            }
        })
        scrollContainer.setOnScrollChangeListener(endlessListener)
    }


    /**
     * Records visibility and forwards it to the top view; before any channel is displayed, only
     * the flag changes.
     */
    fun manageReceiver(register: Boolean) {
        fragmentIsVisible = register
        updateFragmentState()
    }

    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        bindViews(view)
        fetchChannelDetail()
    }

    override fun onPause() {
        super.onPause()
        manageReceiver(false)
    }

    override fun onResume() {
        super.onResume()
        manageReceiver(true)
    }

    /**
     * Failures that arrive while the fragment is paused show no dialog.
     */
    private fun showRetryDialog() {
        if (!fragmentIsVisible) {
            return
        }
        val messageView = SuperMessageView(activity!!, R.string.generalFailMessage, true, null)
        messageView.showDialog()
        messageView.actionCallback = object : SuperMessageView.ActionCallback {
            override fun onRetryClick() {
                if (channelId.isEmpty()) {
                    return
                }
                fetchChannelDetail()
            }
        }
    }

    private fun fetchChannelDetail() {
        viewModel?.getChannelDetailData(actionHandleModel, channelId, false)
    }

    /**
     * Page 1 resets the endless helper, so page numbers restart for the current sort and section.
     * The current channel is passed along, and it is null until the first channel emission.
     */
    private fun fetchEpisodes(page: Int) {
        if (page == 1) {
            endlessListener?.resetStates()
        }
        viewModel?.getChannelEpisodeList(page, channel, sort, section)
    }

    private fun createTopView(model: ChannelModel): ChannelPageTopViewParent {
        // A series channel gets the series top view; any other channel gets the podcast top view.
        return if (model.isSeries) {
            SeriesChannelTopView(activity!!)
        } else {
            PodcastChannelTopView(activity!!)
        }
    }

    private fun bindViews(view: View) {
        titleView = view.findViewById(R.id.titleOfFragment)
        titleView.isSelected = true
        coverFrame = view.findViewById(R.id.coverFrame)
        contentContainer = view.findViewById(R.id.contentContainer)
        scrollContainer = view.findViewById(R.id.scrollContainer)
        val appBar = view.findViewById<AppBarLayout>(R.id.appBar)
        // The toolbar title is only shown while the app bar is collapsed
        appBar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            // Every state except COLLAPSED, null included, hides the toolbar title.
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?, position: Int) {
                when (state) {
                    State.COLLAPSED -> titleView.visibility = View.VISIBLE
                    else -> titleView.visibility = View.GONE
                }
            }
        })
        // Back navigation force-casts the host to MainActivity and fails if there is no such
        // activity.
        view.findViewById<View>(R.id.backToolbar).setOnClickListener { v: View -> onBackClicked(v) }
    }
}
