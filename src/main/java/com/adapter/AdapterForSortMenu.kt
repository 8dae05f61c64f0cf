/*
 * Backs a sort menu in which each option's text passes through PersianClass.farsiNumbers. The
 * option at index pos is drawn in the primary text colour and bold font, and every other option in
 * the secondary colour and regular font. setSelected moves that highlight and redraws the list.
 */
package com.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fennodor.helpers.AttributeHelper
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.getBase
import com.fennodor.helpers.PersianClass
import com.soldaria.R

class AdapterForSortMenu(private val context: Context?, var list: Array<String>, var layout: Int) : BaseAdapter() {
    /**
     * Index of the highlighted option. It starts at 0, so the first option is highlighted until
     * setSelected is called, and an index outside the list highlights none.
     */
    var pos = 0
    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(index: Int): Any {
        return list[index]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view: View? = convertView
        if (view == null) {
            view = (context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(layout, null)
        }

        val title = view!!.findViewById<View>(R.id.lbl_title) as TextView
        title.text = PersianClass.farsiNumbers(list[position])
        // Both branches set the colour and the typeface, so a recycled row does not keep the style
        // of the row it showed before.
        if (position == pos) {
            title.setTextColor(ContextCompat.getColor(context!!, AttributeHelper.get(context.getBase() as Activity, android.R.attr.textColorPrimary)))
            title.typeface = FontHelper.getMainBoldFont(context)
        } else {
            title.setTextColor(ContextCompat.getColor(context!!, AttributeHelper.get(context.getBase() as Activity, android.R.attr.textColorSecondary)))
            title.typeface = FontHelper.mainFont(context)
        }
        return view
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Stores the new index, then notifyDataSetChanged makes the list call getView again so the
     * highlight moves.
     */
    fun setSelected(pos: Int) {
        this.pos = pos
        notifyDataSetChanged()
    }

}
