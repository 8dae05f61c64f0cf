/*
 * A compound view for entering, submitting and removing a discount code, showing a loading bar, a
 * result message and an applied or unapplied state. init inflates the layout once. The caller then
 * calls initView with the current discount state, which sets the widgets and attaches the
 * listeners. A submit or remove click shows loading and forwards to callback. The caller reports
 * the outcome through setMessage, which hides loading and colours the message and the frame
 * background to show success or error.
 */
package fennodor.payment.discountViews

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.fennodor.helpers.AttributeHelper
import com.fennodor.helpers.PersianClass
import com.fennodor.helpers.StaticMethods
import com.fennodor.views.MainButton

import fennodor.testapp.com.iapcafemodule.R

class DiscountView : FrameLayout {
    var callback: DiscountViewInterface? = null
    private var submitButton: MainButton? = null
    private var mainFrame: View? = null
    private var successIcon: ImageView? = null
    private var cleanCodeIcon: ImageView? = null
    private var removeCodeIcon: ImageView? = null
    private var codeText: EditText? = null
    private var loadingBar: ProgressBar? = null
    private var messageView: TextView? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    /**
     * A null context throws here because of the non-null assertion.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context!!, attrs, defStyle)


    /**
     * Runs after the superclass constructor for every constructor.
     */
    init {
        // The view is inflated with attachToRoot false and then added with addView, so the layout
        // sits as one child of this FrameLayout.
        val view =
            LayoutInflater.from(context).inflate(R.layout.discount_layout, this, false)
        submitButton = view.findViewById(R.id.submitButton)
        mainFrame = view.findViewById(R.id.mainFrame)
        successIcon = view.findViewById(R.id.successIcon)
        cleanCodeIcon = view.findViewById(R.id.cleanCodeIcon)
        removeCodeIcon = view.findViewById(R.id.removeCodeIcon)
        codeText = view.findViewById(R.id.codeText)
        loadingBar = view.findViewById(R.id.loading)
        messageView = view.findViewById(R.id.messageView)

        addView(view)
    }


    fun clearMessage() {
        hideLoading()
        messageView?.text = ""
        messageView?.visibility = View.GONE
    }

    fun hideLoading() {
        loadingBar?.visibility = View.GONE
    }

    /**
     * When a discount is applied, the field is locked and blue, submit is hidden, and the remove
     * and success icons are shown. Otherwise the field is editable and submit stays disabled until
     * text is typed.
     */
    fun initView(hasDiscount: Boolean, discountCode: String) {
        hideLoading()
        codeText?.setText(discountCode)
        if (hasDiscount) {
            removeCodeIcon?.visibility = View.VISIBLE
            cleanCodeIcon?.visibility = View.GONE
            successIcon?.visibility = View.VISIBLE
            submitButton?.visibility = View.GONE
            codeText?.setTextColor(ContextCompat.getColor(context, R.color.blue_v6))
            codeText?.isEnabled = false
            submitButton?.isEnabled = true
        } else {
            removeCodeIcon?.visibility = View.GONE
            cleanCodeIcon?.visibility = View.GONE
            successIcon?.visibility = View.GONE
            codeText?.setTextColor(
                ContextCompat.getColor(
                    context, AttributeHelper.get(
                        context,
                        android.R.attr.editTextColor
                    )
                )
            )
            submitButton?.visibility = View.VISIBLE
            codeText?.isEnabled = true
            submitButton?.isEnabled = false
        }
        // Replaces any error background left by an earlier failed setMessage.
        mainFrame?.background = normalBG

        // Every call to initView adds another watcher, so repeated calls leave several watchers
        // running on each edit.
        codeText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            // Submit and the clear icon are both enabled only while the field holds at least one
            // character. Deleting the last character disables submit and hides the icon.
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                if (submitButton != null)
                    submitButton!!.isEnabled = codeText?.text?.length!! > 0
                val length = codeText?.text?.length!!

                if (length > 0)
                    cleanCodeIcon?.visibility = View.VISIBLE
                else
                    cleanCodeIcon?.visibility = View.GONE
            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })
        cleanCodeIcon?.setOnClickListener {
            clearCodeInput(it
            )
        }

        removeCodeIcon?.setOnClickListener { onRemoveClick(it
        ) }


        // Hides the keyboard and shows loading before passing the current text to callback, whose
        // reply is expected through setMessage.
        submitButton?.setSafeClickListener {
            StaticMethods.hideKeyboard(context, codeText)
            showLoading()
            callback?.onDiscountSubmitClicked(codeText?.text.toString())
        }
    }

    private fun clearCodeInput(view: View) {
        codeText?.text?.clear()
    }

    /**
     * A null message only hides loading, and whatever the message view showed before stays
     * unchanged.
     */
    fun setMessage(message: String?, isSuccess: Boolean) {
        hideLoading()
        if (message == null)
            return
        messageView?.visibility = View.VISIBLE

        // Digits in the message pass through PersianClass.farsiNumbers and are then placed into
        // the discountMessageFormat string.
        messageView?.text = String.format(
            context.getString(R.string.discountMessageFormat),
            PersianClass.farsiNumbers(message)
        )

        if (isSuccess) {
            messageView?.setTextColor(ContextCompat.getColor(context, R.color.blue_v6))
            mainFrame?.background = normalBG

        } else {
            messageView?.setTextColor(ContextCompat.getColor(context, R.color.red_v6))
            mainFrame?.background = errorBG

        }

    }


    /**
     * Clears and hides any earlier message so it is not shown next to the spinner.
     */
    fun showLoading() {
        loadingBar?.visibility = View.VISIBLE
        messageView?.text = ""
        messageView?.visibility = View.GONE
    }

    /**
     * Shows loading and leaves the result to the callback, which reports it back through
     * setMessage or initView.
     */
    private fun onRemoveClick(view: View) {
        showLoading()
        callback?.onDiscountRemoveClicked()
    }


    /**
     * These getters load a new drawable from resources on every access.
     */
    private val errorBG: Drawable?
        get() = ContextCompat.getDrawable(context, R.drawable.discount_view_error_bg)


    private val normalBG: Drawable?
        get() = ContextCompat.getDrawable(context, R.drawable.discount_view_bg)

}
