/*
 * Shows one shelf of the user's library as a list, paging books in from the view model until a
 * batch comes back empty. createViewBase picks the title from listType, attaches the list to the
 * content frame and asks for the first page, while configChildViewModel wires the observers. Each
 * books emission is handed to the adapter and, while batches are non-empty, triggers another load
 * whose skip is loadedCount, the running total fed by countOfResult. When paging stops, the
 * loading bar is hidden and the list is sorted by last modification. refreshBooks and reloadFromDB
 * restart this cycle from zero.
 */
package com.quarevex

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnonex.MainActivity
import com.enums.LibraryTypeBook
import com.galtemex.analyticsmodule.AnalyticService
import com.fennodor.CoreAnalyticsHandler
import com.fennodor.helpers.FontHelper
import com.soldaria.R
import com.telroNor.LibraryFilterMode
import com.synoRa.LibrarySortMode
import com.melleRio.LibraryFragmentViewModel
import dagger.hilt.android.AndroidEntryPoint
import fennodor.bookModule.model.HoldBook
import javax.inject.Inject

@AndroidEntryPoint
class GeneralLibraryFragment : Hilt_GeneralLibraryFragment(), Observer<ArrayList<HoldBook>> {

    @Inject
    lateinit var analyticService: AnalyticService
    /**
     * Passed unchanged to every database load; nothing in this class changes it from None.
     */
    private var filterMode: LibraryFilterMode = LibraryFilterMode.None
    var listType = LibraryTypeBook.AllBooks
    /**
     * Used for CustomUserList shelves: the id goes to the adapter and each load, and the title
     * below becomes the screen title.
     */
    internal var customListId: String = "-1"
    internal var customListTitle: String = ""
    private lateinit var emptyStateFrame: LinearLayout
    private var contentFrame: FrameLayout? = null
    /**
     * Running total of results reported by countOfResult, used as the skip of the next page
     * request; refreshBooks resets it to 0.
     */
    private var loadedCount: Int = 0
    private lateinit var loadingBar: ProgressBar

    private var viewModel3: LibraryFragmentViewModel? = null


    /**
     * Only the first page (skip 0) hides the list behind the progress bar, so later pages load
     * while the books already shown stay visible. Nothing is requested until configChildViewModel
     * has set viewModel3.
     */
    private fun loadBooks(skip: Int) {
        if (skip == 0) showLoading()

        viewModel3?.loadBooksFromDB(listType, skip, customListId, filterMode)


    }


    fun showBooks(data: ArrayList<HoldBook>?) {
        // A null batch leaves the adapter untouched, but the empty-state frame is still
        // recalculated.
        data?.let { listAdapter?.setData(it) }
        updateEmptyState()
    }

    fun refreshBooks() {
        if (!fragmentIsAlive) return

        // Reset before the reload so the new paging chain starts at skip 0 instead of continuing
        // from the old total.
        loadedCount = 0

        listAdapter?.clearAllChild()

        loadBooks(0)

    }

    private fun updateEmptyState() {
        // Throws if listAdapter is null; the empty-state frame is visible only while the adapter
        // has no rows.
        if (listAdapter!!.itemCount < 1)
            emptyStateFrame.visibility = View.VISIBLE
        else emptyStateFrame.visibility = View.GONE
    }


    override fun configChildViewModel() {
        viewModel3 = ViewModelProvider(this).get(LibraryFragmentViewModel::class.java)
        viewModel3?.apply {
            books?.observe(viewLifecycleOwner, this@GeneralLibraryFragment)
            // Adds each reported count: batches of 20 and 20 make loadedCount 40, so the third
            // request skips 40 books. onChanged reads this total, so a batch's count has to arrive
            // before its books for the skip to move forward.
            countOfResult?.observe(viewLifecycleOwner, {
                loadedCount += it
            })
        }

    }


