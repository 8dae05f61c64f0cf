package com.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Column comes from position % spanCount, so every item is taken to fill one column.
 */
class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val hSpacing: Int,
    private val vSpacing: Int,
    private val includeEdge: Boolean = false,
    private val sideMargin: Boolean = false
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        if (includeEdge) {
            if (this.sideMargin) {
                // With hSpacing 30 and spanCount 3, columns 0, 1, 2 get left 30, 20, 10 and right
                // 10, 20, 30.
                outRect.left = hSpacing - column * hSpacing / spanCount
                outRect.right = (column + 1) * hSpacing / spanCount
            }

            // item top
            if (position < spanCount) {
                outRect.top = vSpacing
            }

            outRect.bottom = vSpacing  // item bottom

        } else {
            // With hSpacing 30 and spanCount 3, left is 0, 10, 20 and right is 20, 10, 0, so each
            // gap between columns is 30.
            outRect.left = column * hSpacing / spanCount

            outRect.right = hSpacing - (column + 1) * hSpacing / spanCount
            // The first row gets no top space, so only the gaps between rows get vSpacing.
            if (position >= spanCount) {
                outRect.top = vSpacing
            }
        }
    }
}
