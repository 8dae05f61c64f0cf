/*
 * Tints an image view with one of two colors read from XML: the active color while enabled and the
 * deactive color while disabled. Both constructors load the colors and then apply the tint for the
 * current enabled state again.
 */
package com.fennodor.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.euphratesmedia.webservicehelpers.R

class SuperImageButton : AppCompatImageView {

    private var activeColor: Int? = null
    private var deactiveColor: Int? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        loadColors(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        loadColors(attrs)
    }

    /**
     * Without an AttributeSet both colors stay null; otherwise, unset attributes fall back to
     * black and warm_grey.
     */
    fun loadColors(set: AttributeSet?) {

        if (set != null) {
            val typedArray = context?.obtainStyledAttributes(set, R.styleable.SuperImageButton)
            activeColor = typedArray?.getColor(R.styleable.SuperImageButton_activeColor, ContextCompat.getColor(context, R.color.black))
            deactiveColor = typedArray?.getColor(R.styleable.SuperImageButton_deactiveColor, ContextCompat.getColor(context, R.color.warm_grey))
            typedArray?.recycle()
        }

        // Re-runs setEnabled so the tint for the current state is applied now that the colors are loaded.
        setEnabled(isEnabled)
    }

    /**
     * If the color for the new state is null, the previous color filter stays in place.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        if (enabled) {
            activeColor?.let {
                setColorFilter(it)
            }
        } else {
            deactiveColor?.let {
                setColorFilter(it)
            }
        }
    }
}
