/*
 * Builds a full-width header block from a fixed layout and fills its title, subtitle and book
 * count with literal text rather than anything read from `data`. `initView` inflates the layout,
 * applies the bold and regular fonts, sets the texts and attaches the result as this view's only
 * child.
 */
package com.melsaVik.componentFlexViews

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentBaseView
import com.melsaVik.models.ComponentModel
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.PersianClass
import com.soldaria.R
import com.dorririx.ExpandableTextViewNew

class SingleHeaderFullComponent(context: Context, var data: ComponentModel) : ComponentBaseView(context) {

    override fun initView() {
        // Inflated with no parent and `attachToRoot` false, so the view only enters the hierarchy
        // through the `addView` call at the end of this method.
        var view = LayoutInflater.from(context).inflate(R.layout.component_header_full, null, false)
        val title = view.findViewById<TextView>(R.id.title)
        val bookCount = view.findViewById<TextView>(R.id.bookCount)
        val subTitle = view.findViewById<ExpandableTextViewNew>(R.id.subTitle)

        title.typeface = FontHelper.getMainBoldFont(context)
        subTitle.typeface = FontHelper.mainFont(context)

        title.text = "کتاب‌هایی برای مطالعه و آرامش قبل از خواب"
        subTitle.text = "نامزد جایزه کتاب ســال - رکوردار پـــرفروش‌تــرین رمان سال\nکتـــابی کـــه نمی‌توانید آن را زمین بگذارید! اثـر دیگــری از نویسنده ورانه داستان خود را که به صورت موازی\n\n"
        // The count is the fixed string "5" passed through `PersianClass.farsiNumbers`, not a
        // count taken from `data`.
        bookCount.text = PersianClass.farsiNumbers("5")

        addView(view)

    }

}
