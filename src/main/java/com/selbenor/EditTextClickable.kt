/*
 * Records whether the field already had focus when a touch began. If that touch gave it focus, the
 * view fires performClick on release.
 */
package com.selbenor

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * An edit field whose click listener hears every tap, including the first one that only gives the
 * field focus (a plain EditText swallows that one).
 */
class EditTextClickable @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var focusedAtDown = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Read before super handles the event, since the touch handling of this same gesture can
        // change isFocused.
        if (event.actionMasked == MotionEvent.ACTION_DOWN) focusedAtDown = isFocused
        val handled = super.onTouchEvent(event)
        // This is the tap that takes focus: View.onTouchEvent requests focus on release and skips
        // the click, so the click is added here. Taps on a field that already has focus click
        // normally inside super.
        if (event.actionMasked == MotionEvent.ACTION_UP && !focusedAtDown && isFocused) {
            performClick()
        }
        return handled
    }
}
