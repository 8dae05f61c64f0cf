/*
 * Filters the product list menu items for one held book. Each item is wrapped in its listed
 * decorator classes by reflection and kept only if the outermost decorator reports it visible.
 * Unlike the library helper, no source page is passed: the config carries null.
 */
package com.belvoNex.itemsCore

import android.content.Context

import com.belvoNex.itemsCore.decorators.BaseDeco

import fennodor.bookModule.model.HoldBook

class ProductListActionMenuValidator(
    val context: Context,
    val product: HoldBook,
    val callback: ContextMenuInterface?
) {

    fun getMenuList() {


        val itemsList = ArrayList<CMenuItem>()
        ProductListMenuItemsCreator().getItems().forEach { cMenuItem ->

            var deco: BaseDeco? = null
            var decoIndex: Any? = null

            // Wrap the item in each decorator in turn; the outermost one decides visibility
            cMenuItem.decorators.forEach {
                // The first decorator wraps the item itself and each later one wraps the previous
                // decorator; every class must expose a CMenuItemInterface constructor.
                deco =
                    Class.forName(it).getConstructor(CMenuItemInterface::class.java)
                        .newInstance(decoIndex ?: cMenuItem) as BaseDeco

                decoIndex = deco

            }

            // An item with no decorators leaves this null and is dropped.
            val newDeco =
                if (decoIndex is BaseDeco) decoIndex as BaseDeco
                else deco


            if (newDeco != null) {

                newDeco.getContext(context)

                if (newDeco.isVisible(CMenuConfig(product, null))) {

                    itemsList.add(cMenuItem)

                }
            }

        }
        callback?.getMenu(itemsList)

    }

    interface ContextMenuInterface {
        fun getMenu(holdBook: ArrayList<CMenuItem>)
    }
}
