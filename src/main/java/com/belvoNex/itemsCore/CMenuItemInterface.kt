package com.belvoNex.itemsCore

import android.content.Context

/**
 * Contract for menu entries: a context hook and a visibility test.
 */
interface CMenuItemInterface {

    fun getContext(context: Context)
    fun isVisible(config: CMenuConfig) : Boolean


}
