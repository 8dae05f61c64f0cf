/*
 * Lists the open book's bookmarks inside a MenuParentFragment, which supplies the book id, the
 * BookView and the menu's close action. configViewModel gets the activity-scoped
 * ReadingFragmentViewModel. onCreateViewBase binds the views, caches the table of contents and
 * observes bookmarkList, sorting each emission before passing it to the adapter. The adapter calls
 * back to resolve chapter titles, delete bookmarks and navigate to them.
 */
package com.zalratec.menu.fragments

import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.data.AnnotationState
import com.data.Bookmark
import com.fennodor.reader.R
import com.fennodor.superClasses.BaseFragment
import com.fennodor.views.SimpleDividerItemDecoration
import com.telleTor.BookmarkComparator
import com.zalratec.menu.adapters.BookmarkListAdapter
import com.mellerio.ReadingFragmentVMFactory
import com.mellerio.ReadingFragmentViewModel

import net.nightwhistler.pageturner.dto.TocEntry
import net.nightwhistler.pageturner.view.bookview.BookView

class BookmarkListFragment : BaseFragment(), BookmarkListAdapter.CallBack {
    var adapter: BookmarkListAdapter? = null
    var viewModel: ReadingFragmentViewModel? = null
    /**
     * Filled in onCreateViewBase; it stays empty when there is no BookView, so getSpineTitle then
     * returns "".
     */
    var tocEntries: List<TocEntry> = arrayListOf()

    @BindView(R.id.recyclerView)
    lateinit var recycleList: RecyclerView

    override fun getFragmentLayout(): Int {
        return R.layout.highligh_list_fragment
    }

    companion object {
        fun newInstance(): BookmarkListFragment {
            return BookmarkListFragment()
        }
    }

    /**
     * Scoped to the activity, so sibling fragments share one instance; the factory and its bookId
     * matter only when no instance exists yet.
     */
    override fun configViewModel() {
        this.viewModel =
            ViewModelProvider(requireActivity(), ReadingFragmentVMFactory(requireActivity().application, this.getMenuParentFragment().bookId)).get(
                ReadingFragmentViewModel::class.java)
    }

    override fun getScreenNameForAnalytics(): String {
        return ""
    }

    /**
     * The cast throws if this fragment is not hosted by a MenuParentFragment.
     */
    fun getMenuParentFragment(): MenuParentFragment {
        return parentFragment as MenuParentFragment

    }

    /**
     * Looks up the spine resource at the bookmark's index and returns the title of the first TOC
     * entry with the same href, or "" on no match. With an empty TOC the loop never runs, so the
     * non-null assertions cannot throw.
     */
    override fun getSpineTitle(bookmark: Bookmark): String {
        for(item in tocEntries){
            if (item.href == this.getBookView()?.spine!!.getResourceForIndex(bookmark.index!!).href){
                return item.title
            }
        }
        return ""
    }

    fun getBookView(): BookView? {
        return this.getMenuParentFragment().bookView
    }

    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        ButterKnife.bind(this, view)
        // Cached before the adapter exists, because rows call getSpineTitle while binding.
        tocEntries = getBookView()?.tableOfContents ?: arrayListOf()

        recycleList.layoutManager = LinearLayoutManager(requireContext())
        recycleList.addItemDecoration(
            SimpleDividerItemDecoration(
                requireActivity()
            )
        )
        adapter = BookmarkListAdapter(requireContext(), this)
        recycleList.adapter = adapter

        // If viewModel is still null nothing is observed. The observation ends with the view's
        // lifecycle, not the fragment's.
        this.viewModel?.bookmarkList?.observe(viewLifecycleOwner, androidx.lifecycle.Observer<List<Bookmark>> {
                // The list is sorted in place before setData, so the adapter receives it already
                // ordered.
                bookmarks -> BookmarkComparator().sort(bookmarks); adapter?.setData(bookmarks)
        })
    }

    override fun onSwipeRefresh() {

    }

    override fun reselectedThis() {

    }

    /**
     * The bookmark is not removed from storage here: it is marked Deleted and saved through
     * updateAnnotation, and the row at position is animated out.
     */
    override fun onDeleteClicked(bookmark: Bookmark, position: Int) {
        bookmark.state = AnnotationState.Deleted
        viewModel?.updateAnnotation(bookmark)
        adapter?.notifyItemRemoved(position)
    }

    override fun onItemClicked(bookmark: Bookmark) {
        // Throws if the bookmark's index or position is null. The menu closes after the jump.
        this.getBookView()?.navigateTo(bookmark.index!!, bookmark.position!!)
        this.getMenuParentFragment().closeThis()
    }
}
