/*
 * Shared base for product-style horizontal lists: it reads entries from the component's generic
 * list, asks subclasses for a holder through getHolderView and for the view contents through
 * bindViewHolder, then attaches tap and long-press handling itself. A tap caches the matching
 * HoldBook when the resource type is BOOK and then runs the entry's action. A long press opens a
 * product action menu for books or a generic action menu for channels, both shown on
 * MainActivity's fragment manager. Every row has its own view type and an id equal to its
 * position.
 */
package com.melsaVik.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.belvoNex.itemsCore.CMenuItem
import com.belvoNex.itemsCore.CMenuItemAction
import com.belvoNex.itemsCore.GenericComponentMenuItemsCreator
import com.belvoNex.itemsCore.ProductsComponentMenuItemsCreator
import com.belvoNex.menuView.genericList.GenericListActionMenuDialog
import com.belvoNex.menuView.productList.ProductListActionMenuDialog
import com.welnonex.MainActivity
import com.melsaVik.holders.ProductListBaseHolderHolder
import com.melsaVik.models.ComponentModel
import com.melsaVik.models.GenericDataModel
import com.melsaVik.models.ResourceType
import com.fennodor.helpers.getBase
import com.fennodor.models.ActionHandleModel
import com.dorririx.ConfigClass
import com.dorririx.ContentUsingRepository
import com.model.CallToActionHandler

import fennodor.bookModule.model.HoldBook

abstract class ProductListBaseAdapter(
    private val context: Context,
    private val componentData: ComponentModel
) : RecyclerView.Adapter<ProductListBaseHolderHolder>() {

    abstract fun bindViewHolder(
        holder: ProductListBaseHolderHolder,
        position: Int,
        item: GenericDataModel
    )

    abstract fun getHolderView(parent: ViewGroup, viewType: Int): ProductListBaseHolderHolder

    /**
     * Null models are skipped here, so callers can pass an entry's action model without checking
     * it first.
     */
    private fun performAction(actionHandleModel: ActionHandleModel?) {
        if (actionHandleModel != null)
            CallToActionHandler(actionHandleModel).doClick(context)
    }


    override fun getItemCount(): Int {
        return componentData.dataModel.genericList.size
    }

    override fun onBindViewHolder(holder: ProductListBaseHolderHolder, position: Int) {
        // The book lookup below uses this holder position, while the generic item uses the bind
        // position argument.
        val adapterPosition = holder.adapterPosition
        val item = componentData.dataModel.genericList[position] as GenericDataModel
        bindViewHolder(holder, position, item)
        // Stays null for any resource type other than BOOK, which turns off both the book cache
        // write and the product menu.
        var product: HoldBook? = null
        if (componentData.resourceType == ResourceType.BOOK.name)
            product = componentData.dataModel.bookList[adapterPosition] as HoldBook
        holder.itemView.setOnClickListener { view ->
            product?.run { ConfigClass.bookCache[product.bookId] = product }
            performAction(item.actionHandleModel)
        }
        // Because product is only set for BOOK and the second block needs CHANNEL, at most one
        // menu opens per long press.
        holder.itemView.setOnLongClickListener { view ->

            if (product != null) {
                val items: ArrayList<CMenuItem> =
                    ProductsComponentMenuItemsCreator().getItems()
                val actionMenuDialog = ProductListActionMenuDialog.newInstance(
                    product,
                    items,
                    true,
                    object : ProductListActionMenuDialog.ItemClickedInterface {
                        override fun onItemClicked(item: CMenuItem) {
                            when (item.action) {
                                CMenuItemAction.AboutBook -> {
                                    ContentUsingRepository.showContentOverView(
                                        context,
                                        product
                                    )
                                }
                                // getBase must resolve the context to a MainActivity, or this cast
                                // throws ClassCastException; the same holds for both show calls.
                                CMenuItemAction.AddToList -> {
                                    (getBase(context) as MainActivity).addProductToCustomList(product.bookId)
                                }
                                else -> {
                                }
                            }
                        }
                    })
                // newInstance may return null, in which case nothing is shown.
                actionMenuDialog?.show(
                    (getBase(context) as MainActivity).supportFragmentManager,
                    "javaClass"
                )
            }



            if (componentData.resourceType == ResourceType.CHANNEL.name) {
                val items: ArrayList<CMenuItem> =
                    GenericComponentMenuItemsCreator().getItems()
                val actionMenuDialog = GenericListActionMenuDialog.newInstance(
                    item,
                    items,
                    object : GenericListActionMenuDialog.ItemClickedInterface {
                        override fun onItemClicked(menuItem: CMenuItem) {

                            when (menuItem.action) {
                                CMenuItemAction.AboutBook -> {
                                    // In the channel menu, the about entry runs the same action as
                                    // a plain tap.
                                    performAction(item.actionHandleModel)
                                }
                                else -> {
                                }
                            }
                        }
                    })
                actionMenuDialog?.show(
                    (getBase(context) as MainActivity).supportFragmentManager,
                    "javaClass"
                )
            }

            // Returning true marks the long press as handled, even when neither menu opened.
            true
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductListBaseHolderHolder {
        return getHolderView(parent, viewType)
    }


    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }
}
