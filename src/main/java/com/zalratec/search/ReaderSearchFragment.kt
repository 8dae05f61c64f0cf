/*
 * Runs a phrase search over the book held by a BookView and lists the hits. A SearchTask does the
 * search; its progress goes to a SearchingDialog and its results go to a SearchResultListAdapter.
 * The fields bookView, externalPhrase and cacheSearchResult must be set through newInstance before
 * the view is created. onCreateViewBase then either re-runs an external phrase, shows cached
 * results, or opens the keyboard. Tapping a hit moves the BookView to it and pops back to the
 * reader. Screen orientation is locked while the fragment is resumed and restored on pause.
 */
package com.zalratec.search

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.fennodor.AnalyticEventName
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.PersianClass
import com.fennodor.reader.R
import com.fennodor.superClasses.BaseFragment
import com.fennodor.superToast.SToastType
import com.fennodor.superToast.ToastBuilder
import com.fennodor.views.SimpleDividerItemDecoration
import net.nightwhistler.pageturner.activity.ReadingActivity
import net.nightwhistler.pageturner.dto.SearchResult
import net.nightwhistler.pageturner.dto.TocEntry
import net.nightwhistler.pageturner.view.bookview.BookView

class ReaderSearchFragment : BaseFragment(), SearchResultListAdapter.CallBack {
    @BindView(R.id.backToolbar)
    lateinit var backToolbar: ImageButton
    
    @BindView(R.id.search_bar)
    lateinit var searchBarView: EditText

    @BindView(R.id.recycleList)
    lateinit var recycleList: RecyclerView

    @BindView(R.id.text_hits)
    lateinit var searchResultCount: TextView

    @BindView(R.id.reset)
    lateinit var searchResetBtn: ImageView

    /**
     * Stays null when the fragment is not built by newInstance; then performSearch does nothing
     * and tocEntries stays empty.
     */
    private var bookView: BookView? = null
    /**
     * A non-empty phrase starts a search as soon as the view is created and takes priority over
     * cached results.
     */
    private var externalPhrase: String = ""
    /**
     * Last started task, kept so that cancelling the searching dialog can cancel it.
     */
    private var searchTask: SearchTask? = null
    private var searchingDialog: SearchingDialog? = null
    private var tocEntries: List<TocEntry> = ArrayList()
    /**
     * Shown instead of a new search when no external phrase is given; the first entry's query
     * refills the search bar.
     */
    private var cacheSearchResult: List<SearchResult>? = null
    private var adapter: SearchResultListAdapter? = null
    /**
     * Saved in onResume and put back in onPause, so the lock only lasts while this screen is
     * resumed.
     */
    private var previousOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED


    override fun getFragmentLayout(): Int {
        return R.layout.reader_search_fragment
    }

