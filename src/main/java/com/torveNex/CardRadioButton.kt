/*
 * A radio button built on AppCompatRadioButton. Its three constructors pass their arguments to the
 * superclass and then call init, whose body is empty, so the button behaves exactly like its base.
 */
package com.torveNex

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton

class CardRadioButton : AppCompatRadioButton {

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    ) {
        init(context)
    }

    fun init(context: Context) {
    }
}
