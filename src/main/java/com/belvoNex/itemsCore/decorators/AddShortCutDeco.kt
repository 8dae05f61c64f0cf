/*
 * Shows the wrapped menu item only when that item is visible itself and the device runs Android
 * 7.1 (API 25, N_MR1) or later.
 */
package com.belvoNex.itemsCore.decorators

import android.os.Build

import com.belvoNex.itemsCore.CMenuConfig
import com.belvoNex.itemsCore.CMenuItemInterface

class AddShortCutDeco(private val menuItem:CMenuItemInterface):BaseDeco(menuItem) {

    override fun isVisible(config: CMenuConfig): Boolean {
        if(menuItem.isVisible(config))
        {
            return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
        }else
            return false
    }

}
