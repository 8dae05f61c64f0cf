/*
 * Shows the wrapped item only when that item is visible itself and the configured book's
 * isPlusMode flag is true.
 */
package com.belvoNex.itemsCore.decorators

import com.belvoNex.itemsCore.CMenuConfig
import com.belvoNex.itemsCore.CMenuItemInterface

class FidiboxDeco(private val menuItem:CMenuItemInterface):BaseDeco(menuItem) {

    override fun isVisible(config: CMenuConfig): Boolean {
        if(menuItem.isVisible(config))
        {
            return config.book.isPlusMode
        }

        return false
    }

}
