package com.belvoNex.menuView.productPageActionMenu

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.belvoNex.itemsCore.PPActionMenuKey
import com.belvoNex.menuView.core.BottomSheetProductViewBase
import com.melsaVik.componentFlexViews.bookOverViewComponents.ProductPageDetailView

import fennodor.bookModule.model.HoldBook

class ProductPageActionMenuDialog : BottomSheetProductViewBase() {
    companion object {
        /**
         * The product is set straight on the field. It is not put in the arguments.
         */
        fun newInstance(product: HoldBook): ProductPageActionMenuDialog? {
            var bottomSheet = ProductPageActionMenuDialog()
            bottomSheet.product = product
            return bottomSheet
        }
    }

    override var product: HoldBook? = null

    override fun onCreateSheetView(
        layout: View,
        sheetList: RecyclerView,
        savedInstanceState: Bundle?
    ) {
        // If product is null, no adapter is set and the sheet shows no rows.
        sheetList.adapter = product?.let {
            PPActionMenuAdapter(requireContext(), it).apply {
                itemClickedInterface = object : PPActionMenuAdapter.ItemClickedInterface {
                    override fun onItemClicked(type: PPActionMenuKey) {
                        // If ppActionMenuInterface is null, the tap only closes the sheet.
                        ProductPageDetailView.ppActionMenuInterface?.onItemClicked(type)
                        closeDialog()
                    }
                }
            }
        }
    }


    override fun configViewModel() {

    }

    override fun sheetClosed() {

    }

}
