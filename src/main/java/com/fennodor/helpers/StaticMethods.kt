/*
 * Gathers Android helpers in one object: storage paths built on the mutable mainStorageFolder,
 * network checks, opening links in the browser or an in-app web view, screen and system-bar
 * measurements, keyboard hiding, and a sync flag kept in the "fennodor" custom preferences. The
 * path getters read mainStorageFolder on every call, so it must be assigned before they are used.
 * showWebView and showExternalWebLink both call isNetworkAvailable first and return early when it
 * is false. setActivitySize relies on isTableSize to choose the window width.
 */
package com.fennodor.helpers

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Handler
import android.os.IBinder
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.euphratesmedia.webservicehelpers.R
import com.galtemex.analyticsmodule.events.BrowserType
import com.galtemex.analyticsmodule.helper.getAnalyticService
import com.fennodor.superToast.SToastType
import com.fennodor.superToast.ToastBuilder
import kotlin.math.sqrt

internal object StaticMethods {
    /**
     * Root folder that every path getter below prefixes at call time; it is a plain mutable field
     * and nothing checks its value.
     */
    @JvmField
    var mainStorageFolder = ""

    @JvmField
    var logTest = ArrayList<String>()

    // Builds a string from the given character codes
    @JvmStatic
    fun PA(i: IntArray): String {
        // Each Int is converted with toChar, so only its low 16 bits become one UTF-16 code unit;
        // an empty array gives an empty string.
        val builder = StringBuilder()
        i.forEach {
            builder.append(it.toChar())
        }
        return builder.toString()
    }

    /**
     * Passes flag 0 to hideSoftInputFromWindow; a null context leaves inputManager null so nothing
     * happens, and a null view passes a null window token.
     */
    fun hideSoftInput(context: Context?, view: View?) {
        val inputManager =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputManager?.hideSoftInputFromWindow(view?.windowToken, 0)
    }


    @JvmStatic
    fun getAudioBookPath(bookID: String?): String {
        // Joins with a single slash; a null bookID is rendered as the text null by string
        // concatenation.
        return mainStorageFolder + "/" + bookID
    }

    /**
     * Whole seconds since the epoch; integer division drops the milliseconds, so 1999 ms becomes
     * 1.
     */
    @JvmStatic
    fun getCurrentTime(): Long =
            System.currentTimeMillis() / 1000
    // property form of getCurrentTime()
    val currentTime: Long
        /**
         * The JvmName is needed because this property's default getter would compile to
         * getCurrentTime(), clashing with the function above; the same holds for the three path
         * properties below.
         */
        @JvmName("currentTimeValue") get() = getCurrentTime()

    @JvmStatic
    fun getMainStorageFolderTemp(): String =
            "$mainStorageFolder/tmp"
    // property form of getMainStorageFolderTemp()
    val mainStorageFolderTemp: String
        @JvmName("mainStorageFolderTempValue") get() = getMainStorageFolderTemp()

    @JvmStatic
    fun getMainStorageUpdateFolder(): String =
            "$mainStorageFolder/app"
    // property form of getMainStorageUpdateFolder()
    val mainStorageUpdateFolder: String
        @JvmName("mainStorageUpdateFolderValue") get() = getMainStorageUpdateFolder()

    @JvmStatic
    fun getSubStorageFolder(): String =
            "$mainStorageFolder/ps"
    // property form of getSubStorageFolder()
    val subStorageFolder: String
        @JvmName("subStorageFolderValue") get() = getSubStorageFolder()

