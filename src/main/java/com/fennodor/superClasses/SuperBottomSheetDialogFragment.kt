/*
 * Lets each sheet choose full expansion and get one close hook, applied through the fragment's
 * start and dismiss callbacks.
 */
package com.fennodor.superClasses

import android.content.DialogInterface
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base of the app's bottom sheets. [expanded] sheets open fully expanded (no half state).
 * [sheetClosed] is told whenever the sheet goes away (dismissed, swiped down or cancelled).
 */
open class SuperBottomSheetDialogFragment(private val expanded: Boolean = false) :
    BottomSheetDialogFragment() {

    /** Called once the sheet has been closed. */
    open fun sheetClosed() {}

    override fun onStart() {
        super.onStart()
        if (expanded) {
            (dialog as? BottomSheetDialog)?.behavior?.apply {
                skipCollapsed = true
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        sheetClosed()
    }
}
