/*
 * Builds a header above a vertical grid whose cells AdapterForVerticalGridList binds from data,
 * with the column count taken from the display width.
 */
package com.melsaVik.componentFlexViews

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsaVik.adapter.AdapterForVerticalGridList
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentBaseView
import com.melsaVik.models.ComponentModel
import com.soldaria.R

/**
 * Flex component: header plus the component's items shown with AdapterForVerticalGridList.
 */
@SuppressLint("ViewConstructor")
class VerticalGridSimpleComponent(context: Context, var data: ComponentModel) : ComponentBaseView(context) {

    @SuppressLint("InflateParams")
    override fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_of_recycle_view_with_line_helper, null, false)
        val list = view.findViewById<RecyclerView>(R.id.recycleList)
        addView(HeaderOfComponent(context, data.componentHeader))
        list.adapter = AdapterForVerticalGridList(context, data)
        // As many columns as cells of width_hl_grid fit across the screen.
        val span = (resources.displayMetrics.widthPixels / resources.getDimension(R.dimen.width_hl_grid)).toInt()
        // A dimension wider than the display makes span 0, which GridLayoutManager rejects, so at
        // least one column is used.
        list.layoutManager = GridLayoutManager(context, if (span > 0) span else 1)
        list.isNestedScrollingEnabled = false
        addView(view)
    }
}
