/*
 * Shows an anchored, modal overflow menu whose rows are the string resources named by each item's
 * title. It reports the chosen item through onItemClick before dismissing.
 */
package com.torveNex

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.ListPopupWindow
import com.abstracts.BaseObjectOverFlowMenus
import com.belvoNex.itemsCore.ItemOverFlowModel
import com.adapter.AdapterForOverFlowListMenu
import com.soldaria.R

class CustomListPopupWindow(
    private val context: Context
) : ListPopupWindow(context) {

    var onItemClick: OnItemClick? = null

    fun showMenu(listItems: ArrayList<BaseObjectOverFlowMenus>, anchorView: View) {
        val list: ArrayList<String> = ArrayList()
        // title is a string resource ID resolved here; row positions match listItems positions,
        // which the click handler relies on.
        for (menus in listItems) {
            list.add(context.getString(menus.title))
        }
        setAdapter(
            AdapterForOverFlowListMenu(
                context,
                list,
                R.layout.adapter_list_sorting
            )
        )
        setAnchorView(anchorView)
        isModal = true

        // Each clicked item must be an ItemOverFlowModel, or the cast throws; with no onItemClick
        // set, the menu still dismisses.
        setOnItemClickListener(AdapterView.OnItemClickListener { _, _, position, _ ->
            onItemClick?.onItemClicked(listItems[position] as ItemOverFlowModel)
            dismiss()
        })
        setWidth(context.resources.getDimension(R.dimen.widthOfOverFlow).toInt())
        show()
    }

    interface OnItemClick {
        fun onItemClicked(item: ItemOverFlowModel)
    }

}
