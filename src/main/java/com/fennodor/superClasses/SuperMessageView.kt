/*
 * Builds and shows a fresh Dialog from super_message_view_layout on each showDialog call. It fills
 * in the icon, the text and the fonts, then wires the retry and close buttons. Only the newest
 * dialog is kept, so isShowing and dismiss act on it. dismiss may be called at any time, even
 * before any dialog was shown.
 */
package com.fennodor.superClasses

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.Window
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.euphratesmedia.webservicehelpers.R
import com.fennodor.helpers.FontHelper

/**
 * Centered message dialog with an icon, a message and a retry button. Retry closes the dialog and
 * then calls [actionCallback] (read at click time, so it may be set after [showDialog]). When
 * [cancelable] the dialog also has a close button and closes on back/outside touch.
 */
class SuperMessageView(
    private val activity: Activity,
    private val messageRes: Int,
    private val cancelable: Boolean,
    private val iconRes: Int?
) {
    interface ActionCallback {
        fun onRetryClick()
    }

    var actionCallback: ActionCallback? = null
    /**
     * Most recent dialog from showDialog; each call replaces it, so isShowing and dismiss only see
     * the latest one.
     */
    private var dialog: Dialog? = null

    val isShowing: Boolean
        get() = dialog?.isShowing == true

    fun showDialog() {
        // A finishing activity gets no dialog, and the previously stored one is left as it was.
        if (activity.isFinishing) return
        val d = Dialog(activity, R.style.DialogTheme)
        d.requestWindowFeature(Window.FEATURE_NO_TITLE)
        d.setContentView(R.layout.super_message_view_layout)
        d.setCancelable(cancelable)
        d.setCanceledOnTouchOutside(cancelable)
        d.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Lookups are nullable, so a view missing from the layout is simply skipped.
        val icon: ImageView? = d.findViewById(R.id.superMessageIcon)
        val message: TextView? = d.findViewById(R.id.superMessageText)
        val retry: Button? = d.findViewById(R.id.superMessageRetry)
        val close: View? = d.findViewById(R.id.superMessageClose)

        icon?.setImageResource(iconRes ?: R.drawable.ic_error_red)
        message?.setText(messageRes)
        message?.typeface = FontHelper.mainFont(activity)
        retry?.typeface = FontHelper.getMainBoldFont(activity)
        retry?.setOnClickListener {
            // Dismissed first, so the dialog is already closed when the callback runs.
            d.dismiss()
            actionCallback?.onRetryClick()
        }
        close?.visibility = if (cancelable) View.VISIBLE else View.GONE
        close?.setOnClickListener { d.dismiss() }

        dialog = d
        d.show()
    }

    fun dismiss() {
        dialog?.let { if (it.isShowing) it.dismiss() }
    }
}
