/*
 * Bottom sheet that lists sort options in a vertical list with dividers and reports the chosen
 * key. sortItems and prevSort go to SortListAdapter, which is given a click callback; on a click
 * the key is sent to selectionListener and the sheet then dismisses itself.
 */
package com.selbenor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.adapter.SortListAdapter
import com.fennodor.models.orderItem
import com.fennodor.superClasses.SuperBottomSheetDialogFragment
import com.fennodor.views.SimpleDividerItemDecoration
import com.soldaria.R

class ContentListSortView(
    val sortItems: List<orderItem>,
    val prevSort: String,
    val selectionListener: ItemSelectionInterface

) : SuperBottomSheetDialogFragment() {

    fun closeDialog() {
        dismiss()
    }

    override fun sheetClosed() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view to the container.
        val v = inflater.inflate(R.layout.action_list_menu_layout, container, false)

        val recyclerView = v.findViewById<RecyclerView>(R.id.recycleList)

        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(SimpleDividerItemDecoration(recyclerView.context))

        // requireContext throws if the fragment is not attached, which holds while onCreateView
        // runs.
        val adapter = SortListAdapter(requireContext(), sortItems, prevSort)
        adapter.itemClickedInterface  = object  : SortListAdapter.ItemClickedInterface  {
            override fun onItemClicked(key: String) {
                // The listener runs before closeDialog, so the caller gets the key before the
                // sheet is dismissed.
                selectionListener.itemsSelected(key)
                closeDialog();
            }
        };
        recyclerView.adapter = adapter

        return v
    }

    interface ItemSelectionInterface {
         /**
          * The parameter is nullable, though this sheet passes only the non-null key from the
          * adapter callback.
          */
         fun itemsSelected(sortSelected : String?)
    }
}
