/*
 * Gives a list widget one label row per category filter entry, showing each entry's title. getView
 * inflates a row only when no recycled view is passed in and stores a CategoryViewHolder in the
 * row's tag. A recycled row brings that tag back, so the label lookup and the font are set once
 * per row and each call only updates the text.
 */
package com.melsaVik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.melsaVik.models.CustomCategoryComponentModel
import com.fennodor.helpers.FontHelper
import com.soldaria.R

class CustomCategoryFilterListAdapter(private val context: Context, private val filter: ArrayList<CustomCategoryComponentModel>) : BaseAdapter() {

    inner class CategoryViewHolder(row: View) {
        internal var label: TextView

        init {
            label = row.findViewById<View>(R.id.lbl_title) as TextView
            label.typeface = FontHelper.mainFont(context)

        }
    }

    override fun getCount(): Int {
        return filter.size
    }

    /**
     * getItem returns null for every position; the models can only be reached through the filter
     * list.
     */
    override fun getItem(i: Int): Any? {
        return null
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
        val holder: CategoryViewHolder
        var row = view
        val model = filter[i]

        if (row == null) {
            val inflater = LayoutInflater.from(context)
            row = inflater.inflate(R.layout.adapter_list_sorting, viewGroup, false)
            holder = CategoryViewHolder(row!!)
            row.tag = holder
        } else {
            // A recycled row must carry the holder tagged when it was inflated, or the cast
            // throws.
            holder = row.tag as CategoryViewHolder
        }
        holder.label.text = model.title

        return row
    }

}
