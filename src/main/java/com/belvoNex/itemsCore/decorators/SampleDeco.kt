/*
 * Shows the wrapped item only when that item is visible and config.book.isSample returns true for
 * the stored context; getContext must be called first, or the item stays hidden.
 */
package com.belvoNex.itemsCore.decorators

import com.belvoNex.itemsCore.CMenuConfig
import com.belvoNex.itemsCore.CMenuItemInterface

class SampleDeco(private val menuItem:CMenuItemInterface):BaseDeco(menuItem) {

    override fun isVisible(config: CMenuConfig): Boolean {
        if(menuItem.isVisible(config))
        {
            var ctx=context
            if (ctx != null) {
                return config.book.isSample(ctx)
            }
        }
        return false
    }

}
