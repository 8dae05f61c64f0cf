/*
 * Shows a vertical list built by `AdapterForVerticalContentList` from the whole `ComponentModel`,
 * placed below a `HeaderOfComponent` made from `data.componentHeader`. The header is added before
 * the inflated list layout, so it comes first in child order.
 */
package com.melsaVik.componentFlexViews

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsaVik.adapter.AdapterForVerticalContentList
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentBaseView
import com.melsaVik.models.ComponentModel
import com.soldaria.R

class VerticalContentListMore(context: Context, var data: ComponentModel) :
    ComponentBaseView(context) {
    override fun initView() {
        // A transparent background lets whatever is behind the component show through around the
        // list.
        setBackgroundColor(Color.TRANSPARENT)
        val v = LayoutInflater.from(context)
            .inflate(R.layout.layout_of_recycle_view_with_line_helper, null, false)
        val listView: RecyclerView = v.findViewById(R.id.recycleList)

        addView(HeaderOfComponent(context, data.componentHeader))
        listView.adapter = AdapterForVerticalContentList(context, data)
        // A `LinearLayoutManager` built only from the context lays items out vertically, first
        // item at the top.
        listView.layoutManager = LinearLayoutManager(context)
        // Nested scrolling is off, so the list does not take part in an enclosing scrolling
        // parent's nested scrolling.
        listView.isNestedScrollingEnabled = false
        addView(v)
    }

}
