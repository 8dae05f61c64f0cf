/*
 * Shows a message in an indefinite Snackbar whose content is a custom layout with a text and a
 * retry button, made transparent so only that layout shows. showSnackbar builds and shows a new
 * Snackbar on the stored view each time it is called. The companion helpers are the two ways it
 * ends: tapping the container dismisses it silently, while the retry button dismisses it and then
 * calls the caller's SuperSnackbarInterface.onDismiss.
 */
package com.fennodor.superClasses

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.euphratesmedia.webservicehelpers.R
import com.fennodor.helpers.FontHelper
import com.fennodor.interfaces.SuperSnackbarInterface
import com.google.android.material.snackbar.Snackbar

class SuperSnackbarView(var context: Context, var view: View) {
    companion object {
        fun dismissSnackbar(snackbar: Snackbar, view: View) {
            snackbar.dismiss()
        }

        /**
         * Dismisses first and then runs onDismiss. Only the retry button takes this path, so only
         * a retry reaches the caller's callback.
         */
        fun dismissSnackbarWithCallback(snackbar: Snackbar, snackbarCallback: SuperSnackbarInterface, view: View) {
            snackbar.dismiss()
            snackbarCallback.onDismiss()
        }
    }

    fun showSnackbar(msg: String, snackbarCallback: SuperSnackbarInterface) {
        // LENGTH_INDEFINITE keeps it on screen until one of the two click handlers below dismisses
        // it.
        val snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_INDEFINITE)

        // Get the Snackbar's layout view
        val snackbarLayout = snackbar.view as Snackbar.SnackbarLayout

        snackbar.view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        // Inflate our custom view
        val snackView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.snackbar_layout, null)
        // Configure the view
        val retryBtn: Button = snackView.findViewById(R.id.retry)
        val snackbar_container : RelativeLayout =snackView.findViewById(R.id.snackBarContainer)

        val errorTxt: TextView = snackView.findViewById(R.id.errorText)
        // The retry label and the message share the same font from FontHelper.
        retryBtn.typeface = FontHelper.mainFont(context)
        errorTxt.typeface = FontHelper.mainFont(context)
        errorTxt.text = msg

        // Tapping anywhere on the container dismisses without notifying the caller.
        snackbar_container.setOnClickListener {
            dismissSnackbar(snackbar,it)
        }
        // retry button
        retryBtn.setOnClickListener {
            dismissSnackbarWithCallback(snackbar, snackbarCallback, it)
        }
        // Set the padding of the Snackbar layout
        snackbarLayout.setPadding(0, 0, 0, 0)

        // Add the view to the Snackbar's layout
        snackbarLayout.addView(snackView, 0)

        // Show the Snackbar
        snackbar.show()
    }
}
