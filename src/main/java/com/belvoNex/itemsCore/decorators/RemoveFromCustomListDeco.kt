/*
 * Shows the wrapped item only when that item is visible and config.sourcePage equals
 * CustomUserList, the inverse of AddToCustomListDeco's check.
 */
package com.belvoNex.itemsCore.decorators

import com.belvoNex.itemsCore.CMenuConfig
import com.belvoNex.itemsCore.CMenuItemInterface
import com.enums.LibraryTypeBook

class RemoveFromCustomListDeco(private val menuItem:CMenuItemInterface):BaseDeco(menuItem) {

    override fun isVisible(config: CMenuConfig): Boolean {
        if(menuItem.isVisible(config))
        {
            return config.sourcePage== LibraryTypeBook.CustomUserList
        }else
            return false
    }

}
