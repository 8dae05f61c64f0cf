/*
 * Shows a titled block of expandable text. The title and subtitle come from
 * `data.componentHeader`, and the body comes from the "text" entry of `data.data`. All four text
 * views get the regular font.
 */
package com.melsaVik.componentFlexViews

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentBaseView
import com.melsaVik.models.ComponentModel
import com.fennodor.helpers.FontHelper
import com.soldaria.R
import com.dorririx.ExpandableTextViewNew

class SingleTextComponent(context: Context, var data: ComponentModel) : ComponentBaseView(context) {

    override fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.component_single_text_full, null, false)
        val title = view.findViewById<TextView>(R.id.title)
        val subTitle = view.findViewById<TextView>(R.id.subTitle)
        // `content` is the expandable text view, so long body text can be collapsed.
        val content = view.findViewById<ExpandableTextViewNew>(R.id.content)
        val author = view.findViewById<TextView>(R.id.author)

        title.typeface = FontHelper.mainFont(context)
        subTitle.typeface = FontHelper.mainFont(context)
        content.typeface = FontHelper.mainFont(context)
        author.typeface = FontHelper.mainFont(context)


        title.text = data.componentHeader.title
        subTitle.text = data.componentHeader.subTitle
        // `!!` throws `NullPointerException` when `data.data` is null, so this component needs a
        // non-null payload.
        content.text = data.data!!.getString("text")


        addView(view)
    }

}
