/*
 * Passes isVisible straight to the wrapped item, so each subclass can add its own condition after
 * that call.
 */
package com.belvoNex.itemsCore.decorators

import android.content.Context

import com.belvoNex.itemsCore.CMenuConfig
import com.belvoNex.itemsCore.CMenuItemInterface

open class BaseDeco(private val menuItem:CMenuItemInterface):CMenuItemInterface {
    /**
     * Null until getContext is called; the subclasses that read it hide their item while it is
     * still null.
     */
    var context: Context? = null
    override fun isVisible(config: CMenuConfig): Boolean {
        return  menuItem.isVisible(config)
    }

    override fun getContext(context: Context) {
        this.context=context
    }
}
