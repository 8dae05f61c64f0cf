package com.fennodor.superToast

import android.content.Context

import com.euphratesmedia.webservicehelpers.R

/**
 * Without a context, the setters that take a resource ID store null.
 */
class ToastBuilder(private val context: Context? = null) {
    /**
     * Empty by default, so the title falls back to the type's default and an empty message
     * suppresses the toast.
     */
    internal var title: String? = ""
    internal var message: String? = ""
    internal var icon: Int = R.drawable.ic_info_blue
    internal var type: SToastType = SToastType.INFO
    internal var duration: SToastDuration = SToastDuration.SHORT
    internal var actionable: Boolean = false


    fun build(): SuperToast {
        // Passes the builder itself, so setter calls made before show() still take effect.
        return SuperToast(
            context = context,
            builder = this,
            actionable = actionable
        )
    }

    /**
     * These are member extensions, so they work only where a ToastBuilder is the receiver, e.g.
     * inside apply or with.
     */
    infix fun ToastBuilder.setActionable(actionable: Boolean) {
        this.actionable = actionable
    }

    infix fun ToastBuilder.setDuration(duration: SToastDuration) {
        this.duration = duration
    }

    infix fun ToastBuilder.setIcon(icon: Int) {
        this.icon = icon
    }

    infix fun ToastBuilder.setMessage(message: String?) {
        this.message = message
    }

    infix fun ToastBuilder.setMessage(message: Int) {
        this.message = context?.getString(message)
    }

    infix fun ToastBuilder.setTitle(title: String?) {
        this.title = title
    }

    infix fun ToastBuilder.setTitle(title: Int) {
        this.title = context?.getString(title)
    }

    infix fun ToastBuilder.setType(type: SToastType) {
        this.type = type
    }


}
