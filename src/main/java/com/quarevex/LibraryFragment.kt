/*
 * Shows the user's book library as a list that can be searched, filtered and paged from the local
 * database. A load starts in reloadBooks, which resets the offset and asks the view model for the
 * first page with the current library type, custom list id and filter mode. Each page comes back
 * through the books LiveData to onChanged, which shows it and requests the next page at
 * loadedCount, a total that the countOfResult observer grows. Search text only filters the rows
 * the adapter already holds, while a filter choice sets filterMode and restarts loading from the
 * database. The isResumed flag keeps reloads from running while the fragment is paused.
 */
package com.quarevex

import android.app.Activity
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belvoNex.itemsCore.ItemOverFlowModel
import com.belvoNex.menuView.core.SuperBottomSheetListView
import com.welnonex.MainActivity
import com.enums.LibraryTypeBook
import com.galtemex.analyticsmodule.AnalyticService
import com.galtemex.analyticsmodule.events.SearchType
import com.galtemex.analyticsmodule.events.SearchViewType
import com.fennodor.helpers.AttributeHelper
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.StaticMethods
import com.fennodor.helpers.UserInfoManager
import com.fennodor.helpers.getBase
import com.fennodor.theme.AppThemeHandler
import com.fennodor.views.MainButton
import com.soldaria.R
import com.telroNor.LibraryFilterMenuCreator
import com.telroNor.LibraryFilterMode
import com.synoRa.LibrarySortMode
import com.melleRio.LibraryFragmentViewModel

import dagger.hilt.android.AndroidEntryPoint

import fennodor.bookModule.model.HoldBook

import javax.inject.Inject

/**
 * The fragment observes the view model's books LiveData itself, so every loaded page arrives in
 * onChanged(Any?).
 */
@AndroidEntryPoint
class LibraryFragment : Hilt_LibraryFragment(), Observer<Any?> {

    internal lateinit var activeFilterFrame: RelativeLayout
    internal lateinit var activeFilterTitle: TextView
    internal lateinit var loading: ProgressBar
    /**
     * Offset for the next page. It is reset to 0 by reloadBooks and raised only by
     * onResultCountChanged.
     */
    private var loadedCount = 0
    private var libraryViewModel: LibraryFragmentViewModel? = null
    private lateinit var searchPhrase: EditText
    /**
     * Passed to every database load. It is changed only by applyFilter, and None means no filter.
     */
    private var filterMode = LibraryFilterMode.None

    @Inject lateinit var analyticService: AnalyticService
    private var libraryType: LibraryTypeBook = LibraryTypeBook.AllBooks
    /**
     * Handed to the adapter in createViewBase and sent with every load request.
     */
    internal var customListId = "-1"

    /**
     * Makes the search-view analytics event fire once per fragment instance, on the first edit of
     * the search bar.
     */
    private var isFirstTextChange = true
    private var emptyLayout: LinearLayout? = null
    private var emptyText: TextView? = null
    private var loginButton: MainButton? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Gates reloadBooks so that reloads asked for while paused do nothing. onResume sets it before
     * reloading.
     */
    private var isResumed = false
    private var frameLayout: FrameLayout? = null
    private var sortIcon: ImageView? = null

    override fun getLibraryType(): LibraryTypeBook {
        return LibraryTypeBook.AllBooks
    }

    override fun dataListChanged() {
        updateEmptyView()
    }

    override fun getChildFragmentLayout(): Int {
        return R.layout.fragment_library
    }

    override fun getChildScreenNameForAnalytics(): String {
        return ""
    }

    /**
     * An offset of 0 means a fresh load, so the list is hidden behind the spinner. Later pages
     * load without hiding it. Results come back asynchronously through onChanged.
     */
    private fun loadBooks(offset: Int) {
        if (offset == 0) {
            showLoading()
        }

        libraryViewModel?.loadBooksFromDB(libraryType, offset, customListId, filterMode)
    }

    private fun showBooks(bookList: ArrayList<HoldBook>) {
        listAdapter?.setData(bookList)
        updateEmptyView()
    }

    /**
     * Restarts paging from the first page: it zeroes the offset, empties the adapter and scrolls
     * to the top before loading.
     */
    fun reloadBooks() {
        if (!isResumed) return

        loadedCount = 0
        listAdapter?.clearAllChild()
        recyclerView?.smoothScrollToPosition(0)

        loadBooks(offset = 0)
    }

    fun clearSearch() {
        searchPhrase.text.clear()
    }

    /**
     * Both observers are tied to viewLifecycleOwner, so they stop when the view is destroyed.
     */
    override fun configChildViewModel() {
        libraryViewModel = ViewModelProvider(this).get(LibraryFragmentViewModel::class.java)
        libraryViewModel?.books?.observe(viewLifecycleOwner, this)
        libraryViewModel?.countOfResult?.observe(viewLifecycleOwner, Observer<Int> {
            onResultCountChanged(it)
        })
    }

