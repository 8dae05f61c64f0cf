/*
 * Shows a custom toast pinned to the top of the screen and stretched across its width. show()
 * calls inflateLayout(), which inflates the layout, keeps its child views in the fields and fills
 * in title and message from the builder. show() then sets the icon, background colour and fallback
 * title for the given type, and passes the view to showToast(). The builder is read at show time,
 * not when this object is created, so later changes to the builder still take effect.
 */
package com.fennodor.superToast

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.euphratesmedia.webservicehelpers.R

@Suppress("NAME_SHADOWING", "UNUSED_PARAMETER")
class SuperToast(
    private val context: Context?,
    private val builder: ToastBuilder,
    actionable: Boolean
) {
    /**
     * These views are null until inflateLayout() runs, and each call to show() replaces them with
     * views from a new layout.
     */
    private var closeButton: ImageView? = null
    private var titleView: TextView? = null
    private var messageView: TextView? = null
    private var iconView: ImageView? = null
    private var backgroundView: View? = null

    /**
     * Returns a colour resource id, not a colour value, so show() resolves it with
     * ContextCompat.getColor.
     */
    private fun getColor(type: SToastType): Int {
        return when (type) {
            SToastType.INFO -> R.color.blue
            SToastType.ERROR -> R.color.red_v6
            SToastType.WARNING -> R.color.yellow
            SToastType.SUCCESS -> R.color.blue_v6
        }
    }

    private fun getIconRes(type: SToastType): Int {
        return when (type) {
            SToastType.INFO -> R.drawable.ic_info_white
            SToastType.ERROR -> R.drawable.ic_error_white
            SToastType.WARNING -> R.drawable.ic_warning_white
            SToastType.SUCCESS -> R.drawable.ic_success_white
        }
    }

    private fun getTitleRes(type: SToastType): Int {
        return when (type) {
            SToastType.INFO -> R.string.toastInfoTitle
            SToastType.ERROR -> R.string.toastErrorTitle
            SToastType.WARNING -> R.string.toastWarningTitle
            SToastType.SUCCESS -> R.string.toastSuccessTitle
        }
    }


    /**
     * The layout is inflated with no parent, so layout attributes on its root are ignored and the
     * toast supplies the window.
     */
    @SuppressLint("InflateParams")
    private fun inflateLayout(): View {
        val inflater: LayoutInflater =
            context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val v: View = inflater.inflate(R.layout.super_toast_layout, null)
        closeButton = v.findViewById(R.id.close)
        titleView = v.findViewById(R.id.title)
        messageView = v.findViewById(R.id.message)
        iconView = v.findViewById(R.id.icon)
        backgroundView = v.findViewById(R.id.coloredBG)
        titleView?.text = builder.title
        messageView?.text = builder.message
        // The close button is only made visible here, so a non-actionable toast keeps the layout's
        // own visibility for it.
        if (builder.actionable) closeButton?.visibility =
            View.VISIBLE
        closeButton?.setOnClickListener { onCloseClick(it) }
        return v
    }


    private fun showToast(context: Context?, view: View) {
        val toast: Toast = Toast(context)
        // TOP with FILL_HORIZONTAL puts the toast at the top edge and makes it as wide as the
        // screen, with zero offsets.
        toast.setGravity(Gravity.TOP or Gravity.FILL_HORIZONTAL, 0, 0)
        // Any duration other than LONG maps to Toast.LENGTH_SHORT.
        toast.duration =
            if (builder.duration === SToastDuration.LONG) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        toast.view = view
        toast.show()
    }


    /**
     * inflateLayout() must run first, since it is what fills the view fields used below. Without a
     * context nothing is shown.
     */
    fun show(type: SToastType) {
        if (context == null) return
        val view: View = inflateLayout()
        iconView?.setImageResource(getIconRes(type))
        context?.let {
            backgroundView?.setBackgroundColor(
                ContextCompat.getColor(
                    it,
                    getColor(type)
                )
            )
        }
        // An empty title falls back to the default title of the toast type
        if (builder.title?.isEmpty() == true) {
            // A null title does not count as empty here, so it is not replaced: the title view
            // stays blank, while "" gets the type's default title.
            titleView?.text = context?.getString(getTitleRes(type))
        }
        // A null or empty message means nothing is shown, even though the layout was already
        // inflated and styled.
        if (builder.message?.isNotEmpty() == true) {
            showToast(context, view)
        }
    }

    companion object {
        // The close button has no action of its own
        @JvmStatic
        private fun onCloseClick(view: View?) {
        }
    }
}
