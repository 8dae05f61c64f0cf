/*
 * A text-view button whose background drawable and text color follow a style, taken either from
 * the buttonType XML attribute or from a ButtonStyle passed in code. The constructors store the
 * attribute set and call initWidget, which centers the text, sets the font and padding, applies
 * the XML style while enabled and installs one click handler. That handler forwards to
 * clickListener, which setSafeClickListener fills in, so a listener set later still gets clicks.
 * Disabling the button switches it to the DISABLE look.
 */
package fennodor.testapp.com.subscriptionmodule.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.fennodor.helpers.FontHelper
import com.fennodor.superClasses.SafeClickListener
import com.fennodor.theme.AppThemeHandler
import fennodor.testapp.com.subscriptionmodule.R

class SmallSubButton : AppCompatTextView {
    /**
     * Stores attrs before initWidget, since both style methods re-read buttonType from it on every
     * call.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        attributes = attrs
        initWidget()
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context!!, attrs, defStyleAttr) {
        attributes = attrs
        initWidget()
    }

    var attributes: AttributeSet? = null

    var clickListener: MyOnClickListener? = null

    /**
     * Picks the text color by matching the passed enum or, when it is null, the integer buttonType
     * (default 1). Codes 1, 2 and 3 act like FILL, TEXT_BUTTON and FILL_GRAY, and DISABLE has no
     * code. BORDER and code 4 match no branch, so the current color stays.
     */
    private fun setTextColorFromAttr(style: ButtonStyle?) {
        // Holds either a ButtonStyle or the raw buttonType code from the XML attributes
        var mStyle: Any? = style
        val attr = context.obtainStyledAttributes(attributes, R.styleable.SmallSubButton)
        val typeCode = attr.getInteger(R.styleable.SmallSubButton_buttonType, 1)
        if (mStyle == null) mStyle = typeCode

        if (mStyle == ButtonStyle.FILL || mStyle == 1) {
            setTextColor(ContextCompat.getColor(context, R.color.white))
        } else if (mStyle == ButtonStyle.TEXT_BUTTON || mStyle == 2) {
            setTextColor(ContextCompat.getColor(context, R.color.plusColor))
        } else if (mStyle == ButtonStyle.DISABLE) {
            setTextColor(ContextCompat.getColor(context, R.color.warm_grey))
        } else if (mStyle == ButtonStyle.FILL_GRAY || mStyle == 3) {
            setTextColor(ContextCompat.getColor(context, R.color.plusColor))
        }
        attr.recycle()
    }

    /**
     * Maps the style to a drawable the same way. TEXT_BUTTON, code 2 and unknown codes give null,
     * which leaves the view with no background. For example, buttonType 3 gives the disable
     * drawable here and plusColor text in setTextColorFromAttr.
     */
    fun resolveBackground(style: ButtonStyle?): Drawable? {
        // Holds either a ButtonStyle or the raw buttonType code from the XML attributes
        var mStyle: Any? = style
        val attr = context.obtainStyledAttributes(attributes, R.styleable.SmallSubButton)
        val typeCode = attr.getInteger(R.styleable.SmallSubButton_buttonType, 1)
        if (style == null) mStyle = typeCode
        var bg = when (mStyle) {
            ButtonStyle.FILL, 1 -> {
                ContextCompat.getDrawable(context, R.drawable.buy_sub_plan_in_sub_list_bg)
            }
            ButtonStyle.DISABLE, ButtonStyle.FILL_GRAY, 3 -> {
                ContextCompat.getDrawable(context, R.drawable.small_plus_button_diasble_bg)
            }
            ButtonStyle.BORDER, 4 -> {
                ContextCompat.getDrawable(context, R.drawable.small_plus_button_border_bg)
            }
            else -> {
                null
            }
        }

        attr.recycle()
        return bg
    }

    fun initWidget() {
        gravity = Gravity.CENTER
        includeFontPadding = false
        typeface = FontHelper.mainFont(context)
        setPadding(
            resources.getDimensionPixelOffset(R.dimen.padding_size12), 8,
            resources.getDimensionPixelOffset(R.dimen.padding_size12), 8
        )
        if (isEnabled) {
            this.isEnabled = true
            background = resolveBackground(null)
            setTextColorFromAttr(null)
        }

        // The lambda reads clickListener at click time, so clicks do nothing while it is null.
        setOnClickListener(SafeClickListener { clickListener?.onClickMe(it) })
    }

    fun changeStyle(buttonStyle: ButtonStyle) {
        background = resolveBackground(buttonStyle)
        setTextColorFromAttr(buttonStyle)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Enabling again does not restore the earlier look; changeStyle has to be called for that.
        if (!enabled) changeStyle(ButtonStyle.DISABLE)

    }

    /**
     * Besides storing the callback, this applies a ripple to the view through AppThemeHandler.
     */
    fun setSafeClickListener(event: ((View) -> Unit)?) {
        AppThemeHandler.setRipple(context, this)
        clickListener = object : MyOnClickListener {
            override fun onClickMe(view: View) {
                event?.invoke(view)
            }
        }
    }

    interface MyOnClickListener {
        fun onClickMe(view: View)
    }

    enum class ButtonStyle {
        FILL, TEXT_BUTTON, FILL_GRAY, DISABLE, BORDER
    }
}
