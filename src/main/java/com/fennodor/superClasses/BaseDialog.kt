/*
 * Base dialog that shows a subclass layout as a full-width bottom sheet, where one flag controls
 * both back-press cancel and dismissal by an outside tap.
 */
package com.fennodor.superClasses

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import com.euphratesmedia.webservicehelpers.R

abstract class BaseDialog(context: Context?, isCancelable: Boolean):Dialog(context!!, R.style.DialogTheme){

    abstract fun getContentLayout(): Int

    init {
        setTitle("")
        // This runs during construction, so an override must not read subclass fields, which are
        // not yet initialised.
        setContentView(getContentLayout())

        setCancelable(isCancelable)
        setCanceledOnTouchOutside(isCancelable)
        window?.attributes?.gravity = Gravity.BOTTOM
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }
}
