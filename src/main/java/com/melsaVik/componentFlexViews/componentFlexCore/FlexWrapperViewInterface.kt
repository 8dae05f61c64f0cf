/*
 * Implementers must supply all three callbacks, since none has a default body.
 */
package com.melsaVik.componentFlexViews.componentFlexCore

/** Host of a FlexComponentWrapperView: page title, "view hit" reports and scroll position. */
interface FlexWrapperViewInterface {
    fun setPageTitle(title: String)
    fun isViewHit(hit: Boolean)
    fun onChangeYScroll(scrollY: Int)
}
