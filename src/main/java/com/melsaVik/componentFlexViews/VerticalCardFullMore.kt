/*
 * Builds a header above a vertical list whose cards AdapterForVerticalCardFullMore binds from
 * data, drawn over the gradient background that ComponentBaseView sets.
 */
package com.melsaVik.componentFlexViews

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsaVik.adapter.AdapterForVerticalCardFullMore
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentBaseView
import com.melsaVik.models.ComponentModel
import com.soldaria.R

/**
 * Flex component: header plus the component's items shown with AdapterForVerticalCardFullMore.
 */
@SuppressLint("ViewConstructor")
class VerticalCardFullMore(context: Context, var data: ComponentModel) : ComponentBaseView(context) {

    @SuppressLint("InflateParams")
    override fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_of_recycle_view_with_line_helper, null, false)
        val list = view.findViewById<RecyclerView>(R.id.recycleList)
        addView(HeaderOfComponent(context, data.componentHeader))
        // The adapter is handed the current ComponentModel; because it holds that object,
        // reassigning data later leaves this list unchanged.
        list.adapter = AdapterForVerticalCardFullMore(context, data)
        list.layoutManager = LinearLayoutManager(context)
        // The list won't share scroll deltas with an enclosing nested-scrolling parent.
        list.isNestedScrollingEnabled = false
        addView(view)
    }
}