    /**
     * The RecyclerView is inflated without a parent and placed in the frame, so showLoading and
     * hideLoading can hide or show the whole list through the frame's visibility.
     */
    override fun createViewBase(view: View, inflater: LayoutInflater) {
        frameLayout = view.findViewById<View>(R.id.frame) as FrameLayout
        loading = view.findViewById(R.id.progressLoadingC)

        val searchResetButton: ImageView = view.findViewById(R.id.searchResetBtn)

        val titleOfFragment = view.findViewById<View>(R.id.titleOfFragment) as TextView
        activeFilterTitle = view.findViewById(R.id.activeFilterTitle)
        activeFilterFrame = view.findViewById(R.id.activeFilterFrame)

        sortIcon = view.findViewById(R.id.sortLibraryToolbar)


        activeFilterTitle.typeface = FontHelper.mainFont(activity)

        emptyLayout = view.findViewById(R.id.freeFrame)
        emptyText = view.findViewById<View>(R.id.libraryIsEmpty) as TextView
        emptyText?.typeface = FontHelper.mainFont(activity)

        loginButton = view.findViewById(R.id.loginBtn)
        AppThemeHandler.setRipple(activity, loginButton!!)

        // This changes the button and the empty text only when the user is logged in. Otherwise
        // the layout's defaults stay.
        updateLoginState()

        loginButton?.setSafeClickListener {
            ProductOverviewFragment.showLogin(this.activity)
        }

        searchPhrase = view.findViewById<View>(R.id.searchBar) as EditText
        StaticMethods.isTableSize(requireActivity())
        recyclerView = inflater.inflate(R.layout.layout_of_recycle_view_no_padding, null) as RecyclerView
        recyclerView?.layoutManager = LinearLayoutManager(this.activity)

        // The adapter gets the custom list id before it is attached to the list.
        listAdapter?.customListId = customListId
        recyclerView?.adapter = listAdapter
        frameLayout?.addView(recyclerView)

        searchResetButton.setOnClickListener { onSearchResetClick(it) }

        searchPhrase.setOnEditorActionListener { textView: TextView?, actionId: Int, event: KeyEvent? ->
            onSearchEditorAction(textView,actionId,event)
        }


        searchPhrase.typeface = FontHelper.mainFont(activity)
        searchPhrase.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence,
                                           start: Int,
                                           count: Int,
                                           after: Int) {
                if(isFirstTextChange) {
                    analyticService.sendSearchViewEvent(SearchViewType.library)
                    isFirstTextChange = false
                }
            }

            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {
                // This narrows the rows already loaded in the adapter and does not query the
                // database.
                listAdapter?.filter?.filter(s)

                if (searchPhrase.text.isNotEmpty()) {
                    searchResetButton.visibility = View.VISIBLE
                } else {
                    searchResetButton.visibility = View.INVISIBLE
                }

                val oldText = s.toString()
                // Report the search only if the text did not change during the delay
                Handler().postDelayed({
                    // For example, typing "abc" and pausing for 500 ms reports "abc" with the
                    // adapter's current item count. A query of "ab" is never reported, and typing
                    // "abcd" within the delay drops the report for "abc".
                    fun logSearch(query:CharSequence, searchFragment :LibraryFragment, oldText: String) {
                        if (query.length > 2 && searchFragment.searchPhrase.text.toString() == oldText) {
                            println("search filter " + searchFragment.listAdapter?.itemCount)
                            searchFragment.analyticService.sendSearchEvent(query.toString(),searchFragment.listAdapter?.itemCount?:0,SearchType.Library)
                        }
                    }
                    logSearch(s,this@LibraryFragment,oldText)
                }, 500)

            }

