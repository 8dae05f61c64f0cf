/*
 * A screen that lists the user's library channels page by page. onCreateViewBase builds a
 * RecyclerView inside the frame and requests page 1 from UserChannelsViewModel. handleResource
 * receives each result through the view model's callback; on success it appends the items, updates
 * the empty state and asks for the next page until isLastPage is true. The adapter reads the same
 * list object the fragment fills, so every change to it is followed by notifyDataSetChanged. The
 * resumed flag, set in onResume and cleared in onPause, decides whether the dashboard broadcast
 * and the error toast are sent.
 */
package com.quarevex

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnonex.MainActivity
import com.adapter.AdapterForChannelInLibrary
import com.fennodor.AnalyticEventName
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.KeyMapper
import com.fennodor.helpers.StaticMethods
import com.fennodor.interfaces.VMResource
import com.fennodor.interfaces.VMStatus
import com.fennodor.superClasses.BaseFragment
import com.soldaria.R
import com.dorririx.RecyclerEndlessListenerHelper
import com.melleRio.UserChannelsViewModel
import fennodor.bookModule.model.ChannelModel

class LibraryChannelsFragment : BaseFragment(), AdapterForChannelInLibrary.ChangeBookStateCallback {

    private var viewModel: UserChannelsViewModel? = null
    private var listView: RecyclerView? = null
    lateinit var freeFrame: LinearLayout
    private var adapter: AdapterForChannelInLibrary? = null
    private var page: Int = 0
    /**
     * Assigned in onCreateViewBase and handed to the adapter by reference, so it must exist before
     * fetchChannels, appendChannels or updateEmptyState run, or the lateinit access throws.
     */
    internal lateinit var list: ArrayList<ChannelModel>
    /**
     * True only between onResume and onPause.
     */
    private var resumed = false
    private var frameContainer: FrameLayout? = null
    private var endlessListener: RecyclerEndlessListenerHelper? = null
    internal var channels = ArrayList<ChannelModel>()

    companion object {

        // Stores the given list in channels and attaches an empty arguments Bundle.
        fun newInstance(channels: ArrayList<ChannelModel>): LibraryChannelsFragment {
            val fragment = LibraryChannelsFragment()
            fragment.channels = channels
            fragment.arguments = Bundle()
            return fragment
        }
    }

    /**
     * The observer is bound to viewLifecycleOwner, so results arrive only while the view exists,
     * and this needs a created view.
     */
    override fun configViewModel() {
        viewModel = ViewModelProvider(this)[UserChannelsViewModel::class.java]
        viewModel?.callback?.observe(viewLifecycleOwner) {
            handleResource(it)
        }
    }

    /**
     * The placeholder shows when the list has zero items. isShown is false whenever the frame or
     * any ancestor is hidden, so the frame is set visible in those cases too.
     */
    private fun updateEmptyState() {
        if (list.size < 1) {
            freeFrame.visibility = View.VISIBLE
        } else {
            freeFrame.visibility = View.GONE
        }
        val isShowProgress = frameContainer?.isShown == true
        if (isShowProgress.not()) {
            frameContainer?.visibility = View.VISIBLE
        }
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_library_general
    }

    override fun getScreenNameForAnalytics(): String {
        return AnalyticEventName.LibraryChannelsOpen.name
    }

    /**
     * When offline it returns without a request, so no callback follows and the screen keeps its
     * current state. The second argument tells the view model whether items are already loaded: on
     * page 1 it is always false after the clear, and on page 2 with ten items it is true.
     */
    private fun fetchChannels(page: Int) {
        if (!StaticMethods.isNetworkAvailable(activity, false)) {
            return
        }
        if (page == 1) {
            list.clear()
        }
        this.page = page
        viewModel?.fetchChannelsFromServer(page, list.isNotEmpty())
    }

    /**
     * Pages load one after another without scrolling: a successful page 1 that is not the last
     * requests page 2, then page 3, and so on. setLoaded runs in both branches so the scroll
     * listener is not left waiting. A failure ends the chain.
     */
    private fun handleResource(resource: VMResource<UserChannelsViewModel.UserChannelCallbackModel>) {
        if (resource.status == VMStatus.SUCCESS) {
            endlessListener?.setLoaded()
            notifyDashboardChannelCount()
            // When the payload is null, nothing is appended, the empty state is not refreshed and
            // no further page is requested.
            resource.data?.data?.let {
                appendChannels(it)
                updateEmptyState()
                if (resource.data!!.isLastPage.not()) {
                    fetchChannels(page + 1)
                }
            }
        } else {
            endlessListener?.setLoaded()
            if (StaticMethods.isNetworkAvailable(requireActivity(), false) && resumed) {
                showFailToast("اشکال در شبکه اینترنت. دوباره امتحان کنید")
            }
            updateEmptyState()
        }
    }

    private fun notifyDashboardChannelCount() {
        if (resumed) {
            activity?.sendBroadcast(Intent(KeyMapper.UPDATE_DASHBOARD_CHANNEL_COUNT_KEY))
        }
    }

    /**
     * An empty batch leaves both the list and the adapter untouched.
     */
    private fun appendChannels(data: ArrayList<ChannelModel>) {
        if (data.size > 0) {
            list.addAll(data)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Called by the adapter when a channel's state changes.
     */
    override fun onChangedState() {
        notifyDashboardChannelCount()
    }


    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        view.findViewById<ProgressBar>(R.id.progressLoadingC).visibility = View.GONE
        frameContainer = view.findViewById<View>(R.id.frame) as FrameLayout
        freeFrame = view.findViewById(R.id.freeFrame)
        val emptyText: TextView = view.findViewById(R.id.libraryIsEmpty)
        emptyText.typeface = FontHelper.mainFont(activity)
        val freeBtn: Button = view.findViewById(R.id.allProductBtn)
        freeBtn.typeface = FontHelper.mainFont(activity)
        freeBtn.visibility = View.GONE
        view.findViewById<View>(R.id.backToolbar).setOnClickListener { onBackClicked(view) }
        val title = view.findViewById<TextView>(R.id.titleOfFragment)
        title.text = context?.getString(R.string.allChannel)
        title.typeface = FontHelper.getMainBoldFont(activity)
        list = ArrayList()
        adapter = AdapterForChannelInLibrary(requireActivity(), list)
        adapter!!.changeBookStateCallback = this
        // Inflated with no parent and added to frameContainer below.
        listView = inflater.inflate(R.layout.layout_of_recycle_view_no_padding, null) as RecyclerView
        val mLayoutManager = LinearLayoutManager(activity)
        listView!!.layoutManager = LinearLayoutManager(activity)
        listView!!.adapter = adapter
        endlessListener = RecyclerEndlessListenerHelper(
            requireActivity(),
            mLayoutManager,
            object : RecyclerEndlessListenerHelper.OnLoadMoreInterface {
                override fun onLoadMore() {
                    // Further pages are requested from handleResource, one after another
                }
            }).also {
            listView!!.addOnScrollListener(it)
        }
        frameContainer?.addView(listView)
        // Starts the page chain, which clears the list first.
        fetchChannels(1)
    }

    private fun onBackClicked(view: View) {
        (activity as MainActivity).onBackPressed()
    }

    /**
     * Glide memory is cleared through the adapter before the view is torn down.
     */
    override fun onDestroyView() {
        if (adapter != null)
            adapter!!.glideClearMemory()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

}
