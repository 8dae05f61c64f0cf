/*
 * Builds a horizontal book row. The header view is added first, then a RecyclerView whose
 * FlexBookPlusFullAdapter gets the whole ComponentModel. Both children are added in initView.
 */
package com.melsaVik.componentFlexViews

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melsaVik.adapter.FlexBookPlusFullAdapter
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentBaseView
import com.melsaVik.models.ComponentModel
import com.soldaria.R

@SuppressLint("ViewConstructor")
class HorizontalBookSPlusFullListComponent(context: Context, var data: ComponentModel) : ComponentBaseView(context) {

    @SuppressLint("InflateParams")
    override fun initView() {
        setBackgroundColor(Color.TRANSPARENT)
        // The layout is inflated without a parent, so its root XML layout params are not applied;
        // the lint warning for this is suppressed above.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_of_recycle_view_with_line_helper, null, false)
        val list = view.findViewById<RecyclerView>(R.id.recycleList)
        val componentHeader = data.componentHeader
        addView(HeaderOfComponent(context, componentHeader))
        list.adapter = FlexBookPlusFullAdapter(context, data)
        // reverseLayout is true, so item zero appears at the end edge of the horizontal row.
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true)
        // With nested scrolling off, this list's scroll events are not dispatched to an outer
        // scrolling container.
        list.isNestedScrollingEnabled = false
        addView(view)

    }

}
