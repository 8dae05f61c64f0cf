/*
 * A centered dialog configured by a DialogBuilder. Its init block finds the title, message, icon,
 * cancel button and button list in the layout and fills them from the builder's fields. Button
 * rows come from SDAdapter, whose close lambda dismisses this dialog. The cancel button runs the
 * builder's cancel listener and then dismisses. The two show overloads replace the builder's icon
 * just before showing.
 */
package com.fennodor.superDialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.euphratesmedia.webservicehelpers.R
import com.fennodor.superClasses.BaseCenterDialog
import com.fennodor.views.SimpleDividerItemDecoration

class TripleDialog(context: Context?, var builder: DialogBuilder, cancelable: Boolean) : BaseCenterDialog(context, cancelable) {
    var cancelButton: Button? = null
    var title: TextView? = null
    var message: TextView? = null
    var icon: ImageView? = null

    companion object {
        fun onCancelButtonClick(dialog: TripleDialog, view: View) {
            dialog.builder.onCancelClicked?.invoke()
            dialog.dismiss()
        }
    }

    /**
     * Runs after the BaseCenterDialog constructor. builder is already assigned here because
     * constructor properties are initialised before init blocks run.
     */
    init {
        initView()
    }

    fun iconResFor(type: SDialogType): Int {
        return when (type) {
            SDialogType.INFO -> R.drawable.ic_info_blue
            SDialogType.ERROR -> R.drawable.ic_error_red
            SDialogType.WARNING -> R.drawable.ic_warning_yellow
            SDialogType.SUCCESS -> R.drawable.ic_success_blue
        }
    }

    override fun getContentLayout() = R.layout.center_triple_dialog_layout

    fun initView() {
        val recycleList: RecyclerView = findViewById(R.id.recycleList)
        recycleList.apply {
            layoutManager = LinearLayoutManager(this@TripleDialog.context)
            addItemDecoration(SimpleDividerItemDecoration(this@TripleDialog.context))
            // The adapter receives the builder's list object itself. Items added to that list
            // later are never announced to the adapter.
            adapter = SDAdapter(this@TripleDialog.context, builder.buttonList) {
                dismiss()
            }
        }
        cancelButton = findViewById(R.id.cancelButton)
        title = findViewById(R.id.title)
        message = findViewById(R.id.message)
        icon = findViewById(R.id.icon)
        // Starts with the builder's icon, which show(SDialogType) or show(Drawable) may replace
        // later.
        setIconRes(builder.icon)

        title?.text = builder.titleDialog
        message?.text = builder.message

        if (builder.withoutCancelButton) cancelButton?.visibility = View.GONE

        // Only an empty string hides the title. A null title, as from setTitle(Int) with a null
        // context, leaves the view visible with no text.
        if (builder.titleDialog?.isEmpty() == true) title?.visibility = View.GONE

        // Runs the cancel listener before dismissing, so the listener runs while the dialog is
        // still showing.
        cancelButton?.setOnClickListener {
            onCancelButtonClick(this, it)
        }
    }

    /**
     * The icon comes from the argument: show(SDialogType.ERROR) puts ic_error_red over whatever
     * icon the builder set.
     */
    fun show(dialogType: SDialogType) {
        setIconRes(iconResFor(dialogType))
        show()
    }

    fun setIconRes(iconRes: Int) {
        // Does nothing when icon is null, for example if the layout has no view with that id.
        icon?.setImageResource(iconRes)
    }

    fun show(customIcon: Drawable) {
        setIconDrawable(customIcon)
        show()
    }

    fun setIconDrawable(drawable: Drawable) {
        icon?.setImageDrawable(drawable)
    }

}
