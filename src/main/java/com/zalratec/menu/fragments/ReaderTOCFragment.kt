/*
 * Lists the book's table of contents and jumps to the chosen entry. It keeps no BookView of its
 * own: every call reads the parent MenuParentFragment's bookView, so it works only as a child of
 * that fragment. onCreateViewBase builds the adapter from the entries, the current spine href and
 * the current anchor. The adapter calls back onItemClicked, which navigates to the entry and then
 * closes the whole menu.
 */
package com.zalratec.menu.fragments

import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.fennodor.reader.R
import com.fennodor.superClasses.BaseFragment
import com.fennodor.views.SimpleDividerItemDecoration
import com.zalratec.menu.adapters.ReaderTOCListAdapter

import net.nightwhistler.pageturner.dto.TocEntry
import net.nightwhistler.pageturner.view.bookview.BookView

/**
 * A simple [Fragment] subclass.
 * Use the [ReaderTOCFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ReaderTOCFragment : BaseFragment(), ReaderTOCListAdapter.CallBack {

    @BindView(R.id.list)
    lateinit var recycleList: RecyclerView
    fun getBookView(): BookView? {
        return getMenuParent().bookView
    }

    override fun getFragmentLayout(): Int {
        return R.layout.reader_toc_fragment;
    }

    companion object {

        fun newInstance(): ReaderTOCFragment {
            val fragment = ReaderTOCFragment()

            return fragment
        }
    }

    override fun configViewModel() {
    }

    private fun getTocEntries(): ArrayList<TocEntry> {
        if (getBookView() == null)
            return ArrayList()
        // A missing BookView or a null table gives an empty list, so the adapter always receives a
        // list.
        return getBookView()?.getTableOfContents() as ArrayList<TocEntry>? ?: ArrayList()
    }

    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        ButterKnife.bind(this, view)
        this.recycleList.layoutManager = LinearLayoutManager(requireContext())
        this.recycleList.addItemDecoration(SimpleDividerItemDecoration(requireActivity()))
        val tocEntries = this.getTocEntries()
        // Falls back to an empty href when there is no BookView or spine.
        val href = getBookView()?.spine?.currentHref ?: ""
        val currentAnchorHref = this.currentAnchorHref
        recycleList.adapter = ReaderTOCListAdapter(
                requireActivity(),
                tocEntries,
                href,
                currentAnchorHref,
                this);
    }

    override fun getScreenNameForAnalytics(): String {
        return ""
    }


    /**
     * Asks the booker for the anchor at the current spine href and progress position, using an
     * empty href and position 0 when those are missing; the result is null when the BookView or
     * booker is null.
     */
    private val currentAnchorHref: String?
        get() = getBookView()?.booker?.getCurrentAnchor(getBookView()?.spine?.currentHref
                ?: "", getBookView()?.progressPosition ?: 0)

    override fun onItemClicked(href: String) {
        getBookView()?.navigateTo(href, true)
        getMenuParent().closeThis()
    }

    fun getMenuParent(): MenuParentFragment {
        // The cast fails when this fragment has no parent or when the parent is of another type.
        return parentFragment as MenuParentFragment
    }

    override fun onSwipeRefresh() {

    }

    override fun reselectedThis() {

    }
}
