/*
 * Shows the product's action menu as a bottom sheet. The product is stored as JSON in the fragment
 * arguments and parsed back lazily. It then feeds a PPActionMenuAdapter, whose taps go to
 * ProductPageDetailView.ppActionMenuInterface before the sheet closes.
 */
package com.belvoNex.menuView.productPageActionMenu

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.belvoNex.itemsCore.PPActionMenuKey
import com.belvoNex.menuView.core.BottomSheetProductViewBase
import com.google.gson.Gson
import com.melsaVik.componentFlexViews.bookOverViewComponents.ProductPageDetailView

import fennodor.bookModule.model.HoldBook

class ProductPageActionMenuDialog : BottomSheetProductViewBase() {
    companion object {
        /**
         * The product goes into the arguments as JSON, so a recreated sheet has it too.
         */
        fun newInstance(product: HoldBook): ProductPageActionMenuDialog? {
            var bottomSheet = ProductPageActionMenuDialog()
            bottomSheet.arguments = Bundle().apply { putString("product", Gson().toJson(product)) }
            return bottomSheet
        }
    }

    /**
     * Parsed only on first access; if the arguments lack the string, Gson yields null and no
     * adapter is set on the list.
     */
    override val product: HoldBook? by lazy { Gson().fromJson(arguments?.getString("product"), HoldBook::class.java) }

    override fun onCreateSheetView(
        layout: View,
        sheetList: RecyclerView,
        savedInstanceState: Bundle?
    ) {
        sheetList.adapter = product?.let {
            PPActionMenuAdapter(requireContext(), it).apply {
                itemClickedInterface = object : PPActionMenuAdapter.ItemClickedInterface {
                    override fun onItemClicked(type: PPActionMenuKey) {
                        // The static listener is read at tap time; when it is null the action is
                        // dropped but the sheet still closes.
                        ProductPageDetailView.ppActionMenuInterface?.onItemClicked(type)
                        closeDialog()
                    }
                }
            }
        }
    }


    /**
     * Both hooks from the base class are left empty here.
     */
    override fun configViewModel() {

    }

    override fun sheetClosed() {

    }

}
