/*
 * Builds a header above a horizontal, reversed row whose items AdapterForHorizontalCardTag binds
 * from data; HeaderOfComponent is imported from the parent package, where the other flex
 * components live.
 */
package com.melsaVik.componentFlexViews.bookOverViewComponents

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsaVik.adapter.AdapterForHorizontalCardTag
import com.melsaVik.componentFlexViews.HeaderOfComponent
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentBaseView
import com.melsaVik.models.ComponentModel
import com.soldaria.R

/**
 * Flex component: header plus the component's items shown with AdapterForHorizontalCardTag.
 */
@SuppressLint("ViewConstructor")
class TagComponent(context: Context, var data: ComponentModel) : ComponentBaseView(context) {

    @SuppressLint("InflateParams")
    override fun initView() {
        // Makes the block transparent in place of the gradient that ComponentBaseView sets; the
        // top and bottom padding stays.
        setBackgroundColor(Color.TRANSPARENT)
        val view = LayoutInflater.from(context).inflate(R.layout.layout_of_recycle_view_with_line_helper, null, false)
        val list = view.findViewById<RecyclerView>(R.id.recycleList)
        // Added first, so the header sits above the row in the vertical base layout.
        addView(HeaderOfComponent(context, data.componentHeader))
        list.adapter = AdapterForHorizontalCardTag(context, data)
        // reverseLayout keeps the first item at the right (RTL).
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true)
        // Scroll deltas stay within the row instead of going to a nested-scrolling parent.
        list.isNestedScrollingEnabled = false
        addView(view)
    }
}
