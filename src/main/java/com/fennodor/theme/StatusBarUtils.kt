/*
 * Sets the window's status bar colour, but only from Lollipop, the first version with
 * Window.statusBarColor. On older versions both methods do nothing.
 */
package com.fennodor.theme

import android.app.Activity
import android.os.Build
import android.view.Window

import androidx.core.content.ContextCompat

import com.euphratesmedia.webservicehelpers.R
import com.fennodor.helpers.AttributeHelper

object StatusBarUtils {
    /**
     * Here color is a colour value, not a resource id.
     */
    fun setStatusBarColor(activity: Activity, color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            activity.window.statusBarColor = color
    }

    fun setStatusBarColor(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = activity.window
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23 the colour follows the theme's window background: the
                // AttributeHelper result is used as a colour resource id. Between 21 and 22 it is
                // the fixed blue_v6.
                window.statusBarColor = ContextCompat.getColor(
                    activity,
                    AttributeHelper.get(activity, android.R.attr.windowBackground)
                )
            } else {
                window.statusBarColor = ContextCompat.getColor(activity, R.color.blue_v6)
            }
        }
    }
}
