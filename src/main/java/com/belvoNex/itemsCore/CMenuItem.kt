/*
 * A menu entry that holds an icon, a title, a list of class names and an action, and it reports
 * itself visible for every config.
 */
package com.belvoNex.itemsCore

import android.content.Context

import java.util.ArrayList

class CMenuItem(val icon : Int, val title : Int, val decorators : ArrayList<String>, val action: CMenuItemAction): CMenuItemInterface {
    override fun getContext(context: Context) {
    }

    override fun isVisible(config: CMenuConfig): Boolean {
        return true
    }
}
