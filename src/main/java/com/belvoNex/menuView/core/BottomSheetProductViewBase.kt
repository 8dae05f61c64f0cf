/*
 * Abstract bottom sheet that inflates a shared product header layout and lets subclasses fill its
 * list. onCreateView calls configViewModel first and then reads product. It fills the cover, title
 * and author, and hides the price. It gives the list a vertical LinearLayoutManager and finally
 * hands the layout and the list to onCreateSheetView.
 */
package com.belvoNex.menuView.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torveNex.CoverView
import com.fennodor.helpers.FontHelper
import com.fennodor.superClasses.SuperBottomSheetDialogFragment
import com.soldaria.R
import fennodor.bookModule.model.HoldBook

abstract class BottomSheetProductViewBase(
) : SuperBottomSheetDialogFragment() {

    abstract val product: HoldBook?

     abstract fun onCreateSheetView(layout: View,sheetList: RecyclerView, savedInstanceState: Bundle?)
     abstract fun configViewModel()

    fun closeDialog() {
        dismiss()
    }
     override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val layout= inflater.inflate(R.layout.pp_action_menu_layout, container, false)
        // Runs before product is read below, so a subclass can prepare whatever its product getter
        // depends on.
        configViewModel()
        val coverPP : CoverView =  layout.findViewById(R.id.productCover)
        val title : TextView =  layout.findViewById(R.id.title)
        val subTitle : TextView =  layout.findViewById(R.id.subTitle)
        val recycleList : RecyclerView =  layout.findViewById(R.id.recycleList)
        // Read once into a local; when it is null, the cover, title and subtitle all receive null
        // values.
        val product = this.product
        title.typeface = FontHelper.getMainBoldFont(context)
        subTitle.typeface = FontHelper.mainFont(context)
        (layout.findViewById<View>(R.id.price) as TextView).visibility = View.GONE
        coverPP . initPPActionMenu (CoverView.CoverViewModel (product?.cover,product?.contentType,product?.format,product?.isSubMode) )

        title.text = product?.bookName
        subTitle.text = product?.author
        recycleList.layoutManager = (LinearLayoutManager(context))

        // The list already has its layout manager here, so the subclass only needs to attach an
        // adapter.
        onCreateSheetView(layout,recycleList,savedInstanceState)

        return layout
    }

}
