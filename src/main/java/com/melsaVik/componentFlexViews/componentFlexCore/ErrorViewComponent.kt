/*
 * Shows an error layout inside a padded frame and turns any tap on it into a retry request. The
 * callback is optional and can be replaced at any time, and a tap with no callback set does
 * nothing.
 */
package com.melsaVik.componentFlexViews.componentFlexCore

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.soldaria.R

class ErrorViewComponent : FrameLayout {

    var errorViewCallback: ErrorViewCallback? = null
        /**
         * The generated setter gets a different JVM name so that it does not clash with
         * setErrorViewCallback below, which has the same JVM signature.
         */
        @JvmName("setErrorViewCallbackValue") set

    fun setErrorViewCallback(callback: ErrorViewCallback?) {
        errorViewCallback = callback
    }

    constructor(context: Context) : super(context) {
        setPadding(
            0, resources.getDimensionPixelSize(R.dimen.componentFramePadding), 0,
            resources.getDimensionPixelSize(R.dimen.componentFramePadding)
        )
        val inflater = LayoutInflater.from(context)
        // Because no parent is passed, the layout_ attributes on the layout's root are ignored,
        // and addView gives the view the frame's default layout params instead.
        val inflatedView =
            inflater.inflate(
                R.layout.error_component_layout, null, false
            )

        addView(inflatedView)
        // A click anywhere on the component triggers a retry
        setOnClickListener {
            errorViewCallback?.onRetryClicked()
        }
    }

    interface ErrorViewCallback {
        fun onRetryClicked()
    }
}
