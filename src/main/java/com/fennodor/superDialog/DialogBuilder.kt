package com.fennodor.superDialog

import android.content.Context
import com.euphratesmedia.webservicehelpers.R

class DialogBuilder(private val context: Context?) {
    internal var titleDialog: String? = ""
    internal var message: String? = ""
    internal var icon = R.drawable.ic_info_blue
    internal var cancelable = true
    internal var showSingleButton: Boolean = false
    internal var withoutCancelButton: Boolean = false
    internal var buttonList: ArrayList<SuperDialogButtonModel> = ArrayList()
    internal var dialogType: SDialogType = SDialogType.INFO
    internal var onCancelClicked: (() -> Unit)? = null

    /**
     * These setters are member extensions. They can only be called where a DialogBuilder is the
     * receiver, for example inside DialogBuilder(ctx).apply { setTitle("x") }.
     */
    fun DialogBuilder.setTitle(title: String?) {
        this.titleDialog = title
    }

    fun DialogBuilder.setMessage(message: String?) {
        this.message = message
    }

    fun DialogBuilder.setIcon(icon: Int) {
        this.icon = icon
    }

    fun DialogBuilder.setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    fun DialogBuilder.setButton(button: SuperDialogButtonModel) {
        this.buttonList.add(button)
    }

    /**
     * This stores the caller's list itself, so later setButton calls add to that same list.
     */
    fun DialogBuilder.setButtonList(buttons: ArrayList<SuperDialogButtonModel>) {
        this.buttonList = buttons
    }

    fun DialogBuilder.setDialogType(type: SDialogType) {
        this.dialogType = type
    }

    fun DialogBuilder.setCancelListener(onCancelClicked: () -> Unit) {
        this.onCancelClicked = onCancelClicked
    }

    fun DialogBuilder.setSingleButtonMode(showSingleButton: Boolean) {
        this.showSingleButton = showSingleButton
    }

    fun DialogBuilder.setWithoutCancelBtn(withoutCancelButton: Boolean) {
        this.withoutCancelButton = withoutCancelButton
    }

    /**
     * With a null context the title becomes null. TripleDialog hides the title only when it is an
     * empty string.
     */
    fun DialogBuilder.setTitle(title: Int) {
        this.titleDialog = context?.getString(title)
    }

    fun DialogBuilder.setMessage(message: Int) {
        this.message = context?.getString(message)
    }

    /**
     * TripleDialog reads these values into its views while it is constructed. Setters called after
     * build() do not update the text or icon.
     */
    fun build(): TripleDialog {
        return TripleDialog(context, this, cancelable)
    }
}
