/*
 * Holds the toast settings and hands itself to SuperToast through build(). The setters take either
 * strings or string resource ids and resolve the ids with the builder's own context. SuperToast
 * only reads the fields later, when show() runs.
 */
package com.fennodor.superToast

import android.content.Context

import com.euphratesmedia.webservicehelpers.R

class ToastBuilder(private val context: Context? = null) {
    /**
     * These defaults are empty strings, not null: an untouched title falls back to the type's
     * title, and an untouched message keeps the toast from showing.
     */
    internal var title: String? = ""
    internal var message: String? = ""
    internal var icon: Int = R.drawable.ic_info_blue
    internal var type: SToastType = SToastType.INFO
    internal var duration: SToastDuration = SToastDuration.SHORT
    internal var actionable: Boolean = false


    /**
     * The builder itself is passed, not a copy, so setters called after build() still change what
     * show() displays.
     */
    fun build(): SuperToast {
        return SuperToast(
            context = context,
            builder = this,
            actionable = actionable
        )
    }

    /**
     * Each setter returns the builder, so calls can be chained or made inside apply or with.
     */
    infix fun setActionable(actionable: Boolean): ToastBuilder = apply {
        this.actionable = actionable
    }

    infix fun setDuration(duration: SToastDuration): ToastBuilder = apply {
        this.duration = duration
    }

    infix fun setIcon(icon: Int): ToastBuilder = apply {
        this.icon = icon
    }

    infix fun setMessage(message: String?): ToastBuilder = apply {
        this.message = message
    }

    /**
     * Without a context this sets message to null, and SuperToast then shows nothing.
     */
    infix fun setMessage(message: Int): ToastBuilder = apply {
        this.message = context?.getString(message)
    }

    infix fun setTitle(title: String?): ToastBuilder = apply {
        this.title = title
    }

    /**
     * Without a context this sets title to null, which SuperToast does not replace with the
     * default title.
     */
    infix fun setTitle(title: Int): ToastBuilder = apply {
        this.title = context?.getString(title)
    }

    infix fun setType(type: SToastType): ToastBuilder = apply {
        this.type = type
    }

    // The same setters in the two-argument form (builder, value).
    fun setActionable(builder: ToastBuilder, actionable: Boolean): ToastBuilder = builder.setActionable(actionable)
    fun setDuration(builder: ToastBuilder, duration: SToastDuration): ToastBuilder = builder.setDuration(duration)
    fun setIcon(builder: ToastBuilder, icon: Int): ToastBuilder = builder.setIcon(icon)
    fun setMessage(builder: ToastBuilder, message: String?): ToastBuilder = builder.setMessage(message)
    fun setMessage(builder: ToastBuilder, message: Int): ToastBuilder = builder.setMessage(message)
    fun setTitle(builder: ToastBuilder, title: String?): ToastBuilder = builder.setTitle(title)
    fun setTitle(builder: ToastBuilder, title: Int): ToastBuilder = builder.setTitle(title)
    fun setType(builder: ToastBuilder, type: SToastType): ToastBuilder = builder.setType(type)
}
