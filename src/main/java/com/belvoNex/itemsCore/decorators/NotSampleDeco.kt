/*
 * Shows the wrapped item only when that item is visible and the book is not a sample; the check
 * uses App.applicationContext, so getContext is not needed.
 */
package com.belvoNex.itemsCore.decorators

import com.App
import com.belvoNex.itemsCore.CMenuConfig
import com.belvoNex.itemsCore.CMenuItemInterface

class NotSampleDeco(private val menuItem:CMenuItemInterface):BaseDeco(menuItem) {

    override fun isVisible(config: CMenuConfig): Boolean {
        if(menuItem.isVisible(config))
        {
            return !config.book.isSample(App.applicationContext)
        }

        return false
    }

}
