/*
 * Shows the wrapped item only when that item is visible itself and config.book.bookIsDownloaded()
 * returns false, the inverse of DownloadDeco.
 */
package com.belvoNex.itemsCore.decorators

import com.belvoNex.itemsCore.CMenuConfig
import com.belvoNex.itemsCore.CMenuItemInterface

class NotDownloadDeco(private val menuItem:CMenuItemInterface):BaseDeco(menuItem) {

    override fun isVisible(config: CMenuConfig): Boolean {
        if(menuItem.isVisible(config))
        {
            return !config.book.bookIsDownloaded()
        }

        return false
    }

}
