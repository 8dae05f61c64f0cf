/*
 * Shows the wrapped item only when that item is visible and the book passes isOwner() or
 * isInMyPlan(), the same test as OwnerBookDeco.
 */
package com.belvoNex.itemsCore.decorators

import com.belvoNex.itemsCore.CMenuConfig
import com.belvoNex.itemsCore.CMenuItemInterface

class PayedBookDeco(private val menuItem:CMenuItemInterface):BaseDeco(menuItem) {

    override fun isVisible(config: CMenuConfig): Boolean {
        if(menuItem.isVisible(config))
        {
            return (config.book.isOwner() || config.book.isInMyPlan())
        }

        return false
    }

}
