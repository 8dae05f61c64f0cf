/*
 * Runs a search screen in which typing is debounced on a Handler and then switches the screen
 * among trend, history/suggestion and result panels through applyViewMode. Data from
 * SearchFragmentViewModel arrives through LiveData observers registered in configViewModel, which
 * fill the shared list adapter or add trend sections. A submitted phrase, from the keyboard search
 * key or a tapped list item, goes through performSearch, which hides the keyboard, shows the
 * results container and swaps in a FlexBlankFragment built from a search action. The resumed flag
 * is set in onResume and cleared in onPause, and it gates suggestion requests and their callbacks.
 */
package com.quarevex

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnonex.MainActivity
import com.adapter.AdapterForSearchListWithHeader
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentPagesTemplateMapper
import com.galtemex.analyticsmodule.AnalyticService
import com.galtemex.analyticsmodule.events.SearchType
import com.galtemex.analyticsmodule.events.SearchViewType
import com.fennodor.AnalyticEventName
import com.fennodor.CoreAnalyticsHandler
import com.fennodor.CoreConfig
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.MetrixAndAdtraceEventName
import com.fennodor.helpers.StaticMethods
import com.fennodor.models.ActionHandleModel
import com.soldaria.R
import com.dorririx.ActionInputCreator
import com.dorririx.FragmentCentralManger
import com.dorririx.SearchTrendSection
import com.model.SearchSuggest
import com.melleRio.SearchFragmentViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import org.json.JSONArray

@AndroidEntryPoint
class SearchFragment : Hilt_SearchFragment() {


    /**
     * Created in configViewModel; every use is null-safe, so calls made before it exists are
     * simply skipped.
     */
    private var viewModel: SearchFragmentViewModel? = null
    private var centralManager: FragmentCentralManger? = null
    var enter = false

    @Inject
    lateinit var analyticService: AnalyticService
    private var resetButton: ImageView? = null
    private var searchAdapter: AdapterForSearchListWithHeader? = null
    private var loadingBar: ProgressBar? = null

    // Debounce mechanism's variables
    private var debounceTask: Runnable? = null
    /**
     * Created in onCreateViewBase; Handler() with no looper argument binds to the calling thread's
     * looper, here the main thread, so debounced tasks run on the UI thread.
     */
    private var debounceHandler: Handler? = null
    private var trendLayout: RelativeLayout? = null
    private var historyLayout: RelativeLayout? = null
    private var searchAction: ActionHandleModel? = null
    private var suggestAction: ActionHandleModel? = null
    /**
     * True only between onResume and onPause; fetchSuggestions checks it both before sending a
     * request and again inside the response callback.
     */
    private var resumed = false

    private var searchPhrase: EditText? = null
    private var bookRequest = false
    /**
     * Set by a list-item tap just before setText, so the debounce task fired by that text change
     * switches to search mode instead of requesting suggestions; the task clears it again.
     */
    private var itemSelected = false
    private lateinit var mainContainer: LinearLayout
    private var filters: ArrayList<String> = arrayListOf()

    /**
     * Only trend, history, suggestion and search change visibility in applyViewMode; the other
     * modes just record viewMode.
     */
    enum class ViewMode {
        trend, suggestion, noFound, tabs,
        history, loading, search, filter
    }

    var viewMode: ViewMode = ViewMode.trend

    fun clearAdapterList() {
        if (searchAdapter != null) searchAdapter!!.clearList()
    }

    /**
     * The reset button is shown even for an empty query, but only a non-empty query builds a new
     * searchAction and replaces the child fragment in mainSearchContainer.
     */
    fun showSearchResults(query: String) {
        setResetButtonVisible(true)
        if (query.length > 0) {
            searchAction = createSearchAction(query)
            centralManager?.changeChildFragment(
                childFragmentManager,
                R.id.mainSearchContainer,
                FlexBlankFragment.newInstance(
                    searchAction!!,
                    false,
                    ComponentPagesTemplateMapper.SEARCH_KEY_PAGE
                )
            )
        }
    }

    /**
     * Reads the lateinit mainContainer, so it must not run before onCreateViewBase assigns it.
     * History and suggestion produce the same layout: the shared list visible, trends and results
     * hidden.
     */
    private fun applyViewMode(mode: ViewMode) {
        viewMode = mode
        when (viewMode) {
            ViewMode.trend -> {
                trendLayout?.visibility = VISIBLE
                historyLayout?.visibility = GONE
                mainContainer.visibility = GONE
            }
            ViewMode.history -> {
                trendLayout?.visibility = GONE
                historyLayout?.visibility = VISIBLE
                mainContainer.visibility = GONE
            }
            ViewMode.suggestion -> {
                trendLayout?.visibility = GONE
                historyLayout?.visibility = VISIBLE
                mainContainer.visibility = GONE
            }
            ViewMode.search -> {
                trendLayout?.visibility = GONE
                historyLayout?.visibility = GONE
                mainContainer.visibility = VISIBLE
            }
            ViewMode.loading -> {
            }
            ViewMode.tabs -> {}
            ViewMode.noFound -> {}
            ViewMode.filter -> {}
        }
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_search
    }