    override fun createViewBase(view: View, inflater: LayoutInflater) {
        contentFrame = view.findViewById<View>(R.id.frame) as FrameLayout
        CoreAnalyticsHandler.sendEventToAnalytics(
            context,
            listType.name + "InLib"
        )
        loadingBar = view.findViewById(R.id.progressLoadingC)
        val titleTV = view.findViewById<TextView>(R.id.titleOfFragment)
        titleTV.typeface = (FontHelper.getMainBoldFont(activity))
        view.findViewById<View>(R.id.backToolbar).setOnClickListener { (activity as MainActivity).onBackPressed() }
        emptyStateFrame = view.findViewById(R.id.freeFrame)
        view.findViewById<TextView>(R.id.libraryIsEmpty)
            .typeface = FontHelper.mainFont(activity)
        val allProductBtn = view.findViewById<Button>(R.id.allProductBtn)
        allProductBtn.setOnClickListener {
            (activity as MainActivity).showAllInLibrary()
        }
        // Types without a branch keep whatever title the layout already shows.
        when (listType) {
            LibraryTypeBook.allSubscriptionBooks -> titleTV.text =
                resources.getString(R.string.fidiboplus)
            LibraryTypeBook.AllTextBooks -> titleTV.text =
                resources.getString(R.string.allTextBooks)
            LibraryTypeBook.AllReadBooks -> titleTV.text =
                resources.getString(R.string.allHasReadBooks)
            LibraryTypeBook.AllReadingBooks -> titleTV.text =
                resources.getString(R.string.allReadingBooks)
            LibraryTypeBook.AllAudio -> titleTV.text =
                resources.getString(R.string.allAudioBooks)
            LibraryTypeBook.allPodcastBooks -> titleTV.text =
                resources.getString(R.string.allPodcastBooks)
            LibraryTypeBook.AllVideos -> titleTV.text =
                resources.getString(R.string.allVideoBooks)
            LibraryTypeBook.AllDownloadBooks -> titleTV.text =
                resources.getString(R.string.allMyDownlaodBooks)

            LibraryTypeBook.CustomUserList -> titleTV.text =
                customListTitle
            LibraryTypeBook.AllBooks -> titleTV.text =
                getString(R.string.all)

            else->{}
        }
        // Sent after the when so the event carries the resolved title, including a custom list's
        // own title.
        analyticService.sendMyShelfViewEvent(titleTV.text.toString())
        val recyclerview =
            inflater.inflate(R.layout.layout_of_recycle_view_no_padding, null) as RecyclerView
        recyclerview.layoutManager = LinearLayoutManager(activity)
        // The adapter gets the custom list id before it is attached and before the first load.
        listAdapter?.customListId = customListId
        recyclerview.adapter = listAdapter
        contentFrame!!.addView(recyclerview)
        loadBooks(0)

    }


    override fun dataListChanged() {
        updateEmptyState()
    }

    override fun getLibraryType(): LibraryTypeBook =
        listType
    override fun getChildFragmentLayout(): Int =
        R.layout.fragment_library_general
    override fun getChildScreenNameForAnalytics(): String =
        ""

    fun hideLoading() {
        contentFrame?.visibility = View.VISIBLE
        loadingBar.visibility = View.GONE
        listAdapter?.removeLoadingItem()
    }

    override fun onChanged(it: ArrayList<HoldBook>) {

        showBooks(it)
        // The downloads shelf stops after its first batch; every other type keeps requesting pages
        // until an empty batch arrives.
        if (it.isNotEmpty() && listType != LibraryTypeBook.AllDownloadBooks) {
            loadBooks(loadedCount)
        } else {
            hideLoading()
            // Sorting runs once paging has ended, so the final order covers every page loaded.
            sort(LibrarySortMode.LastModify)
        }
    }

    fun showLoading() {
        contentFrame?.visibility = View.GONE
        loadingBar.visibility = View.VISIBLE
    }

    fun sort(sortMode: LibrarySortMode) {
        // Custom user lists keep the order in which their books were loaded.
        if (listType != LibraryTypeBook.CustomUserList)
            listAdapter?.sort(sortMode)
    }

    companion object {
        /**
         * listType is assigned on the new instance directly rather than passed to a constructor.
         */
        fun newInstance(listType: LibraryTypeBook): GeneralLibraryFragment {
            val generalLibraryFragment = GeneralLibraryFragment()
            generalLibraryFragment.listType = listType
            return generalLibraryFragment
        }

        fun newInstance(
            listType: LibraryTypeBook,
            customListId: String,
            customListTitle: String
        ): GeneralLibraryFragment {
            val generalLibraryFragment = GeneralLibraryFragment()
            generalLibraryFragment.listType = listType
            generalLibraryFragment.customListId = customListId
            generalLibraryFragment.customListTitle = customListTitle
            return generalLibraryFragment
        }

        /**
         * Same as the one-argument overload with the AllBooks shelf.
         */
        fun newInstance(): GeneralLibraryFragment {

            val generalLibraryFragment = GeneralLibraryFragment()
            generalLibraryFragment.listType = LibraryTypeBook.AllBooks
            return generalLibraryFragment
        }
    }

    override fun onPause() {
        super.onPause()

    }

    override fun onResume() {
        super.onResume()


    }

    override fun onRefresh() {

    }

    override fun reloadFromDB() {
        super.reloadFromDB()
        // Runs after the base reload and reloads this shelf's list from its first page.
        refreshBooks()
    }


}
