/*
 * Styles an AppCompatButton with one of nine pairs of background and text color. The pair is
 * chosen by the styleType XML attribute or by a MainButtonStyle passed to changeStyle. The
 * AttributeSet is kept so that each style change reads the same XML attributes again. The resolved
 * drawable is cached in backgroundDrawable, which setEnabled swaps for a fixed disabled drawable
 * and restores when the button is enabled again. Clicks go through one SafeClickListener to
 * whichever handler setSafeClickListener stored last.
 */
package com.fennodor.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.euphratesmedia.webservicehelpers.R
import com.fennodor.helpers.FontHelper
import com.fennodor.superClasses.SafeClickListener

class MainButton : AppCompatButton {

    /**
     * Kept so that setEnabled(true) can restore the style background after the disabled drawable
     * has replaced it.
     */
    private var backgroundDrawable: Drawable? = null
    /**
     * Read on each click, so replacing it needs no new view listener.
     */
    private var clickListener: MyOnClickListener? = null
    /**
     * Kept from the constructor because every changeStyle call runs obtainStyledAttributes on it
     * again.
     */
    private var attrs: AttributeSet? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        this.attrs = attrs
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr) {
        this.attrs = attrs
        init()
    }

    /**
     * FILL and BORDER read their text color from XML attributes and fall back to flex_light_grey;
     * the other styles use fixed colors.
     */
    private fun setTextColorFromAttr(buttonStyle: MainButtonStyle?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MainButton)
        val styleType = typedArray.getInteger(R.styleable.MainButton_styleType, 1)

        // An explicit style wins over the styleType attribute (1-based)
        val selectedStyle = buttonStyle ?: styleType

        // selectedStyle is either a MainButtonStyle or an Int, so each branch lists the constant
        // and its number, which is the ordinal plus one; a styleType outside 1..9 matches no
        // branch and leaves the text color unchanged.
        when (selectedStyle) {

            MainButtonStyle.FILL,
            1 -> {
                setTextColor(typedArray.getColor(R.styleable.MainButton_fillStyleTextColor,
                        ContextCompat.getColor(context, R.color.flex_light_grey)))
            }

            MainButtonStyle.FILL_ACCENT,
            2 -> {
                setTextColor(ContextCompat.getColor(context, R.color.white))
            }

            MainButtonStyle.BORDER,
            3 -> {
                setTextColor(typedArray.getColor(R.styleable.MainButton_borderStyleTextColor,
                        ContextCompat.getColor(context, R.color.flex_light_grey)))
            }

            MainButtonStyle.TEXT_BUTTON,
            4 -> {
                setTextColor(ContextCompat.getColor(context, R.color.blue_v6))
            }

            MainButtonStyle.BORDER_ACCENT,
            5 -> {
                setTextColor(ContextCompat.getColor(context, R.color.blue_v6))
            }
            MainButtonStyle.BORDER_PLUS,
            6 -> {
                setTextColor(ContextCompat.getColor(context, R.color.plusColor))
            }
            MainButtonStyle.FILL_PLUS,
            7 -> {
                setTextColor(ContextCompat.getColor(context, R.color.white))
            }
            MainButtonStyle.FILL_WHITE,
            8 -> {
                setTextColor(ContextCompat.getColor(context, R.color.gray_90))
            }
            MainButtonStyle.FILL_GRAY,
            9 -> {
                setTextColor(ContextCompat.getColor(context, R.color.white))
            }
        }
        typedArray.recycle()
    }

    /**
     * May return null when the chosen XML attribute is not set; for example, styleType 5 gives
     * mainBorderAccentButtonBackground, while changeStyle(FILL_PLUS) gives plus_main_button_fill.
     */
    fun resolveBackground(style: MainButtonStyle?): Drawable? {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MainButton)
        val styleType = typedArray.getInteger(R.styleable.MainButton_styleType, 1)

        // An explicit style wins over the styleType attribute (1-based)
        val selectedStyle = style ?: styleType

        val drawable: Drawable? = when (selectedStyle) {
            MainButtonStyle.FILL,
            1 -> {
                typedArray.getDrawable(R.styleable.MainButton_mainFillButtonBackground)
            }

            MainButtonStyle.FILL_ACCENT,
            2 -> {
                ContextCompat.getDrawable(context, R.drawable.accent_main_button_fill)
            }

            MainButtonStyle.BORDER,
            3 -> {
                typedArray.getDrawable(R.styleable.MainButton_mainBorderButtonBackground)
            }

            MainButtonStyle.TEXT_BUTTON,
            4 -> {
                typedArray.getDrawable(R.styleable.MainButton_mainTextButtonBackground)
            }

            MainButtonStyle.BORDER_ACCENT,
            5 -> {
                typedArray.getDrawable(R.styleable.MainButton_mainBorderAccentButtonBackground)
            }
            MainButtonStyle.BORDER_PLUS,
            6 -> {
                ContextCompat.getDrawable(context, R.drawable.plus_main_border_button)
            }
            MainButtonStyle.FILL_PLUS,
            7 -> {
                ContextCompat.getDrawable(context, R.drawable.plus_main_button_fill)
            }
            MainButtonStyle.FILL_WHITE,
            8 -> {
                ContextCompat.getDrawable(context, R.drawable.white_main_button_fill)
            }
            MainButtonStyle.FILL_GRAY,
            9 -> {
                ContextCompat.getDrawable(context, R.drawable.light_main_button_fill_disable)
            }
            else -> {
                // A styleType outside 1..9 falls back to the FILL background.
                typedArray.getDrawable(R.styleable.MainButton_mainFillButtonBackground)
            }
        }

        typedArray.recycle()

        return drawable
    }

    fun init() {
        gravity = Gravity.CENTER
        includeFontPadding = false

        typeface = FontHelper.mainFont(context)

        if (isEnabled) this.isEnabled = true
        backgroundDrawable = resolveBackground(null)
        background = backgroundDrawable
        // Runs after the style background is assigned, so a button disabled in XML shows the
        // disabled drawable while backgroundDrawable keeps the style's drawable for when it is
        // enabled again.
        if (!isEnabled) this.isEnabled = false

        setTextColorFromAttr(null)

        // Registered once; the lambda reads clickListener at click time and does nothing while it
        // is null.
        setOnClickListener(SafeClickListener { view ->
            clickListener?.onClickMe(view)
        })
    }

    /**
     * The style background is assigned even while the button is disabled; the disabled drawable
     * returns only on the next setEnabled(false).
     */
    fun changeStyle(buttonStyle: MainButtonStyle) {

        backgroundDrawable = resolveBackground(buttonStyle)
        background = backgroundDrawable

        setTextColorFromAttr(buttonStyle)
    }

    /**
     * Every style shares the same disabled drawable, which is the one FILL_GRAY also uses as its
     * normal background.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        if (enabled) {
            background = backgroundDrawable
        } else {
            background = ContextCompat.getDrawable(context, R.drawable.light_main_button_fill_disable)
        }
    }

    enum class MainButtonStyle {
        FILL,
        FILL_ACCENT,
        BORDER,
        TEXT_BUTTON,
        BORDER_ACCENT,
        BORDER_PLUS,
        FILL_PLUS,
        FILL_WHITE,
        FILL_GRAY
    }

    interface MyOnClickListener {
        fun onClickMe(view: View)
    }

    /**
     * Passing null stores a listener that ignores clicks.
     */
    fun setSafeClickListener(event: ((View) -> Unit)?) {
        clickListener = object : MyOnClickListener {
            override fun onClickMe(view: View) {
                event?.invoke(view)
            }
        }
    }
}