    override fun getScreenNameForAnalytics(): String {
        return AnalyticEventName.SearchPageOpen.name
    }

    /**
     * Does nothing until the first keystroke has created a task; after that it drops the pending
     * debounce run and also cancels any suggestion request in flight, so a stale response cannot
     * overwrite newer input.
     */
    private fun cancelPendingSearch() {
        if (debounceTask != null) {
            debounceHandler?.removeCallbacks(debounceTask!!)
            viewModel?.cancelGetSuggest()
        }
    }

    private fun setResetButtonVisible(isVisible: Boolean) {
        if (isVisible) resetButton?.visibility = VISIBLE
        else resetButton?.visibility = GONE
    }

    /**
     * Passes the key names "term" and "filters" with the query and the filters list as a
     * JSONArray, which is "[]" while the list is empty, then points the action at the blank flex
     * page endpoint.
     */
    private fun createSearchAction(query: String): ActionHandleModel {
        val action =
            ActionInputCreator.getAction("term", "filters", query, JSONArray(filters))
        action.method = "galaxy/api/v1/flex/page/blank"
        return action
    }

    /**
     * Loads the search home page into trendContainer as a child fragment, so it is replaced on
     * each call rather than stacked.
     */
    private fun showTrendFragment() {
        centralManager?.changeChildFragment(
            childFragmentManager,
            R.id.trendContainer,
            FlexBlankFragment.newInstance(
                false,
                ComponentPagesTemplateMapper.SEARCH_HOME_KEY_PAGE
            )
        )
    }

    /**
     * Returns silently while paused or offline. The result list itself arrives through the
     * suggestList observer; this callback only handles the error toast, the analytics event with
     * the term and response size, and hiding the loading bar.
     */
    private fun fetchSuggestions(query: String) {
        if (!resumed) return
        if (!StaticMethods.isNetworkAvailable(requireActivity(), resumed)) {
            return
        }
        viewModel?.getSearchSuggestionFromServer(query) { success, searchTerm, responseSize ->
            if (resumed) {
                if (!success) {
                    showFailToast(R.string.search_error)
                    loadingBar?.visibility = GONE
                } else {
                    analyticService.sendSearchEvent(
                        searchTerm,
                        responseSize,
                        SearchType.Search_Tab
                    )
                    historyLayout?.visibility = GONE
                    loadingBar?.visibility = GONE
                    applyViewMode(ViewMode.suggestion)
                }
            }
        }
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they stop delivering once the view is
     * destroyed.
     */
    override fun configViewModel() {
        viewModel = ViewModelProvider(this)[SearchFragmentViewModel::class.java]

        //HISTORY
        viewModel?.historyList?.observe(viewLifecycleOwner) { historyList ->
            if (historyList.any()) {
                // An empty history list leaves the current mode unchanged, so the trend panel
                // stays visible.
                applyViewMode(ViewMode.history)
                historyLayout?.visibility = VISIBLE
                searchAdapter?.setData(historyList)
            }
        }

        //SUGGESTIONS
        viewModel?.suggestList?.observe(viewLifecycleOwner) { list ->
            historyLayout?.visibility = VISIBLE
            // Suggestions reuse the history adapter and are passed the phrase currently in the
            // field.
            searchAdapter?.setData(list, searchPhrase?.text.toString())
        }

        //TRENDS
        viewModel?.trendList?.observe(viewLifecycleOwner) { trendList ->
            for (suggest: SearchSuggest in trendList) {
                // Each trend item becomes one SearchTrendSection added to trendLayout; earlier
                // sections are not removed first.
                val searchTrendSection =
                    SearchTrendSection(requireActivity())
                searchTrendSection.setSectionData(suggest)
                trendLayout?.addView(searchTrendSection)
            }
        }
    }

    /**
     * Wires the header, the shared history/suggestion list, the search field and its debounce,
     * then puts the screen into trend mode and starts the history and trend requests.
     */
    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {

        //Header
        val headerTitle = view.findViewById<View>(R.id.titleOfFragment) as TextView
        headerTitle.text = resources.getString(R.string.hint_search_for_book)
        val headerBackBtn = view.findViewById<View>(R.id.backToolbar) as View
        headerBackBtn.setOnClickListener {
            (activity as MainActivity).onBackPressed()
        }

        //main body
        CoreConfig.getMainConfigModel(requireActivity())
        centralManager = FragmentCentralManger(requireActivity())
        loadingBar = view.findViewById<View>(R.id.progressLoadingC) as ProgressBar

        //******Search History and Suggestion List**********
        val recyclerView: RecyclerView = view.findViewById(R.id.searchHistoryList)

        searchAdapter = AdapterForSearchListWithHeader(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = searchAdapter

        // setText fires the TextWatcher, which posts a debounce task, while performSearch runs at
        // once; itemSelected makes that later task keep search mode instead of fetching
        // suggestions.
        searchAdapter?.clickListener = object :
            AdapterForSearchListWithHeader.OnItemClickListener {
            override fun onItemClickListener(item: String) {
                if (item.isNotEmpty()) {
                    itemSelected = true
                    searchPhrase?.setText(item)
                    performSearch(searchPhrase?.text.toString())
                }
            }
        }


        // Any change of scroll state hides the keyboard so it does not cover the list.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                hideKeyboardDelayed()
            }
        })

