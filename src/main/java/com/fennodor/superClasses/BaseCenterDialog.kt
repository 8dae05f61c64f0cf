/*
 * Gives dialogs a shared theme, no title bar and full width; one flag controls both back-button
 * and outside-touch cancelling.
 */
package com.fennodor.superClasses

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.view.Window
import com.euphratesmedia.webservicehelpers.R

/**
 * Centered dialog whose content is the subclass's [getContentLayout], set before the subclass's
 * own init blocks run.
 */
abstract class BaseCenterDialog(context: Context?, cancelable: Boolean) :
    Dialog(context!!, R.style.DialogTheme) {

    abstract fun getContentLayout(): Int

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // getContentLayout runs while the superclass initialises, before subclass properties are
        // set, so it must not read them; a null context throws at the call to super.
        setContentView(getContentLayout())
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
