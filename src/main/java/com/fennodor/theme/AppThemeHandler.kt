/*
 * Gives out theme style ids and keeps the chosen NightThemeMode in preferences as its enum name
 * under one fixed key. darkIsEnable reads that name back and, for Default, follows the system's
 * night setting.
 */
package com.fennodor.theme

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.view.View

import androidx.core.content.ContextCompat

import com.euphratesmedia.webservicehelpers.R
import com.fennodor.helpers.PreferencesHelper

internal object AppThemeHandler {

    fun getDarkTheme(): Int = R.style.Theme_Fennodor_Dark

    fun getLightTheme(): Int = R.style.Theme_Fennodor

    fun getDefaultTheme(): Int {
        return R.style.DefaultAppTheme
    }


    fun getVideoPlayerTheme(): Int = R.style.VideoPlayerTheme

    fun setThemeToPref(context: Context, mode: NightThemeMode) {
        PreferencesHelper.setStringPreferences(
            context,
            "THEME_MODE_KEY",
            mode.name
        )
    }

    /**
     * This returns the raw stored string, or the Light name when nothing is stored yet.
     */
    fun getThemeFromPref(context: Context): String =
        PreferencesHelper.getStringPreferences(
            context,
            "THEME_MODE_KEY",
            NightThemeMode.Light.name
        )


    fun setRipple(activity: Context?, view: View) {
        // View.foreground can only be set from API 23, so below that, or with a null context, the
        // view is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity?.let {
                view.foreground =
                    ContextCompat.getDrawable(it, R.drawable.selectable_item_background)
            }
        }
    }

    /**
     * For example, Default with system night bits equal to UI_MODE_NIGHT_YES gives true, Night
     * gives true, and Light or any unknown string gives false.
     */
    fun darkIsEnable(activity: Activity): Boolean {
        when (getThemeFromPref(activity)) {
            NightThemeMode.Default.name -> {
                when (activity.applicationContext.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                    Configuration.UI_MODE_NIGHT_YES -> return true
                    Configuration.UI_MODE_NIGHT_NO -> return false
                    Configuration.UI_MODE_NIGHT_UNDEFINED -> return false
                }
            }
            NightThemeMode.Night.name -> return true
            NightThemeMode.Light.name -> return false
            else -> return false
        }
        // This is reached only for Default when the night bits match none of the three listed
        // constants.
        return false
    }
}
