/*
 * Adds no condition of its own: isVisible returns exactly the wrapped item's result, the same
 * outcome as BaseDeco.
 */
package com.belvoNex.itemsCore.decorators

import com.belvoNex.itemsCore.CMenuConfig
import com.belvoNex.itemsCore.CMenuItemInterface

class EmptyDeco( private val menuItem:CMenuItemInterface):BaseDeco(menuItem) {

    override fun isVisible(config: CMenuConfig): Boolean {
        if(menuItem.isVisible(config))
        {
            return true
        }

        return false
    }

}
