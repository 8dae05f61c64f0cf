/*
 * Bottom sheet that shows a divided list of ItemOverFlowModel rows and reports the tapped row. The
 * data, the lastSelected key and the callback come in through the constructor. The adapter's click
 * hook forwards the item and its index to the callback and then dismisses the sheet.
 */
package com.belvoNex.menuView.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvoNex.itemsCore.ItemOverFlowModel
import com.adapter.ActionSheetListTypeAdapter
import com.fennodor.superClasses.SuperBottomSheetDialogFragment
import com.fennodor.views.SimpleDividerItemDecoration
import com.soldaria.R

class SuperBottomSheetListView(private val dataList: ArrayList<ItemOverFlowModel>,private val lastSelected: String?, val callback: (ItemOverFlowModel, Int) -> Unit) :
    SuperBottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val layout = inflater.inflate(R.layout.action_list_menu_layout, container, false)

        val recycleList: RecyclerView = layout.findViewById(R.id.recycleList)
        recycleList.layoutManager = (LinearLayoutManager(context))
        recycleList.addItemDecoration(
            SimpleDividerItemDecoration(
                recycleList.context
            )
        )
        // lastSelected, which may be null, is passed straight to the adapter together with the
        // full list.
        val mAdapter = ActionSheetListTypeAdapter(context, lastSelected, dataList)
        mAdapter.itemClickedInterface = (object : ActionSheetListTypeAdapter.ItemClickedInterface {
            override fun onItemClicked(item: ItemOverFlowModel, index: Int) {
                // The callback runs first; the sheet is dismissed only after it returns.
                callback(item, index)
                closeDialog()
            }
        })

        recycleList.adapter = mAdapter

        return layout
    }


    /**
     * Nothing extra happens when the sheet closes.
     */
    override fun sheetClosed() {
    }

    fun closeDialog() {
        dismiss()
    }

}
