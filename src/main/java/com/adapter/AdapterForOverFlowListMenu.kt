/*
 * A BaseAdapter that shows a list of strings in a layout the caller chooses. Each row's lbl_title
 * text view gets the string and the main font.
 */
package com.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.fennodor.helpers.FontHelper
import com.soldaria.R

class AdapterForOverFlowListMenu(private val context: Context, var list: ArrayList<String>, var layout: Int) : BaseAdapter() {
    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(index: Int): Any {
        return list[index]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view: View? = convertView
        // A recycled convertView is reused, and a new row is inflated without a parent only when
        // none is given.
        if (view == null) {
            view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(layout, null)
        }

        // If the layout has no lbl_title, title is null and the safe calls leave the row without
        // text.
        val title = view?.findViewById<TextView>(R.id.lbl_title)
        title?.typeface = FontHelper.mainFont(context)
        title?.text = list[position]

        return view!!
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

}
