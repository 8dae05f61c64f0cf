/*
 * Builds a header above a two-row grid that scrolls sideways, its cells bound by
 * HorizontalGridSmallBooksAdapter with squareCover passed through. The grid fills each column
 * before moving to the next, so five items give the columns (0,1), (2,3) and (4), the last holding
 * a single cell.
 */
package com.melsaVik.componentFlexViews

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsaVik.adapter.HorizontalGridSmallBooksAdapter
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentBaseView
import com.melsaVik.models.ComponentModel
import com.soldaria.R

/**
 * Flex component: header plus a two-row horizontal grid of small product cells
 * (HorizontalGridSmallBooksAdapter). squareCover is true for audio covers.
 */
@SuppressLint("ViewConstructor")
class HorizontalGridSmallBookComponent(
    context: Context,
    var data: ComponentModel,
    private val squareCover: Boolean
) : ComponentBaseView(context) {

    @SuppressLint("InflateParams")
    override fun initView() {
        // Clears the gradient background that ComponentBaseView sets; its top and bottom padding
        // stays.
        setBackgroundColor(Color.TRANSPARENT)
        val view = LayoutInflater.from(context).inflate(R.layout.layout_of_recycle_view_with_line_helper, null, false)
        val list = view.findViewById<RecyclerView>(R.id.recycleList)
        addView(HeaderOfComponent(context, data.componentHeader))
        list.adapter = HorizontalGridSmallBooksAdapter(context, data, squareCover)
        // Two rows that scroll sideways, first item at the right (RTL).
        list.layoutManager = GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, true)
        // The list doesn't hand its scroll deltas to an enclosing nested-scrolling parent.
        list.isNestedScrollingEnabled = false
        addView(view)
    }
}
