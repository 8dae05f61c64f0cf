/*
 * Shows the wrapped item only when that item is visible and config.sourcePage is anything other
 * than CustomUserList, the inverse of RemoveFromCustomListDeco's check.
 */
package com.belvoNex.itemsCore.decorators

import com.belvoNex.itemsCore.CMenuConfig
import com.belvoNex.itemsCore.CMenuItemInterface
import com.enums.LibraryTypeBook

class AddToCustomListDeco(private val menuItem:CMenuItemInterface):BaseDeco(menuItem) {

    override fun isVisible(config: CMenuConfig): Boolean {
        if(menuItem.isVisible(config))
        {
            return config.sourcePage!= LibraryTypeBook.CustomUserList
        }else
            return false
    }

}
