/*
 * Shows the wrapped item only when that item is visible itself and config.book.bookIsDownloaded()
 * returns true, the inverse of NotDownloadDeco.
 */
package com.belvoNex.itemsCore.decorators

import com.belvoNex.itemsCore.CMenuConfig
import com.belvoNex.itemsCore.CMenuItemInterface

class DownloadDeco(private val menuItem:CMenuItemInterface):BaseDeco(menuItem) {

    override fun isVisible(config: CMenuConfig): Boolean {
        if(menuItem.isVisible(config))
        {
            return config.book.bookIsDownloaded()
        }

        return false
    }

}