            override fun afterTextChanged(s: Editable) {}
        })

        activeFilterFrame.setOnClickListener { onFilterResetClick(it) }

        sortIcon?.let {
            it.setOnClickListener { onSortButtonClick(it) }
            AppThemeHandler.setRipple(activity, it)
        }

    }




    /**
     * The frame and the spinner are always set to opposite visibility.
     */
    fun hideLoading() {
        frameLayout?.visibility = View.VISIBLE
        loading.visibility = View.GONE
    }

    fun showLoading() {
        frameLayout?.visibility = View.GONE
        loading.visibility = View.VISIBLE
    }

    override fun onPause() {
        isResumed = false
        super.onPause()
    }

    /**
     * The flag is set before reloadBooks, which would otherwise return early.
     */
    override fun onResume() {
        super.onResume()
        isResumed = true
        updateLoginState()
        reloadBooks()
    }

    /**
     * Forwards each LiveData value to the typed overload below.
     */
    override fun onChanged(o: Any?) {
        onChanged(o as ArrayList<HoldBook>)
    }

    fun sort(sortMode: LibrarySortMode) {
        listAdapter?.sort(sortMode)
    }

    private fun onSearchResetClick(view: View) {
        searchPhrase.text.clear()
    }
    /**
     * Only an enter key event is consumed, after hiding the keyboard. Editor actions that come
     * without a key event return false, so default handling applies.
     */
    private fun onSearchEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // The enter key acts like a search button instead of adding a new line
        if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
            //Hide your keyboard here
            StaticMethods.hideKeyboard(context,
                searchPhrase)
            return true
        }

        return false
    }

    private fun onFilterResetClick(view: View) {
        clearFilter()
    }

    private fun onSortButtonClick(view: View) {
        this.showFilterMenu()
    }

    override fun onSwipeRefresh() {
        (activity as MainActivity).librarySyncHelper?.fetchAllUserBooksFromServer(true)
    }

    /**
     * Only a logout triggers a reload. A login just goes to the base class.
     */
    override fun onUserAccountChanged(userIsLogin: Boolean) {
        super.onUserAccountChanged(userIsLogin)
        if (!userIsLogin) {
            reloadBooks()
        }
    }

    /**
     * Clearing the search after the reload also resets the adapter's text filter through
     * onTextChanged.
     */
    override fun reloadFromDB() {
        super.reloadFromDB()
        reloadBooks()
        clearSearch()
    }

    /**
     * A null model resets the mode to None. The search is cleared first so the old text filter
     * does not narrow the new results. An active filter tints the sort icon with the active colour
     * and shows the model's title in the banner. The final reload is skipped while the fragment is
     * paused.
     */
    fun applyFilter(model: ItemOverFlowModel?) {
        clearSearch()
        if (model == null) {
            filterMode = LibraryFilterMode.None
        } else {
            filterMode = model.mode as LibraryFilterMode
        }

        if (filterMode == LibraryFilterMode.None) {
            this.sortIcon?.setColorFilter(ContextCompat.getColor(requireContext(),
                AttributeHelper.get(getBase(context) as Activity,
                    R.attr.editTextHintColor)))
            activeFilterFrame.visibility = View.GONE
        } else {
            this.sortIcon?.setColorFilter(ContextCompat.getColor(requireContext(),
                AttributeHelper.get(getBase(context) as Activity,
                    R.attr.iconsActiveColor)))
            activeFilterFrame.visibility = View.VISIBLE
            activeFilterTitle.text = context?.getString(model?.title ?: 0)
        }

        this.reloadBooks()
    }


    fun onFilterItemSelected(model: ItemOverFlowModel) {
        this.applyFilter(model)
    }


    /**
     * Counts add up: results of 15 and then 15 give 30, so the next page is requested at offset
     * 30.
     */
    private fun onResultCountChanged(count: Int) {
        loadedCount += count
    }

    /**
     * The size is the adapter's item count, so it also reflects any search filter, which can show
     * the empty layout.
     */
    fun updateEmptyView() {
        val size = listAdapter!!.itemCount

        if (size < 1) {
            emptyLayout?.visibility = View.VISIBLE

        } else {
            emptyLayout?.visibility = View.GONE
        }
    }

    /**
     * The current mode's name goes to the sheet, and a chosen item comes back through
     * onFilterItemSelected to applyFilter.
     */
    fun showFilterMenu() {
        val menuPresenter = LibraryFilterMenuCreator(this.libraryType)

        val menu = SuperBottomSheetListView(menuPresenter, filterMode.name) { item, position ->
            onFilterItemSelected(item)
        }

        menu.show(this.childFragmentManager, LibraryFragment::class.java.simpleName)
    }

    private fun updateLoginState() {
        if (UserInfoManager.userIsLogin(activity)) {
            loginButton?.visibility = View.GONE
            emptyText?.text = getString(R.string.libFreeLoggedIn)
        }
    }

    fun clearFilter() {
        this.applyFilter(null)
    }

    /**
     * This drives the paging loop. Each non-empty page requests the next one at loadedCount, and
     * the loop ends at an empty page, which hides the spinner and sorts once by LastModify. With
     * pages of 15, 15, 7 and 0, loads run at offsets 0, 15, 30 and 37. For AllDownloadBooks the
     * first page ends the loop.
     */
    fun onChanged(books: ArrayList<HoldBook>) {
        showBooks(books)
        if (books.size > 0 && libraryType != LibraryTypeBook.AllDownloadBooks) {
            loadBooks(loadedCount)
        } else {
            hideLoading()
            sort(LibrarySortMode.LastModify)
        }
    }

    companion object {

        fun newInstance(): LibraryFragment {
            return LibraryFragment()
        }

        var DEFAULT_RESULT_SIZE = 15
    }

}
