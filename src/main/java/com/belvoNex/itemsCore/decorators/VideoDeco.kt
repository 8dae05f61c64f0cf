/*
 * Decorator that shows a menu item only while the wrapped item is visible and config.book.isVideo
 * is true.
 */
package com.belvoNex.itemsCore.decorators

import com.belvoNex.itemsCore.CMenuConfig
import com.belvoNex.itemsCore.CMenuItemInterface

class VideoDeco(private val menu: CMenuItemInterface) : BaseDeco(menu) {
    override fun isVisible(config: CMenuConfig): Boolean {
        if (!menu.isVisible(config))
            return false

        return config.book.isVideo;
    }
}
