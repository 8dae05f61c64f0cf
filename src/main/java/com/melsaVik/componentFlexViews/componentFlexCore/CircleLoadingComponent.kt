/*
 * A frame that only shows the loading-row layout, the same layout the list adapter uses for its
 * loading row.
 */
package com.melsaVik.componentFlexViews.componentFlexCore

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.soldaria.R

class CircleLoadingComponent(context: Context) : FrameLayout(context) {
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_loading_item, null, false)
        addView(view)
    }
}
