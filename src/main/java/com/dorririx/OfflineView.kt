/*
 * Builds a retry panel. The init block pads the frame horizontally, inflates the offline/error
 * layout, styles its text and attaches it. Tapping retry calls refreshListener.clicked(), which
 * does nothing when the listener is null.
 */
package com.dorririx

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.fennodor.helpers.FontHelper
import com.fennodor.views.MainButton
import com.soldaria.R

class OfflineView(context: Context, val refreshListener: OnRefreshClickInterface?) :
    FrameLayout(context) {
    init {
        setPadding(
            resources.getDimensionPixelSize(R.dimen.componentFramePadding), 0,
            resources.getDimensionPixelSize(R.dimen.componentFramePadding), 0
        )

        val inflated =
            LayoutInflater.from(context).inflate(R.layout.home_offline_and_error_layout, null, false)
        setupViews(inflated)
    }

    private fun setupViews(view: View) {
        val retry = view.findViewById(R.id.retry) as MainButton
        val errorText = view.findViewById(R.id.errorText) as TextView
        errorText.typeface = FontHelper.mainFont(context)

        retry.setSafeClickListener{
            refreshListener?.clicked()
        }

        addView(view)
    }

    interface OnRefreshClickInterface {
        fun clicked()
    }

}
