/*
 * Draws over the rows after they are laid out, one filled rectangle per gap, using a paint and a
 * height fixed at construction.
 */
package com.fennodor.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.euphratesmedia.webservicehelpers.R

/**
 * Draws a thin line under every list row but the last, inset by [padding] px on both sides.
 */
class SimpleDividerItemDecoration @JvmOverloads constructor(
    context: Context?,
    private val padding: Int = 0
) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply {
        // Without a context, a fixed semi-transparent black is used.
        color = if (context != null) ContextCompat.getColor(context, R.color.divider_line) else 0x1F000000
        style = Paint.Style.FILL
    }
    /**
     * Density is truncated to whole pixels and never goes under 1: density 2.75 gives 2 px, and
     * 0.75 gives 1 px.
     */
    private val height: Int =
        Math.max(1, (context?.resources?.displayMetrics?.density ?: 1f).toInt())

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft + padding
        val right = parent.width - parent.paddingRight - padding
        // Stops before the last attached child: with 5 children, lines go under children 0 to 3.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val top = child.bottom + params.bottomMargin
            c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (top + height).toFloat(), paint)
        }
    }
}
