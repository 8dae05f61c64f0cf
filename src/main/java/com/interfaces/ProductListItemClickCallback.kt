/*
 * Both callbacks receive the tapped HoldBook and its position in the list.
 */
package com.interfaces

import fennodor.bookModule.model.HoldBook

/** Taps on a product row of a list: the row itself or its menu button. */
interface ProductListItemClickCallback {
    fun onRowClicked(product: HoldBook, position: Int)
    fun onMenuClicked(product: HoldBook, position: Int)
}
