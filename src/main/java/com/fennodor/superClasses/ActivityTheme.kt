/*
 * Base activity that applies a dark or light theme chosen by AppThemeHandler and shows toasts only
 * while it is in the foreground. onCreate picks the theme before calling super. setActivityTheme
 * sets the global night mode, the theme resource and the system UI, then the status bar colour.
 * onPause and onResume flip activityIsRunning, which every show*Toast method checks before
 * building a ToastBuilder toast of the matching SToastType.
 */
package com.fennodor.superClasses

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.fennodor.superToast.SToastType
import com.fennodor.superToast.ToastBuilder
import com.fennodor.theme.AppThemeHandler
import com.fennodor.theme.StatusBarUtils
import com.fennodor.theme.SystemUiUtils

abstract class ActivityTheme: AppCompatActivity() {

    /**
     * Starts true and is false between onPause and onResume; while it is false, every toast helper
     * does nothing.
     */
    var activityIsRunning = true

    fun applyDarkTheme() {
        setTheme(AppThemeHandler.getDarkTheme())
        SystemUiUtils.setDarkUi(this)
    }

    fun applyLightTheme() {
        setTheme(AppThemeHandler.getLightTheme())
        SystemUiUtils.setLightUi(this)
    }

    /**
     * The theme is set before super.onCreate so it is in place before any view is inflated.
     * Clearing the window background afterwards leaves only the layout's own background drawn.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setActivityTheme(AppThemeHandler.darkIsEnable(this))
        super.onCreate(savedInstanceState)
        this.window.setBackgroundDrawable(null)
    }

    override fun onPause() {
        super.onPause()
        activityIsRunning = false
    }

    override fun onResume() {
        super.onResume()
        activityIsRunning = true
    }

    fun resetTheme() {
        setActivityTheme(AppThemeHandler.darkIsEnable(this))
    }

    /**
     * setDefaultNightMode is process-wide, so other AppCompat activities follow it as well, not
     * just this one. The status bar colour is applied last, after the new theme is set.
     */
    fun setActivityTheme(isDark: Boolean) {
        if (isDark) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            applyDarkTheme()
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            applyLightTheme()
        }
        StatusBarUtils.setStatusBarColor(this)
    }

    fun showFailToast(message:String){
        if (activityIsRunning) {
            ToastBuilder(this)
                .setMessage(message)
                .build()
                .show(SToastType.ERROR)
        }
    }

    fun showInfoToast(message:String){
        if (activityIsRunning) {
            ToastBuilder(this)
                .setMessage(message)
                .build()
                .show(SToastType.INFO)
        }
    }

    fun showSuccessToast(message:String){
        if (activityIsRunning) {
            ToastBuilder(this)
                .setMessage(message)
                .build()
                .show(SToastType.SUCCESS)
        }
    }

    fun showWarningToast(message:String){
        if (activityIsRunning) {
            ToastBuilder(this)
                .setMessage(message)
                .build()
                .show(SToastType.WARNING)
        }
    }

    /**
     * The resource-id overloads mirror the String ones, but there is no resource-id variant of the
     * info toast.
     */
    fun showFailToast(resId:Int){
        if (activityIsRunning) {
            ToastBuilder(this)
                .setMessage(resId)
                .build()
                .show(SToastType.ERROR)
        }
    }

    fun showSuccessToast(resId:Int){
        if (activityIsRunning) {
            ToastBuilder(this)
                .setMessage(resId)
                .build()
                .show(SToastType.SUCCESS)
        }
    }

    fun showWarningToast(resId:Int){
        if (activityIsRunning) {
            ToastBuilder(this)
                .setMessage(resId)
                .build()
                .show(SToastType.WARNING)
        }
    }

}
