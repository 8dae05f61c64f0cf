/*
 * A bottom sheet that shows a product's action menu. newInstance stores the product, the entries,
 * the price flag and the caller's listener. onCreateSheetView then fills the price label and
 * attaches a ProductListActionMenuAdapter, which passes taps to that listener and then closes the
 * sheet. configViewModel builds the view model from the same product, so the product must be set
 * first.
 */
package com.belvoNex.menuView.productList

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.belvoNex.itemsCore.CMenuItem
import com.belvoNex.menuView.core.BottomSheetProductViewBase
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.PersianClass
import com.soldaria.R
import com.nordaLia.LibraryProductActionMenuVMFactory

import fennodor.bookModule.model.HoldBook

class ProductListActionMenuDialog : BottomSheetProductViewBase() {
    override lateinit var product: HoldBook

    private var showPrice: Boolean = false
    var dataList = ArrayList<CMenuItem>()

    interface ItemClickedInterface {
        fun onItemClicked(item: CMenuItem)
    }

    companion object {
        /**
         * Every path returns a filled dialog, although the return type is nullable.
         */
        fun newInstance(
            product: HoldBook, dataList: ArrayList<CMenuItem>,
            showPrice: Boolean, itemClickedInterface: ItemClickedInterface
        ): ProductListActionMenuDialog? {
            val dialog = ProductListActionMenuDialog()
            dialog.product = product
            dialog.dataList = dataList
            dialog.showPrice = showPrice
            dialog.onItemClickedInterface = itemClickedInterface

            return dialog
        }


    }

    /** A sheet the system recreates has lost its product and its caller's callback, so it closes. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!::product.isInitialized) dismissAllowingStateLoss()
    }

    override fun sheetClosed() {
    }

    override fun onCreateSheetView(layout: View, sheetList: RecyclerView,  savedInstanceState: Bundle?) {
        val price=layout.findViewById<TextView>(R.id.price)
        price.typeface = FontHelper.mainFont(context)
        // The price appears only when showPrice is set and the product is neither free nor bought;
        // for example, with showPrice true, free false and bought true, the price is hidden.
        if (showPrice) {
            price.text = PersianClass.getPriceFormat(product.price)
            price.visibility =
                if (product.free || product.bought) View.GONE else View.VISIBLE
        } else {
            price.visibility = View.GONE
        }

        sheetList.adapter=ProductListActionMenuAdapter(requireContext(),
            dataList).apply {
            this.itemClickedInterface =object :ProductListActionMenuAdapter.ItemClickedInterface{
                override fun onItemClicked(item: CMenuItem) {
                    // The caller's listener runs first and then the sheet closes; with no listener
                    // set, a tap only closes the sheet.
                    onItemClickedInterface?.onItemClicked(item)
                    closeDialog()
                }

            }
        }


    }

    var onItemClickedInterface: ItemClickedInterface? = null
    override fun configViewModel() {
        // The factory takes this sheet's context and its product, which must already be set before
        // this call.
        ViewModelProvider(
            this,
            LibraryProductActionMenuVMFactory(requireContext(),product)
        )[ProductListActionMenuViewModel::class.java]
    }
}
