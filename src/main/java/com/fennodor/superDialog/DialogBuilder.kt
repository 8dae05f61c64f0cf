/*
 * Collects the settings of a TripleDialog in mutable internal fields: title, message, icon,
 * buttons and cancel behaviour. build() hands the builder itself to a new TripleDialog, which
 * reads most fields once while it sets up its views. onCancelClicked is read only when the cancel
 * button is tapped. Setters may be called in any order before build(). The Int overloads resolve
 * string resources through the nullable context. The two-argument forms forward to the builder
 * they are given, not to the receiver.
 */
package com.fennodor.superDialog

import android.content.Context
import com.euphratesmedia.webservicehelpers.R

class DialogBuilder(private val context: Context?) {
    /**
     * Empty by default. TripleDialog hides the title view only when this is an empty string, not
     * when it is null.
     */
    internal var titleDialog: String? = ""
    internal var message: String? = ""
    /**
     * Default icon. It is applied in TripleDialog's init and can be replaced by show(SDialogType)
     * or show(Drawable).
     */
    internal var icon = R.drawable.ic_info_blue
    internal var cancelable = true
    internal var showSingleButton: Boolean = false
    internal var withoutCancelButton: Boolean = false
    /**
     * setButton appends to this list, while setButtonList replaces the reference. Buttons added
     * before setButtonList are dropped, and later setButton calls append to the caller's own list.
     */
    internal var buttonList: ArrayList<SuperDialogButtonModel> = ArrayList()
    internal var dialogType: SDialogType = SDialogType.INFO
    /**
     * Read only when the cancel button is tapped, so a listener set even after build() still runs.
     */
    internal var onCancelClicked: (() -> Unit)? = null

    /**
     * Each setter returns the builder, so calls can be chained or made inside
     * DialogBuilder(ctx).apply { setTitle("x") }.
     */
    fun setTitle(title: String?): DialogBuilder = apply {
        this.titleDialog = title
    }

    fun setMessage(message: String?): DialogBuilder = apply {
        this.message = message
    }

    fun setIcon(icon: Int): DialogBuilder = apply {
        this.icon = icon
    }

    fun setCancelable(cancelable: Boolean): DialogBuilder = apply {
        this.cancelable = cancelable
    }

    fun setButton(button: SuperDialogButtonModel): DialogBuilder = apply {
        this.buttonList.add(button)
    }

    fun setButtonList(buttons: ArrayList<SuperDialogButtonModel>): DialogBuilder = apply {
        this.buttonList = buttons
    }

    fun setDialogType(type: SDialogType): DialogBuilder = apply {
        this.dialogType = type
    }

    fun setCancelListener(onCancelClicked: () -> Unit): DialogBuilder = apply {
        this.onCancelClicked = onCancelClicked
    }

    fun setSingleButtonMode(showSingleButton: Boolean): DialogBuilder = apply {
        this.showSingleButton = showSingleButton
    }

    fun setWithoutCancelBtn(withoutCancelButton: Boolean): DialogBuilder = apply {
        this.withoutCancelButton = withoutCancelButton
    }

    /**
     * With a null context the title becomes null. The title view then stays visible but blank
     * instead of being hidden.
     */
    fun setTitle(title: Int): DialogBuilder = apply {
        this.titleDialog = context?.getString(title)
    }

    fun setMessage(message: Int): DialogBuilder = apply {
        this.message = context?.getString(message)
    }

    /**
     * Passes this builder itself, not a copy. The dialog keeps the reference and reads
     * onCancelClicked from it at click time. cancelable is also handed over separately to the base
     * class.
     */
    fun build(): TripleDialog {
        return TripleDialog(context, this, cancelable)
    }

    // The same setters in the two-argument form (builder, value).
    fun setTitle(builder: DialogBuilder, title: String?): DialogBuilder = builder.setTitle(title)
    /**
     * Each of these acts on the builder argument and returns it, leaving the receiver alone:
     * a.setMessage(b, "x") sets b.message and a stays unchanged.
     */
    fun setMessage(builder: DialogBuilder, message: String?): DialogBuilder = builder.setMessage(message)
    fun setIcon(builder: DialogBuilder, icon: Int): DialogBuilder = builder.setIcon(icon)
    fun setCancelable(builder: DialogBuilder, cancelable: Boolean): DialogBuilder = builder.setCancelable(cancelable)
    fun setButton(builder: DialogBuilder, button: SuperDialogButtonModel): DialogBuilder = builder.setButton(button)
    fun setButtonList(builder: DialogBuilder, buttons: ArrayList<SuperDialogButtonModel>): DialogBuilder = builder.setButtonList(buttons)
    fun setDialogType(builder: DialogBuilder, type: SDialogType): DialogBuilder = builder.setDialogType(type)
    fun setCancelListener(builder: DialogBuilder, onCancelClicked: () -> Unit): DialogBuilder = builder.setCancelListener(onCancelClicked)
    fun setSingleButtonMode(builder: DialogBuilder, showSingleButton: Boolean): DialogBuilder = builder.setSingleButtonMode(showSingleButton)
    fun setWithoutCancelBtn(builder: DialogBuilder, withoutCancelButton: Boolean): DialogBuilder = builder.setWithoutCancelBtn(withoutCancelButton)
    fun setTitle(builder: DialogBuilder, title: Int): DialogBuilder = builder.setTitle(title)
    fun setMessage(builder: DialogBuilder, message: Int): DialogBuilder = builder.setMessage(message)
}
