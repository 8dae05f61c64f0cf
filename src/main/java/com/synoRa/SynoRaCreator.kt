/*
 * Builds the fixed library sort menu as a list of three overflow items, each pairing a label
 * string with a LibrarySortMode.
 */
package com.synoRa

import android.content.Context
import com.abstracts.BaseObjectOverFlowMenus
import com.belvoNex.itemsCore.ItemOverFlowModel
import com.soldaria.R

class SynoRaCreator(context: Context) :
    ArrayList<BaseObjectOverFlowMenus>() {
    /**
     * Insertion order is the menu order: last modified, then alphabetic, then author.
     */
    init {
        add(
            ItemOverFlowModel(
                R.string.sortLastModify,
                LibrarySortMode.LastModify
            )
        )
        add(
            ItemOverFlowModel(
                R.string.sortAlphabetic,
                LibrarySortMode.Alphabetic
            )
        )
        add(
            ItemOverFlowModel(
                R.string.sortAuthor,
                LibrarySortMode.Author
            )
        )
    }
}
