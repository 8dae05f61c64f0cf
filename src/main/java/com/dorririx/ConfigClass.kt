/*
 * Keeps process-wide mutable values and a set of helpers for the app. Most helpers read or write
 * flags and strings in the "fennodor" shared-preferences file through PreferencesHelper; others
 * read this package's version, choose the storage root, delete local books, check notification
 * state, and send broadcast intents. The fields are plain vars with no synchronization, so every
 * caller shares and can overwrite them. getMainConfigFromServer only starts a request, and its
 * result is handled later by MainConfigCallback.
 */
package com.dorririx

import android.app.NotificationManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.text.TextUtils

import androidx.core.app.NotificationManagerCompat

import com.fennodor.CoreConfig
import com.fennodor.helpers.PreferencesHelper
import com.fennodor.helpers.StaticMethods
import com.fennodor.helpers.UserInfoManager
import com.fennodor.newAPI.APINameList
import com.model.StartupPopup

import fennodor.bookModule.databases.BooksSQLiteHelper
import fennodor.bookModule.model.HoldBook
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity

import java.util.HashMap

import org.json.JSONArray

object ConfigClass {
    /**
     * Shared map from string keys to HoldBook; nothing in this object reads or fills it, and
     * because it is a var callers can replace the whole map.
     */
    var bookCache = HashMap<String, HoldBook>()
    var update_url = ""
    var update_alert = ""
    var VIDEO_COVER_HEIGHT_RATIO = 0.91

    var DIALOG_ACTIVITY_SAME_WIDTH_FACTOR = 0.80
    var DIALOG_ACTIVITY_SAME_HEIGHT_FACTOR = 0.80
    @JvmField
    var isFirstUse = false
    var notificationCount = 0
    var popup: StartupPopup? = null

    /**
     * The broadcast carries only the action string and no extras; whichever receiver is registered
     * for that action does the refresh.
     */
    fun callRefreshFCMToken(context: Context) {
        val intent = Intent("On_REFRESH_FCM_RECEIVER")
        context.sendBroadcast(intent)
    }

