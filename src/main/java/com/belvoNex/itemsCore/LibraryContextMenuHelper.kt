/*
 * Filters the context menu items for a held book. Each item is wrapped in its listed decorator
 * classes by reflection, and the outermost decorator decides whether the item is visible for this
 * book and source page. The surviving undecorated items reach the callback in one list.
 */
package com.belvoNex.itemsCore

import android.content.Context

import com.belvoNex.itemsCore.decorators.BaseDeco
import com.enums.LibraryTypeBook

import fennodor.bookModule.model.HoldBook

class LibraryContextMenuHelper(
    val context: Context,
    val book: HoldBook,
    val sourcePage: LibraryTypeBook,
    val callback: ContextMenuInterface?
) {

    fun getMenuList() {


        val itemsList = ArrayList<CMenuItem>()
        CMenuItemsCreator().getItems(context).forEach { cMenuItem ->

            var deco: BaseDeco? = null
            var decoIndex: Any? = null

            // Wrap the item in each decorator in turn; the outermost one decides visibility
            cMenuItem.decorators.forEach {
                // Each named class needs a constructor taking CMenuItemInterface; the first one
                // wraps the item itself, and each later one wraps the previous decorator.
                deco =
                    Class.forName(it).getConstructor(CMenuItemInterface::class.java)
                        .newInstance(decoIndex ?: cMenuItem) as BaseDeco

                decoIndex = deco

            }

            // Both variables end holding the same decorator; an item with no decorators leaves
            // both null and is never added.
            val newDeco =
                if (decoIndex is BaseDeco) decoIndex as BaseDeco
                else deco


            if (newDeco != null) {

                newDeco.getContext(context)

                if (newDeco.isVisible(CMenuConfig(book, sourcePage))) {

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
