/*
 * Bottom sheet that shows a header built from a GenericDataModel and a list of CMenuItem actions
 * below it. newInstance sets the data and the listener on a fresh instance. onCreateView then
 * fills the cover, title and subtitle, hides the price and binds a ProductListActionMenuAdapter. A
 * tapped row is forwarded to onItemClickedInterface, and then the sheet dismisses itself.
 */
package com.belvoNex.menuView.genericList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvoNex.itemsCore.CMenuItem
import com.belvoNex.menuView.productList.ProductListActionMenuAdapter
import com.melsaVik.models.GenericDataModel
import com.torveNex.CoverView
import com.fennodor.helpers.FontHelper
import com.fennodor.superClasses.SuperBottomSheetDialogFragment
import com.fennodor.views.SimpleDividerItemDecoration
import com.soldaria.R

class GenericListActionMenuDialog : SuperBottomSheetDialogFragment() {

    /**
     * Empty until newInstance replaces it with the caller's list; the adapter receives this same
     * list.
     */
    private var menuItems = ArrayList<CMenuItem>()

    companion object {

        // Values are assigned as plain fields on this instance, and the nullable return type is
        // never null here.
        fun newInstance(
            generic: GenericDataModel,
            dataList: ArrayList<CMenuItem>,
            itemClickedInterface: ItemClickedInterface
        ): GenericListActionMenuDialog? {
            val dialog = GenericListActionMenuDialog()
            dialog.generic = generic
            dialog.menuItems = dataList
            dialog.onItemClickedInterface = itemClickedInterface
            return dialog
        }
    }

    /**
     * lateinit: onCreateView reads it, so newInstance must set it first or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var generic: GenericDataModel
    var onItemClickedInterface: ItemClickedInterface? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val layout = inflater.inflate(R.layout.pp_action_menu_layout, container, false)
        val coverView: CoverView = layout.findViewById(R.id.productCover)
        val title: TextView = layout.findViewById(R.id.title)
        val subTitle: TextView = layout.findViewById(R.id.subTitle)
        val recycleList: RecyclerView = layout.findViewById(R.id.recycleList)
        (layout.findViewById<View>(R.id.price) as TextView).visibility = View.GONE
        title.typeface = FontHelper.getMainBoldFont(context)
        subTitle.typeface = FontHelper.mainFont(context)

        // The last CoverViewModel flag is fixed at false here, while the product sheet passes
        // isSubMode.
        coverView.initPPActionMenu(
            CoverView.CoverViewModel(
                generic.image,
                generic.contentType,
                generic.format,
                false
            )
        )

        title.text = generic.title
        subTitle.text = generic.subTitle
        recycleList.layoutManager = (LinearLayoutManager(context))
        recycleList.addItemDecoration(
            SimpleDividerItemDecoration(
                context!!
            )
        )
        val mAdapter = ProductListActionMenuAdapter(context!!,menuItems)
        mAdapter.itemClickedInterface = (object : ProductListActionMenuAdapter.ItemClickedInterface{
            override fun onItemClicked(item: CMenuItem) {
                // The listener is optional; the sheet dismisses after a tap whether or not one is
                // set.
                onItemClickedInterface?.onItemClicked(item)
                dismiss()
            }
        })
        recycleList.adapter = mAdapter

        return layout
    }

    override fun sheetClosed() {
    }

    interface ItemClickedInterface {
        fun onItemClicked(item: CMenuItem)
    }


}
