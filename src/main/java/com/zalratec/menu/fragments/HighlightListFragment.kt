/*
 * Lists the open book's highlights inside a MenuParentFragment and lets the user jump to one,
 * delete it or attach a note. configViewModel gets the activity-scoped ReadingFragmentViewModel
 * keyed by the parent's bookId. onCreateViewBase caches the table of contents and observes
 * highlightList, sorting each emission before the adapter shows it. Both note actions open
 * AddNoteOnHighlightDialog, which reports back through finalHighlight, where the result is stored
 * and the list is redrawn.
 */
package com.zalratec.menu.fragments

import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.AddNoteOnHighlightDialog
import com.data.AnnotationState
import com.data.Highlight
import com.fennodor.reader.R
import com.fennodor.superClasses.BaseFragment
import com.fennodor.views.SimpleDividerItemDecoration
import com.telleTor.HighlightComparator
import com.zalratec.menu.adapters.HighlightListAdapter
import com.mellerio.ReadingFragmentVMFactory
import com.mellerio.ReadingFragmentViewModel

import net.nightwhistler.pageturner.dto.TocEntry
import net.nightwhistler.pageturner.view.bookview.BookView

class HighlightListFragment: BaseFragment(), HighlightListAdapter.CallBack,
    AddNoteOnHighlightDialog.NoteDialogCallback{
    var adapter: HighlightListAdapter? = null
    var viewModel: ReadingFragmentViewModel? = null
    /**
     * Empty when there is no BookView, which makes every chapter title resolve to "".
     */
    var tocEntries: List<TocEntry> = arrayListOf()

    @BindView(R.id.recyclerView)
    lateinit var recycleList: RecyclerView

    override fun getFragmentLayout(): Int {
        return R.layout.highligh_list_fragment
    }

    companion object {
        fun newInstance(): HighlightListFragment {
            return HighlightListFragment()
        }
    }

    /**
     * The factory is used only if the activity holds no ReadingFragmentViewModel yet; otherwise
     * the existing one is returned.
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
     * Runs when the note dialog finishes. The highlight goes to insertAnnotation, and every row is
     * redrawn because the changed position is not known here.
     */
    override fun finalHighlight(highlight: Highlight) {
        this.viewModel?.insertAnnotation(highlight)
        adapter?.notifyDataSetChanged()
    }

    /**
     * The cast throws if the parent is not a MenuParentFragment.
     */
    fun getMenuParentFragment(): MenuParentFragment {
        return parentFragment as MenuParentFragment

    }

    /**
     * Safe calls let a missing BookView or spine compare against null, so the result is "" instead
     * of an exception; a null index still throws.
     */
    override fun getSpineTitle(highLight: Highlight): String {
        for(item in tocEntries){
            if (item.href == this.getBookView()?.spine?.getResourceForIndex(highLight.index!!)?.href){
                return item.title
            }
        }
        return ""
    }

    fun getBookView(): BookView? {
        return this.getMenuParentFragment().bookView
    }

    /**
     * The dialog is shown on childFragmentManager, so this fragment owns it, and it calls back
     * into finalHighlight.
     */
    fun showNoteDialog(highLight: Highlight){
        val dialgo = AddNoteOnHighlightDialog(highLight, this)
        dialgo.show(childFragmentManager, "")

    }

    /**
     * Adding and editing a note open the same dialog; position is ignored.
     */
    override fun onAddNoteClicked(highLight: Highlight, position: Int) {
        this.showNoteDialog(highLight)
    }

    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        ButterKnife.bind(this, view)
        tocEntries = getBookView()?.tableOfContents ?: arrayListOf()

        recycleList.layoutManager = LinearLayoutManager(requireContext())
        recycleList.addItemDecoration(
            SimpleDividerItemDecoration(
                requireActivity()
            )
        )
        adapter = HighlightListAdapter(requireContext(), this)
        recycleList.adapter = adapter

        this.viewModel?.highlightList?.observe(viewLifecycleOwner, Observer<List<Highlight>> {
            // Sorting happens in place on the emitted list before setData.
            highlighs -> HighlightComparator().sort(highlighs); adapter?.setData(highlighs)
        })
    }

    override fun onSwipeRefresh() {

    }

    override fun reselectedThis() {

    }

    /**
     * Deletion is a state change saved through updateAnnotation; the row at position is animated
     * out.
     */
    override fun onDeleteClicked(highLight: Highlight, position: Int) {
        highLight.state = AnnotationState.Deleted
        viewModel?.updateAnnotation(highLight)
        adapter?.notifyItemRemoved(position)
    }

    override fun onEditClick(highLight: Highlight, position: Int) {
        this.showNoteDialog(highLight)
    }

    override fun onItemClicked(highLight: Highlight) {
        // Jumps to the highlight's start offset within its spine index, and throws if either is
        // null; the menu then closes.
        this.getBookView()?.navigateTo(highLight.index!!, highLight.start!!)
        this.getMenuParentFragment().closeThis()
    }


}