        //***********search UI****************
        mainContainer = view.findViewById(R.id.mainSearchContainer)
        val searchFilterBtn: RelativeLayout = view.findViewById(R.id.searchFilterContainer)
        resetButton = view.findViewById<View>(R.id.searchResetBtn) as ImageView
        // searchReset clears the text, which also triggers the TextWatcher's empty-text branch
        // after the debounce delay.
        resetButton?.setOnClickListener {
            searchReset()
            setResetButtonVisible(false)
        }
        searchPhrase = view.findViewById<View>(R.id.search_phrase) as EditText
        searchPhrase?.typeface = FontHelper.mainFont(activity)
        setResetButtonVisible(false)
        // Returns true for the search key even on an empty field, so the key is consumed.
        // Cancelling the pending debounce first keeps a late suggestion task from switching the
        // view away from the results.
        searchPhrase?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if ((searchPhrase?.length() ?: 0) > 0) {
                    cancelPendingSearch()
                    performSearch(searchPhrase?.text.toString())
                }
                true
            } else {
                false
            }
        }

        debounceHandler = Handler()
        searchPhrase?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Each change cancels the previous task and posts a new one with the latest text.
            // Typing "ab" quickly posts a task for "a", cancels it, and 600 ms after "b" runs one
            // task: length 2 > 1, so suggestion mode and a request for "ab". A lone "a" falls back
            // to trend mode, and empty text resets the screen.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Remove pending task if user continues typing
                cancelPendingSearch()
                debounceTask = Runnable {
                    if (s.toString().isNotEmpty()) {
                        // this mean user is searching.
                        historyLayout?.visibility = GONE
                        if (itemSelected) {
                            applyViewMode(ViewMode.search)
                        } else if (s.toString().length > 1) {
                            applyViewMode(ViewMode.suggestion)
                            fetchSuggestions(s.toString())
                        } else {
                            applyViewMode(ViewMode.trend)
                            suggestAction = null
                        }
                        setResetButtonVisible(true)
                    } else {
                        // this mean user has deleted all characters in search bar
                        setResetButtonVisible(false)
                        searchReset()
                        loadingBar?.visibility = GONE
                        suggestAction = null
                    }
                    itemSelected = false
                }
                // Start the new debounce task.
                // 600 ms delay before the server hit lets the user continue typing without being interrupted
                debounceHandler?.postDelayed(debounceTask!!, 600)
            }

            override fun afterTextChanged(s: Editable) {}
        })

        //SearchTrends
        trendLayout = view.findViewById<View>(R.id.trendContainer) as RelativeLayout
        historyLayout = view.findViewById<View>(R.id.historyContainer) as RelativeLayout
        // The first state is always trend; a non-empty history emission from
        // getSearchHistoryListFromServer then switches the screen to history mode.
        applyViewMode(ViewMode.trend)
        showTrendFragment()
        viewModel?.getSearchHistoryListFromServer()
        viewModel?.getSearchTrendListFromServer()
        CoreAnalyticsHandler.sendEvent(MetrixAndAdtraceEventName.SEARCH)

    }

    /**
     * Clearing the flag makes in-flight suggestion callbacks ignore their results while paused.
     */
    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    /**
     * Sends the search view analytics event once each time the view is created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        analyticService.sendSearchViewEvent(
            SearchViewType.search
        )
    }

    /**
     * Posting to a new main-thread Handler defers hiding until the current event finishes; the
     * window token comes from the search field.
     */
    private fun hideKeyboardDelayed() {
        if (searchPhrase != null) {
            Handler().post {
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(searchPhrase!!.windowToken, 0)
            }
        }
    }

    /**
     * Public entry point used by the keyboard action and list taps; mode is set to search before
     * the results fragment is swapped in.
     */
    fun performSearch(the_search_phrase: String) {
        hideKeyboardDelayed()
        applyViewMode(ViewMode.search)
        showSearchResults(the_search_phrase)
    }

    /**
     * Leaves trend mode showing; the cleared adapter means a later history or suggestion emission
     * repopulates the list.
     */
    fun searchReset() {
        searchPhrase?.text?.clear()
        setResetButtonVisible(false)
        clearAdapterList()
        applyViewMode(ViewMode.trend)
    }

    companion object {
        /**
         * isBookRequest is stored only in the field; the arguments Bundle is created empty and
         * does not carry it.
         */
        fun newInstance(isBookRequest: Boolean): SearchFragment {
            val fragment = SearchFragment()
            fragment.arguments = Bundle()
            fragment.bookRequest = isBookRequest
            return fragment
        }
    }
}
