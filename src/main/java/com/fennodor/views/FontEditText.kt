/*
 * EditText whose only behaviour is to replace, once during construction, the typeface from XML or
 * style with FontHelper's main font.
 */
package com.fennodor.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.fennodor.helpers.FontHelper

/** EditText in the app's main typeface. */
open class FontEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {
    init {
        typeface = FontHelper.mainFont(context)
    }
}
