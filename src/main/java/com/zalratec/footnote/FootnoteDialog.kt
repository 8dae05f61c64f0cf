/*
 * Shows a footnote's text in a dialog built on BaseDialog with the footnote layout. Callers use
 * show(text, y), which fills the text view and then shows the dialog. For text over 500
 * characters, the window's height is fixed to a third of the screen. A dismiss listener is
 * attached when the dialog is constructed.
 */
package com.zalratec.footnote

import android.content.Context
import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.TextView
import com.fennodor.helpers.StaticMethods
import com.fennodor.reader.R
import com.fennodor.superClasses.BaseDialog

class FootnoteDialog(val activity: Context) : BaseDialog(activity, true) {

    init {
        setOnDismissListener {
            onDismissed(it)
        }
    }

    companion object {
        private fun onDismissed(di: DialogInterface)  {

        }
    }

    fun showAndResize(y: Int, text: String) {
        // For example, a 1800-pixel screen gives a 600-pixel window.
        val resizedHeight = StaticMethods.getScreenHeight(activity) / 3

        // Long footnotes get a fixed-height window
        if(text.length > 500) {
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, resizedHeight)
        }
        show()
    }

    override fun getContentLayout(): Int {
        return R.layout.footnote_dialog_layout
    }

    fun show(text: String, y: Int) {
        findViewById<TextView>(R.id.text).text = text
        showAndResize(y, text)
    }

}
