/*
 * Sets up a vertical, full-width, content-height LinearLayout with a gradient background and equal
 * top and bottom padding. This init never calls initView; subclass properties such as data are
 * assigned after it runs, so initView works only on the fully built object.
 */
package com.melsaVik.componentFlexViews.componentFlexCore

import android.content.Context
import android.widget.LinearLayout
import com.soldaria.R

/**
 * Base of every flex component view: a vertical block with the component background and frame
 * padding; subclasses add their header and body in initView (and may clear the defaults).
 */
abstract class ComponentBaseView(context: Context) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        setBackgroundResource(R.drawable.background_recycler_gradient)
        setPadding(
            0, resources.getDimensionPixelSize(R.dimen.componentFramePadding),
            0, resources.getDimensionPixelSize(R.dimen.componentFramePadding)
        )
    }

    /** Builds the component's children from its data. */
    abstract fun initView()
}