    /**
     * Each JSON entry is read as an int and turned into a string to match the helper's string IDs,
     * so [12, 40] is checked as "12" and "40". IDs not found are skipped. Any exception, including
     * one from the !! on a null lookup result, ends the whole loop, so later IDs are not
     * processed.
     */
    fun deleteBook(context: Context, bookIDs: JSONArray) {
        try {
            val booksSQLiteHelper = BooksSQLiteHelper(context)
            for (i in 0 until bookIDs.length()) {
                if (booksSQLiteHelper.isInListBookId(bookIDs.getInt(i).toString())!!) {
                    val holdBook = booksSQLiteHelper.getBookWithID(bookIDs.getInt(i).toString())
                    // The database row is removed before deleteProduct() runs on the object
                    // fetched just before, so that object stays usable after its row is gone.
                    booksSQLiteHelper.deleteBook(holdBook.bookId)
                    holdBook.deleteProduct()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    
    @Throws(PackageManager.NameNotFoundException::class)
    fun getAppVersion(context: Context): String {
        // Looks up this app's own package with no flags; the NameNotFoundException is declared so
        // that Java callers must handle it.
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }
    
    @Throws(PackageManager.NameNotFoundException::class)
    fun getAppVersionCode(context: Context): Int {
        // Same lookup as getAppVersion, but returns the integer version code.
        return context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    }

    // Returns true only on the first call, then clears the stored flag
    fun isFirstTime(context: Context): Boolean {
        // A missing key defaults to true, so a fresh install counts as first use. apply() updates
        // the in-memory value at once and writes to disk later, so a second call in the same
        // process already sees false.
        val spref = context.getSharedPreferences("fennodor", Context.MODE_PRIVATE)
        val firstValue = spref.getBoolean("FIRST_USE_KEY923", true)
        if (firstValue){
            val edit = spref.edit()
            edit.putBoolean("FIRST_USE_KEY923", false)
            edit.apply()
        }
        return firstValue
    }
    /**
     * Defaults to false until setIsCustomer has run; setIsCustomer stores its vMobile argument
     * under the same IS_CUSTOMER key.
     */
    fun getIsCustomer(context: Context): Boolean {
        return PreferencesHelper.getBooleanFromCustom(context, "fennodor", "IS_CUSTOMER", false)
    }
    fun setIsCustomer(context: Context,vMobile:Boolean){
        PreferencesHelper.setBooleanToCustom(context, "fennodor", "IS_CUSTOMER", vMobile)
    }
    /**
     * Pairs with setHasVMobile under V_MOBILE_KEY, and is false until first set.
     */
    fun getHasVMobile(context: Context): Boolean {
        return PreferencesHelper.getBooleanFromCustom(context, "fennodor", "V_MOBILE_KEY", false)
    }

    fun setHasVMobile(context: Context,vMobile:Boolean){
        PreferencesHelper.setBooleanToCustom(context, "fennodor", "V_MOBILE_KEY", vMobile)
    }

    /**
     * Picks the app-specific external files directory when external storage is mounted, and the
     * internal files directory otherwise. Both cases append the same subfolder name. Only the path
     * string in StaticMethods.mainStorageFolder is set; no directory is created here.
     */
    fun validateStorageFolders(context: Context) {
        val cw = ContextWrapper(context)
        val state = Environment.getExternalStorageState()
        if (Environment.MEDIA_MOUNTED == state) {
            val directory = cw.getExternalFilesDir(null)
            StaticMethods.mainStorageFolder = directory?.toString() + "/fennodor.euphrates"
        } else {
            StaticMethods.mainStorageFolder = cw.filesDir.toString() + "/fennodor.euphrates"
        }

    }

    fun getLastVersionUpdated(context: Context): String {
        // Reads the value that setLastVersionUpdated stores under the LastVersionUpdated key.
        return PreferencesHelper.getStrFromCustom(context, "fennodor", "LastVersionUpdated")
    }

    fun setLastVersionUpdated(context: Context, appVersion: String) {
        PreferencesHelper.setStrToCustom(context, "fennodor", "LastVersionUpdated", appVersion)
    }

    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        // getIdentifier returns 0 when the platform has no such dimension, so in that case the
        // method returns 0 rather than calling getDimensionPixelSize.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    fun getSyncIsGet(context: Context): Boolean {
        // Paired with setSyncIsGet under the syncIsGet key; the default is false.
        return PreferencesHelper.getBooleanFromCustom(context, "fennodor", "syncIsGet", false)
    }

    fun setSyncIsGet(context: Context, isGet: Boolean) {
        PreferencesHelper.setBooleanToCustom(context, "fennodor", "syncIsGet", isGet)
    }


    fun getIsFennodorBoxAvailable(context: Context): Boolean {
        // Any exception thrown while reading the main config model makes this return false instead
        // of propagating.
        return try {
            CoreConfig.getMainConfigModel(context).fidiboxAvailable
        } catch (e: Exception) {
            false
        }
    }

    fun getMainConfigFromServer(context: Context) {
        try {
            val apiEntity = APIEntity()
            // The request is sent with an empty APIEntity. The callback receives the same entity,
            // and the response is handled asynchronously, so this returns before any config is
            // updated. Setup errors are only logged.
            val apiClient = APIClient(context, APINameList.CONFIG_GET, false)
            apiClient.superInterfaceListener = MainConfigCallback(context, apiEntity)
            apiClient.postData(apiEntity, false, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun sendCustomEv(context: Context, evName: String) {
        val nIntent = Intent("RECEIVER_CUSTOM_EV")
        nIntent.putExtra("evName", evName)
        try {
            // userId is read inside its own try, so if reading it fails the event is still
            // broadcast, just without the uId extra.
            nIntent.putExtra("uId", UserInfoManager(context).userId)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        context.sendBroadcast(nIntent)
    }

    fun isNotificationChannelEnabled(context: Context, channelId: String): Boolean {
        // Below Android O there are no channels, so channelId is ignored and the app-wide setting
        // decides. From O on, an empty channelId, a channel that does not exist, or one with
        // importance NONE all give false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled()
        } else if (!TextUtils.isEmpty(channelId)) {
            val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = mNotificationManager.getNotificationChannel(channelId)
            return channel != null && channel.importance != NotificationManager.IMPORTANCE_NONE
        }
        return false
    }
}
