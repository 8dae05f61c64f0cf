/*
 * Displays the user's favorite books as a paged list and keeps it in step with a view model.
 * configChildViewModel wires LiveData observers that push books into the shared listAdapter, stop
 * paging, clear the loading row and toggle an empty-state frame. createViewBase then builds the
 * RecyclerView, attaches an endless-scroll listener that asks the view model for further pages,
 * and fetches page one. fetchBooks reads the lateinit view model, so configChildViewModel must run
 * before createViewBase. While resumed, a broadcast receiver refetches and clears the list
 * whenever a "FAVORITES_LIST_UPDATE_KEY" intent arrives.
 */
package com.quarevex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnonex.MainActivity
import com.enums.LibraryTypeBook
import com.fennodor.AnalyticEventName
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.StaticMethods
import com.fennodor.theme.AppThemeHandler
import com.soldaria.R
import com.dorririx.SmartRecyclerEndlessListenerHelper
import com.melleRio.FavoritesFragmentViewModel
import fennodor.bookModule.model.HoldBook

class FavoritesFragment : LibraryBaseFragment() {

    /**
     * The same instance drives the RecyclerView and is handed to the endless listener, so both see
     * one scroll position.
     */
    internal lateinit var mLayoutManager: LinearLayoutManager
    /**
     * Empty-state frame, shown when the view model reports an empty list or when a failed request
     * leaves the adapter with no items.
     */
    lateinit var freeFrame: LinearLayout
    private lateinit var mListView: RecyclerView
    private var frameLayout: FrameLayout? = null
    private var endlessListener: SmartRecyclerEndlessListenerHelper? = null
    private lateinit var favoritesFragmentViewModel: FavoritesFragmentViewModel

    override fun configChildViewModel() {
        favoritesFragmentViewModel = ViewModelProvider(this)[FavoritesFragmentViewModel::class.java]
        // Observers use viewLifecycleOwner, so they detach when the view is destroyed. The cast
        // expects the emitted value to be an ArrayList of HoldBook and throws ClassCastException
        // otherwise.
        favoritesFragmentViewModel.books.observe(viewLifecycleOwner) { value ->
            listAdapter?.setData(@Suppress("UNCHECKED_CAST") (value as ArrayList<HoldBook>))
        }

        favoritesFragmentViewModel.isEndOfList.observe(viewLifecycleOwner) {
            // The value is a nullable Boolean, so null and false both leave paging open.
            if (it == true) {
                endlessListener?.setLastPage()
            }
        }

        // Any emission, whatever its value, marks the current load finished and drops the loading
        // row.
        favoritesFragmentViewModel.hideLoading.observe(viewLifecycleOwner) {
            endlessListener?.setLoaded()
            listAdapter?.removeLoadingItem()
        }

        favoritesFragmentViewModel.listIsEmpty.observe(viewLifecycleOwner) {
            if (it) {
                freeFrame.visibility = LinearLayout.VISIBLE
            } else {
                freeFrame.visibility = LinearLayout.GONE
            }
        }

        favoritesFragmentViewModel.requestIsFailed.observe(viewLifecycleOwner) {
            if (it) {
                // No toast is shown when the network check fails, so an offline failure stays
                // silent.
                if (StaticMethods.isNetworkAvailable(requireActivity(), false)) {
                    showFailToast(R.string.generalFailMessage)
                }

                // Visibility then follows the adapter count: with 0 items the empty frame shows,
                // with 5 items it hides.
                if (listAdapter?.getItemCount()!! < 1) {
                    freeFrame.visibility = LinearLayout.VISIBLE
                } else {
                    freeFrame.visibility = LinearLayout.GONE
                }
            }
        }

    }

    override fun createViewBase(view: View, inflater: LayoutInflater) {

        val mProgress: ProgressBar = view.findViewById(R.id.progressLoadingC)
        mProgress.visibility = View.GONE

        this.frameLayout = view.findViewById(R.id.frame)
        freeFrame = view.findViewById(R.id.freeFrame)
        val libraryIsEmpty = view.findViewById<TextView>(R.id.libraryIsEmpty)
        libraryIsEmpty.typeface = FontHelper.mainFont(activity)
        val allProductBtn = view.findViewById<Button>(R.id.allProductBtn)!!
        allProductBtn.typeface = FontHelper.mainFont(activity)
        AppThemeHandler.setRipple(activity, allProductBtn)
        allProductBtn.setOnClickListener { (activity as MainActivity).showAllInLibrary() }
        val arrowBack = view.findViewById<View>(R.id.backToolbar)
        arrowBack.setOnClickListener { (activity as MainActivity).onBackPressed() }
        val title = view.findViewById<TextView>(R.id.titleOfFragment)
        title.text = context?.getString(R.string.wishBooks)
        title.typeface = FontHelper.getMainBoldFont(activity)
        // It is inflated without a parent, so it only appears once it is added to frameLayout
        // below.
        val mView = inflater.inflate(R.layout.layout_of_recycle_view_no_padding, null) as RecyclerView
        mListView = mView

        mLayoutManager = LinearLayoutManager(activity)
        mListView.itemAnimator = DefaultItemAnimator()
        mListView.layoutManager = mLayoutManager
        mListView.adapter = listAdapter

        endlessListener = SmartRecyclerEndlessListenerHelper(requireActivity(), mLayoutManager, object : SmartRecyclerEndlessListenerHelper.OnLoadMoreInterface {
            override fun onLoadMore(page: Int) {
                // setEndLoading is posted to run after the current scroll callback returns, while
                // the fetch for the requested page starts at once.
                mListView.post {
                    favoritesFragmentViewModel.setEndLoading()
                }

                fetchBooks(page)
            }

        })

        mListView.addOnScrollListener(endlessListener!!)
        frameLayout!!.addView(mListView)

        // Page one is requested on every view creation, before any scrolling happens.
        fetchBooks(1) //load page one always
        showFrame()
    }

    override fun getChildFragmentLayout(): Int {
        return R.layout.fragment_library_general
    }

    override fun getChildScreenNameForAnalytics(): String {
        return AnalyticEventName.FavoritesOpen.name
    }

    override fun getLibraryType(): LibraryTypeBook = LibraryTypeBook.allFavBooks

    private fun showFrame() {
        if (!frameLayout!!.isShown) {
            frameLayout!!.visibility = View.VISIBLE
        }
    }

    private fun fetchBooks(page: Int) {
        favoritesFragmentViewModel.fetchBooksFromServer(page)
    }

    /**
     * Unregistering here pairs with registering in onResume, so the receiver is live only while
     * resumed. Without registration, unregisterReceiver throws IllegalArgumentException.
     */
    override fun onPause() {
        super.onPause()
        activity?.unregisterReceiver(refreshListReceiver)
    }

    override fun onResume() {
        super.onResume()
        activity?.registerReceiver(refreshListReceiver, IntentFilter("FAVORITES_LIST_UPDATE_KEY"))
    }

    /**
     * Initialized at construction, so it already exists when onResume registers it.
     */
    private val refreshListReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshList()
        }
    }

    private fun refreshList() {
        // The fetch is started before the adapter is cleared, and it asks for page 0, not page 1.
        fetchBooks(0)
        this.listAdapter?.clearAllChild()
    }

    companion object {
        var DEFAULT_RESULT_SIZE = 18

        /**
         * Returns a fragment whose arguments Bundle is empty.
         */
        fun newInstance(): FavoritesFragment {
            val args = Bundle()
            val fragment = FavoritesFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun dataListChanged() {
    }

}
