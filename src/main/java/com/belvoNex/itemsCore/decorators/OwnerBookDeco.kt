/*
 * Shows the wrapped item only when that item is visible and the book passes isOwner() or
 * isInMyPlan(); PayedBookDeco uses the same condition.
 */
package com.belvoNex.itemsCore.decorators

import com.belvoNex.itemsCore.CMenuConfig
import com.belvoNex.itemsCore.CMenuItemInterface

class OwnerBookDeco(private val menuItem:CMenuItemInterface):BaseDeco(menuItem) {

    override fun isVisible(config: CMenuConfig): Boolean {
        if(menuItem.isVisible(config))
        {
            return (config.book.isOwner() || config.book.isInMyPlan())
         }

        return false
    }

}