    @JvmStatic
    fun isNetworkAvailable(ctx: Context?, showError: Boolean): Boolean {
        // Stays false unless an active network reports itself connected; a null ctx makes the cast
        // to a non-null ConnectivityManager throw, which the catch turns into a false result.
        var isAvailable = false
        try {
            val manager =
                ctx?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = manager.activeNetworkInfo
            if (networkInfo != null && networkInfo.isConnected) {
                isAvailable = true
            }
            // The warning toast appears only when the caller asks for it; showWebView passes false
            // and showExternalWebLink passes true.
            if (!isAvailable && showError) {
                ToastBuilder(ctx!!).setMessage(R.string.no_internet).build()
                    .show(SToastType.WARNING)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isAvailable
    }

    @JvmStatic
    fun setActivitySize(
        activity: Activity,
        context: Context,
        finishOnTouchOutside: Boolean
    ) {
        val dm = DisplayMetrics()
        val display = activity.windowManager.defaultDisplay
        display.getMetrics(dm)
        val width = dm.widthPixels
        val layoutParams = activity.window.attributes
        // Phones get 90% of the screen width and devices that isTableSize treats as tablets get
        // 70%, truncated to Int: 1080 px gives 972, and 1600 px gives 1120.
        layoutParams.width =
            (if (isTableSize(context)) width * 0.7 else width * 0.9).toInt()
        // Reassigning the attributes is what applies the changed width to the window.
        activity.window.attributes = layoutParams
        activity.setFinishOnTouchOutside(finishOnTouchOutside)
    }

    @JvmStatic
    fun showWebSite(ctx: Context?, url: String) {
        // Nothing is sent or started for a null context or an empty url.
        if (ctx == null || url.isEmpty()) return
        val uri =
            Uri.parse(url)
        val intent =
            Intent(Intent.ACTION_VIEW, uri)
        //send event
        getAnalyticService(ctx).sendOpenBrowserEvent(
            url, BrowserType.ExternalBrowser, null
        )
        // NEW_TASK lets this start from a non-Activity context such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ctx.startActivity(intent)
    }

    @JvmStatic
    fun showWebView(
        context: Context?,
        link: String?,
        title: String?
    ) {
        // Unlike showExternalWebLink, a missing network is silent here because showError is false.
        if (!isNetworkAvailable(context, false)) {
            return
        }
        if (context != null) {
            val analyticService =
                getAnalyticService(context)
            // A null link is reported as an empty string, but it is still put into the intent
            // extras as null.
            analyticService?.sendOpenBrowserEvent(
                link ?: "", BrowserType.InAppBrowser, null
            )
        }
        val refer = Intent(Intent.ACTION_VIEW)
        // Targets the activity by class name inside the package given by
        // KeyMapper.FENNODOR_APP_ID_KEY, rather than letting the system pick a handler.
        val name = ComponentName(
            KeyMapper.FENNODOR_APP_ID_KEY, "com.welnonex.WebViewActivity"
        )
        refer.component = name
        // The target activity is handed the page in the link extra and its heading in the title
        // extra.
        refer.putExtra("link", link)
        refer.putExtra("title", title)
        context?.startActivity(refer)
    }

    fun getActionBarHeight(context: Context?): Int {
        if (context == null) {
            return 0
        }
        var actionBarHeight = 0
        val tv =
            TypedValue()
        // With resolveRefs true, theme references are followed to the final dimension; if the
        // theme lacks actionBarSize the height stays 0.
        if (context.theme.resolveAttribute(
                R.attr.actionBarSize,
                tv,
                true
            )
        ) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(
                tv.data, context.resources.displayMetrics
            )
        }
        return actionBarHeight
    }

    fun getNavBarHeight(context: Context?): Int {
        if (context == null) {
            return 0
        }
        // A device with a hardware home key is treated as having no on-screen navigation bar, so 0
        // is returned without a lookup.
        val hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME)
        if (hasHomeKey) {
            return 0
        }
        val resources = context.resources
        var navbarHeight = 0
        val navigation_bar_height = "navigation_bar_height"
        @SuppressLint("DiscouragedApi") val resourceId =
            resources.getIdentifier(navigation_bar_height, "dimen", "android")
        // getIdentifier returns 0 when the framework has no such dimen, which leaves the height at
        // 0.
        if (resourceId > 0) {
            navbarHeight = resources.getDimensionPixelSize(resourceId)
        }
        return navbarHeight
    }

    fun getScreenHeight(context: Context): Int {
        // Whatever getBase returns must be an Activity or the cast throws ClassCastException; the
        // metrics are those of the default display.
        val display = (getBase(context) as Activity).windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        return outMetrics.heightPixels
    }

    fun getScreenWidth(context: Context?): Int {
        val display = (getBase(context) as Activity).windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    fun getStatusBarHeight(context: Context?): Int {
        if (context == null) {
            return 0
        }
        var result = 0
        val resources = context.resources
        val status_bar_height = "status_bar_height"
        // Same framework dimen lookup as getNavBarHeight, but without the home-key check.
        @SuppressLint("DiscouragedApi") val resourceId =
            resources.getIdentifier(status_bar_height, "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }


    fun getSyncIsGet(context: Context?): Boolean {
        // Reads the flag that setSyncIsGet writes, from the same file and key, defaulting to false
        // when it was never set.
        return PreferencesHelper.getBooleanFromCustom(
            context, "fennodor", "syncIsGet", false
        )
    }

    fun hideKeyboard(context: Context?, v: View?) {
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one; posting defers the hiding until the current message finishes.
        val handler = Handler()
        handler.post(Runnable {
            hideSoftInput(
                context, v
            )
        })
    }

    fun isTableSize(context: Context): Boolean {
        val displayMetrics = context.resources.displayMetrics
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        val xDpi = displayMetrics.xdpi
        val yDpi = displayMetrics.ydpi
        // Pixels divided by dots per inch give the physical inches of each side, then Pythagoras
        // gives the diagonal: 1080x1920 at 420 dpi is about 2.57 by 4.57 inches, a 5.24-inch
        // diagonal, so false; 1600x2560 at 300 dpi gives about 10.06, so true.
        val widthInches = width / xDpi
        val heightInches = height / yDpi
        val diagonalInches = sqrt(
            (widthInches * widthInches + heightInches * heightInches).toDouble()
        )
        // Both branches return true, so any diagonal of 7 inches or more counts as a tablet.
        if (diagonalInches >= 10) {
            //tablet
            return true
        } else if (diagonalInches >= 7) {
            //tablet
            return true
        }
        return false
    }

    fun setSyncIsGet(
        context: Context?,
        isGet: Boolean
    ) {
        PreferencesHelper.setBooleanToCustom(
            context, "fennodor", "syncIsGet", isGet
        )
    }

    fun showExternalWebLink(
        context: Context,
        link: String?
    ) {
        if (!isNetworkAvailable(context, true)) {
            return
        }
        val uri =
            Uri.parse(link)
        val intent =
            Intent(Intent.ACTION_VIEW, uri)
        // Assigning flags replaces any flags already set instead of adding to them, unlike
        // showWebSite, which uses addFlags.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun hideKeyboard(ctx: Context, iBinder: IBinder?) {
        try {
            val inputMethodManager: InputMethodManager =
                ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Uses HIDE_NOT_ALWAYS, unlike the 0 passed in hideSoftInput; any exception from the
            // service lookup or the call is swallowed.
            inputMethodManager.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS)
        } catch (e: Exception) {
            //ignore
        }
    }
}