    override fun onPause() {
        super.onPause()
        // SCREEN_ORIENTATION_LOCKED exists only from API 18 (JELLY_BEAN_MR2), so the save and
        // restore are gated the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            activity?.requestedOrientation = previousOrientation
        }
    }

    override fun onResume() {
        super.onResume()
        // Keep the current orientation while the search screen is shown
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // If the fragment has no activity, the previously saved value is kept.
            previousOrientation = activity?.requestedOrientation ?: previousOrientation
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        }
    }

    override fun getScreenNameForAnalytics(): String {
        return AnalyticEventName.SearchReaderOpen.name
    }

    override fun configViewModel() {
    }

    override fun onSwipeRefresh() {
    }

    override fun reselectedThis() {
    }

    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        // Keeps this fragment object across configuration changes, so fields set by newInstance
        // and the running task are not lost on rotation.
        retainInstance = true
        // Must run before any @BindView field is read; an unbound lateinit field throws on access.
        ButterKnife.bind(this, view)
        searchBarView.typeface = FontHelper.mainFont(requireContext())
        recycleList.layoutManager = LinearLayoutManager(context)
        recycleList.addItemDecoration(SimpleDividerItemDecoration(requireContext()))
        recycleList.isNestedScrollingEnabled = false
        adapter = SearchResultListAdapter(requireContext(), this)
        recycleList.adapter = adapter

        // The table of contents is read once here; getSpineTitle searches this list for every row.
        tocEntries = bookView?.tableOfContents ?: ArrayList()
        searchingDialog = SearchingDialog(requireContext())

        // Only the IME search action starts a search; returning false for other actions leaves
        // them to the default handling.
        searchBarView.setOnEditorActionListener { textView, actionId, event ->
            val handled = actionId == EditorInfo.IME_ACTION_SEARCH
            if (handled) {
                hideKeyboard()
                performSearch(textView.text.toString())
            }
            handled
        }

        searchBarView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The reset button is visible only while the bar holds text, so clearing the text
                // hides it again.
                val searchBar = searchBarView.text
                if (searchBar.isNotEmpty()) {
                    searchResetBtn.visibility = View.VISIBLE
                } else {
                    searchResetBtn.visibility = View.GONE
                }
            }
        })

        // Dismissing the dialog by cancelling it cancels the task with interruption; onCancelled
        // then shows the cancelled toast.
        searchingDialog?.setOnCancelListener {
            searchTask?.cancel(true)
        }
        backToolbar.setOnClickListener {
            (activity as ReadingActivity).onBackPressed()
            hideKeyboard()
        }
        searchResetBtn.setOnClickListener {
            clearSearch()
        }
        // Order matters here: an external phrase beats the cache, and an empty or null cache falls
        // through to showing the keyboard.
        if (externalPhrase.isNotEmpty()) {
            setSearchText(externalPhrase)
            performSearch(externalPhrase)
        } else if (cacheSearchResult != null && cacheSearchResult!!.isNotEmpty()) {
            showSearchResults(cacheSearchResult!!)
            // Takes the query from the first cached result so that the bar matches the restored
            // list.
            setSearchText(cacheSearchResult!![0].query)
        } else
            showKeyboard()

    }

    private fun clearSearch() {
        // Clearing the text fires onTextChanged, which hides the reset button.
        searchBarView.text.clear()
        hideKeyboard()
        adapter?.clearAllItem()
    }

    private fun setSearchText(text: String) {
        searchBarView.setText(text)
        // Puts the cursor after the last character of the set text.
        searchBarView.setSelection(text.length)
    }

    fun performSearch(phrase: String) {
        // Does nothing when no BookView was supplied.
        bookView?.let { bookView ->
            val book = bookView.book
            val booker = bookView.booker
            val searchTask = object : SearchTask(book, booker) {

                // Counts progress updates that carry display text; this count is shown as the hit
                // count in the dialog.
                var i = 0

                override fun onCancelled(searchResults: List<SearchResult>?) {
                    super.onCancelled(searchResults)
                    // The task can finish after the fragment is detached, and then context would
                    // be null.
                    if (isAdded) {
                        Toast.makeText(context, R.string.search_cancelled, Toast.LENGTH_LONG).show()
                    }
                }

                override fun onPreExecute() {
                    super.onPreExecute()
                    searchingDialog?.showDialog()
                }

                override fun onPostExecute(searchResults: List<SearchResult>?) {
                    super.onPostExecute(searchResults)
                    searchingDialog?.dismiss()
                    // The dialog is dismissed first, so it closes even when the results are
                    // dropped for being null, cancelled or arriving after detach.
                    if (searchResults == null || isCancelled || !isAdded)
                        return
                    if (searchResults.isNotEmpty()) {
                        showSearchResults(searchResults)
                    } else {
                        // An empty list is still passed, so the count reads zero and old rows are
                        // cleared before the no-match toast.
                        showSearchResults(ArrayList())
                        ToastBuilder(context)
                            .apply { setMessage(R.string.search_no_matches) }
                            .build().show(SToastType.INFO)
                    }
                }

                // Only the first value of each update is used. Its position becomes a whole
                // percentage, for example 42.7 becomes 42. A null result or a missing BookView
                // skips the dialog update.
                override fun onProgressUpdate(vararg values: SearchResult?) {
                    if (!isAdded)
                        return
                    super.onProgressUpdate(*values)
                    val result = values[0]
                    if (result?.display != null) {
                        i++
                    }
                    val percentage = if (result != null)
                        this@ReaderSearchFragment.bookView?.getPercentageFor(result.index, result.start)?.toInt()
                    else
                        null

                    if (percentage != null) {
                        searchingDialog?.updateDialog(percentage, i)
                    }
                }
            }
            // Stored before starting, so the dialog's cancel listener can reach this task.
            this.searchTask = searchTask
            searchTask.startSearch(phrase)
        }
    }

    private fun showSearchResults(searchResults: List<SearchResult>) {
        // The count is turned into Farsi digits and formatted into the search_hits string.
        searchResultCount.text = String.format(getString(R.string.search_hits), PersianClass.farsiNumbers(searchResults.size))
        // The same list is then handed to the host activity's cacheSearchResult.
        adapter?.setData(searchResults)
        (activity as ReadingActivity).cacheSearchResult(searchResults)
    }

    private fun hideKeyboard() {
        // Both keyboard helpers quietly do nothing when the fragment has no context.
        val inputManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputManager?.hideSoftInputFromWindow(searchBarView.windowToken, 0)
    }

    private fun showKeyboard() {
        // toggleSoftInput toggles the keyboard, so the keyboard is hidden if it is already
        // showing.
        val inputManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputManager?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    companion object {
        /**
         * The fields are assigned directly rather than through an arguments bundle; this factory
         * is the only place they get values.
         */
        fun newInstance(bookView: BookView, cacheSearchResult: List<SearchResult>?, externalPhrase: String): ReaderSearchFragment {
            val fragment = ReaderSearchFragment()
            fragment.bookView = bookView
            fragment.externalPhrase = externalPhrase
            fragment.cacheSearchResult = cacheSearchResult
            return fragment
        }
    }

    /**
     * Scans the TOC in order for the entry whose href equals that of the spine resource at the
     * result's index; for example, a result at index 3 takes the title of the first entry pointing
     * at spine item 3. Returns an empty title when nothing matches.
     */
    override fun getSpineTitle(searchResult: SearchResult): String {
        for (entry in tocEntries) {
            if (entry.href == bookView?.spine?.getResourceForIndex(searchResult.index)?.href) {
                return entry.title
            }
        }
        return ""
    }

    /**
     * Moves the book to the hit first, then leaves the search screen.
     */
    override fun onItemClicked(searchResult: SearchResult) {
        hideKeyboard()
        bookView?.navigateBySearchResult(searchResult)
        (activity as ReadingActivity).onBackPressed()
    }

}
