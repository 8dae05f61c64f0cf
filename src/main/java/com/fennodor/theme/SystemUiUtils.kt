/*
 * Switches the icons in the system bars between dark and light by editing the decor view's
 * visibility flags. setLightUi sets the light-bar flags, so icons draw dark; setDarkUi clears
 * them. Both methods act only from API 23, and the navigation bar part needs API 26. Both also
 * paint the navigation bar in the theme's window background colour.
 */
package com.fennodor.theme

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.core.content.ContextCompat

import com.fennodor.helpers.AttributeHelper

object SystemUiUtils {
    fun setDarkUi(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window: Window = activity.window
            val decorView: View = window.decorView
            // The AND with the inverse clears only the light status bar bit and keeps every other
            // visibility flag as it was.
            var flags =
                decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR exists only from API 26, so before that the
            // navigation bar is left unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.navigationBarColor = ContextCompat.getColor(
                    activity,
                    AttributeHelper.get(activity, android.R.attr.windowBackground)
                )
                flags = flags and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
            decorView.systemUiVisibility = flags
            // The window has to draw the system bar backgrounds itself for the bar colours and
            // light-bar flags to show.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
    }


    fun setLightUi(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window: Window = activity.window
            val decorView: View = window.decorView
            // The OR adds the light status bar bit without dropping any flag that was already set.
            var flags =
                decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.navigationBarColor = ContextCompat.getColor(
                    activity,
                    AttributeHelper.get(
                        activity,
                        android.R.attr.windowBackground
                    )
                )
                flags = flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
            decorView.systemUiVisibility = flags
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
    }


}
