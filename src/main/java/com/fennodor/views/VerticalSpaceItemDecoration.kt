/*
 * Adds equal spacing between the items of a RecyclerView laid out by a LinearLayoutManager. The
 * space goes above or to the left of each item, with optional space before the first item and
 * after the last.
 */
package com.fennodor.views

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class VerticalSpaceItemDecoration(private val spacing: Int, private val addStartSpacing: Boolean = false, private val addEndSpacing: Boolean = false) : RecyclerView.ItemDecoration() {

    /**
     * Throws IllegalStateException for any other layout manager; subclasses such as
     * GridLayoutManager pass the check.
     */
    fun getOrientation(view: RecyclerView): Int {
        if (view.layoutManager is LinearLayoutManager) {
            val layoutManager = view.layoutManager as LinearLayoutManager
            return layoutManager.orientation
        } else {
            throw IllegalStateException("SpacingItemDecoration can only be used with a LinearLayoutManager.")
        }
    }

    fun getAdapterItemCount(view: RecyclerView): Int {
        // Throws NullPointerException when no adapter is set.
        return view.adapter!!.itemCount
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        // A zero or negative spacing leaves the offsets as the superclass set them.
        if (spacing <= 0) return

        // Every item after the first gets leading spacing; the first only when addStartSpacing is set
        if (addStartSpacing && parent.getChildLayoutPosition(view) < 1 || parent.getChildLayoutPosition(view) >= 1) {
            if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
                outRect.top = spacing
            } else {
                outRect.left = spacing
            }
        }

        // Uses the adapter position. With spacing 8 and three vertical items, the last item gets a
        // bottom offset of 8 in addition to its top offset of 8.
        if (addEndSpacing) {
            if (parent.getChildAdapterPosition(view) == getAdapterItemCount(parent) - 1) {
                if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
                    outRect.bottom = spacing
                } else {
                    outRect.right = spacing
                }
            }
        }
    }
}
