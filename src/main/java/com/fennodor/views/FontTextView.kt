/*
 * Once, during construction, swaps the typeface from XML or style for FontHelper's main font,
 * choosing the bold main font when the original was bold.
 */
package com.fennodor.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.fennodor.helpers.FontHelper

/** TextView in the app's main typeface (bold text keeps the bold face). */
open class FontTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        // A null typeface counts as not bold.
        val bold = typeface?.isBold == true
        typeface = if (bold) FontHelper.getMainBoldFont(context) else FontHelper.mainFont(context)
    }
}
