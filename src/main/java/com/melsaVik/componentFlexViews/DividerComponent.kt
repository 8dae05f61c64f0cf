/*
 * Adds one child View filled with dividerColor, full width and dividerHeight tall, so the frame's
 * height follows the line.
 */
package com.melsaVik.componentFlexViews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.soldaria.R

/**
 * Thin horizontal divider line between rows, usable from XML or code.
 */
class DividerComponent @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        val line = View(context)
        line.setBackgroundColor(ContextCompat.getColor(context, R.color.dividerColor))
        addView(line, LayoutParams(LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.dividerHeight)))
        // Built from code, the view gives itself full-width, wrap-height params; from XML, the
        // inflater supplies them.
        if (attrs == null) {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }
    }
}
