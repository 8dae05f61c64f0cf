/*
 * Inflates sticky_sub_button_layout without attaching it, keeps its label TextView and adds the
 * inflated view as this FrameLayout's only child.
 */
package fennodor.testapp.com.subscriptionmodule.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import fennodor.testapp.com.subscriptionmodule.R

/**
 * The purchase button that sticks to the bottom of the subscription page for first-time users.
 * The whole bar takes the click; its label can be changed with setText.
 */
class StickySubButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val label: TextView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.sticky_sub_button_layout, this, false)
        label = view.findViewById(R.id.stickyButtonLabel)
        // The label is made neither clickable nor focusable so that taps on the text reach this
        // layout's own click listener.
        label.isClickable = false
        label.isFocusable = false
        addView(view)
        isClickable = true
    }

    fun setText(text: CharSequence?) {
        label.text = text
    }
}
