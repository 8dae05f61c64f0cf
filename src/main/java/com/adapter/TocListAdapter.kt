/*
 * Fills a list with table-of-contents rows and reuses convertView when it is given. Every getView
 * call resets text, visibility, gravity and typeface, so a reused row never keeps values from the
 * entry it showed before.
 */
package com.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.fennodor.helpers.FontHelper
import com.model.TocModel
import com.soldaria.R

/**
 * The book's table of contents on its TOC page: one row per entry, its label and (for audio and
 * video) its duration, aligned right for right-to-left books and left otherwise.
 */
class TocListAdapter(
    private val context: Context?,
    private val tocModelList: ArrayList<TocModel>,
    private val rtl: Boolean
) : BaseAdapter() {

    override fun getCount(): Int = tocModelList.size

    override fun getItem(position: Int): Any = tocModelList[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Inflates from the given context, or from the parent's context when context is null; in
        // that case a parent is required.
        val view = convertView
            ?: LayoutInflater.from(context ?: parent!!.context).inflate(R.layout.item_of_toc_list, parent, false)
        val title = view.findViewById<TextView>(R.id.title)
        val duration = view.findViewById<TextView>(R.id.duration)
        val toc = tocModelList[position]
        title.text = toc.itemName
        duration.text = toc.duration
        // A null or empty duration hides its view, so entries without a duration show only their
        // label.
        duration.visibility = if (toc.duration.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Gravity is rebuilt for both views on every bind; for example, rtl true gives
        // RIGHT|CENTER_VERTICAL.
        val gravity = (if (rtl) Gravity.RIGHT else Gravity.LEFT) or Gravity.CENTER_VERTICAL
        title.gravity = gravity
        duration.gravity = gravity
        title.typeface = FontHelper.mainFont(context)
        duration.typeface = FontHelper.mainFont(context)
        return view
    }
}
