/*
 * Sets each item's offsets from its adapter position and the item count, so every gap between two
 * items is made of two half-spaces.
 */
package com.fennodor.superClasses

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even spacing of list items: [space] px on both sides of every item and [edgeSpace] px (default
 * the same) before the first and after the last item. Follows the list's orientation and layout
 * direction (right-to-left lists get their edge space on the mirrored sides).
 */
class SpacesItemDecoration @JvmOverloads constructor(
    private val space: Int,
    private val edgeSpace: Int = space
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val count = parent.adapter?.itemCount ?: 0
        // Halving uses integer division, so space 5 gives 2 per side and a 4 px gap; with space
        // 16, edge 24 and three items, the offsets are 24/8, 8/8 and 8/24.
        val half = space / 2
        val start = if (position == 0) edgeSpace else half
        // A single item is both first and last, so it gets edgeSpace on both sides.
        val end = if (position == count - 1) edgeSpace else half
        val lm = parent.layoutManager
        // Any other layout manager, or a horizontal one, takes the horizontal branch.
        val vertical = lm is androidx.recyclerview.widget.LinearLayoutManager &&
                lm.orientation == RecyclerView.VERTICAL
        if (vertical) {
            outRect.top = start
            outRect.bottom = end
        } else {
            val rtl = parent.layoutDirection == View.LAYOUT_DIRECTION_RTL
            outRect.left = if (rtl) end else start
            outRect.right = if (rtl) start else end
        }
    }
}
