/*
 * Shows a horizontal, scrollable list of cards built by `AdapterForHorizontalCardTag` from the
 * whole `ComponentModel`. The list sits under a title and subtitle taken from
 * `data.componentHeader`. The component header view is added first and the inflated layout second,
 * so the header appears above the list in child order.
 */
package com.melsaVik.componentFlexViews

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsaVik.adapter.AdapterForHorizontalCardTag
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentBaseView
import com.melsaVik.models.ComponentModel
import com.fennodor.helpers.FontHelper
import com.soldaria.R

class SocialMediaComponent(context: Context, var data: ComponentModel) : ComponentBaseView(context) {

    override fun initView() {
        // Inflated with a null parent; the view joins the hierarchy only through `addView` below.
        var view = LayoutInflater.from(context).inflate(R.layout.component_socialnetwork, null, false)
        val title = view.findViewById<TextView>(R.id.title)
        val subTitle = view.findViewById<TextView>(R.id.subTitle)
        val author = view.findViewById<TextView>(R.id.author)

        title.typeface = FontHelper.mainFont(context)
        subTitle.typeface = FontHelper.mainFont(context)
        author.typeface = FontHelper.mainFont(context)

        title.text = data.componentHeader.title
        subTitle.text = data.componentHeader.subTitle

        val recycleList = view.findViewById<RecyclerView>(R.id.recycleList)
        recycleList.adapter = AdapterForHorizontalCardTag(context, data)
        // The third argument, `reverseLayout = true`, lays items out from the end: in a
        // left-to-right layout the first card sits at the right edge.
        recycleList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true)
        recycleList.setBackgroundResource(R.drawable.background_recycler_gradient)
        // Turning off nested scrolling stops this horizontal list from taking part in an enclosing
        // scrolling parent's nested scrolling.
        recycleList.isNestedScrollingEnabled=false

        // `componentHeader` feeds both the inline title and subtitle and this separate header
        // view.
        addView(HeaderOfComponent(context, data.componentHeader))
        addView(view)

    }

}
