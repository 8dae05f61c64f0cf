/*
 * A FrameLayout that inflates home_fidibox_layout in its init block and keeps the time TextView,
 * set in the main font. Taps on fidiboxArea are forwarded to the given listener. setTime depends
 * on bindViews having set fidiboxtime, which init does.
 */
package com.dorririx

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.fennodor.helpers.FontHelper
import com.soldaria.R

class FidiboxTimer(
    context: Context,
    private val clickListener: OnFidiboxClickInterface?
) : FrameLayout(
    context
) {
    var fidiboxtime: TextView? = null

    fun setTime(time: String) {
        fidiboxtime!!.text = time
    }

    fun bindViews(view: View) {
        val fidiboxArea = view.findViewById<RelativeLayout>(R.id.fidiboxArea)
        fidiboxtime = view.findViewById(R.id.time)
        fidiboxtime!!.typeface = FontHelper.mainFont(context)
        fidiboxArea.setOnClickListener { view: View? ->
            clickListener!!.clicked()
        }
        addView(view)
    }

    interface OnFidiboxClickInterface {
        fun clicked()
    }

    init {
        // With a null root, the layout's own layout_* attributes are not applied when the view is
        // added to this frame.
        val view = LayoutInflater.from(context).inflate(R.layout.home_fidibox_layout, null, false)
        bindViews(view)
    }
}
