/*
 * Gathers device and app facts from a Context and packs them into an APIEntity. getDeviceStatus
 * calls each getter in a fixed order and adds its result, so the entity also holds the session
 * entry. Uptime is reported in seconds, and RAM and storage in whole megabytes. getScreenShot
 * works apart from the others and needs the context to resolve to an Activity.
 */
package fennodor.main.analytics.deviceStatus

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.ConnectivityManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.SystemClock
import android.provider.Settings
import android.util.Base64
import com.fennodor.helpers.getBase
import fennodor.com.apicoremodule.api.APIEntity
import java.io.ByteArrayOutputStream
import java.io.UnsupportedEncodingException
import java.net.NetworkInterface
import java.util.Collections

class DeviceStatusHelper(val context: Context) {

    companion object

    /**
     * Returns 0 when the app's own package can't be found.
     */
    fun getVersionCode(): Int {
        var pInfo: PackageInfo? = null
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return 0
        }

        return pInfo!!.versionCode
    }

    /**
     * Returns an empty string when the app's own package can't be found.
     */
    fun getVersionName(): String {
        var pInfo: PackageInfo? = null
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return ""
        }

        return pInfo!!.versionName
    }

    fun getManufacturer(): String {
        try {
            return Build.MANUFACTURER
        } catch (e: UnsupportedEncodingException) {
            return ""
        }

    }

    fun getAndroidId(): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    fun getModel(): String {
        try {
            return Build.MODEL
        } catch (e: UnsupportedEncodingException) {
            return ""
        }

    }


    /**
     * uptimeMillis leaves out deep sleep; integer division truncates, so 3,725,400 ms becomes
     * 3725.
     */
    fun getUptime(): Long {
        // return seconds
        return SystemClock.uptimeMillis() / 1000
    }


    fun getFreeRam(): Long {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        // For example, 1,610,612,736 available bytes / 1,048,576 gives 1536.
        return memoryInfo.availMem / (1024 * 1024) // return free ram MB
    }

    fun getDeviceStatus(): APIEntity {

        val apiEntity = APIEntity()
        // One try wraps every step, so if a getter throws, only the keys added before it stay in
        // the entity.
        try {

            apiEntity.addParam("serial", getAndroidId())
            apiEntity.addParam("model", getModel())
            apiEntity.addParam("brand", getManufacturer())
            apiEntity.addParam("upTime", getUptime())
            apiEntity.addParam("appVerName", getVersionName())
            apiEntity.addParam("appVerCode", getVersionCode())
            apiEntity.addParam("isWifi", isWifiConnected())
            apiEntity.addParam("freeStorage", getFreeStorage())
            apiEntity.addParam("freeRam", getFreeRam())
            apiEntity.addParam("isVPN", isVpnActive())
            apiEntity.addParam("screenSize", getScreenSize())

        } catch (e: Exception) {
            e.printStackTrace()
        }

        apiEntity.getEntitiesString().toString()
        return apiEntity


    }

    // scaled PNG screenshot of the current activity, Base64 encoded
    internal fun getScreenShot(): String {

        // The cast throws if the resolved context is not an Activity.
        val v = getBase(context) as Activity

        val v1 = v.window.decorView
        // The drawing cache must be enabled and built before getDrawingCache returns the decor
        // view's pixels.
        v1.isDrawingCacheEnabled = true
        v1.buildDrawingCache()

        val bitmap = v1.getDrawingCache()
        val rect = Rect()
        v.window.decorView.getWindowVisibleDisplayFrame(rect)
        // The top of the visible frame is used as the status bar height, and the crop starts below
        // it.
        val statusBarHeight = rect.top
        val width = v.windowManager.defaultDisplay.width

        // Crops to full display width and the height left below the status bar, then scales to a
        // fixed 384 by 216 without filtering, whatever the aspect ratio.
        val bitmapScaled = Bitmap.createScaledBitmap(
            Bitmap.createBitmap(bitmap, 0, statusBarHeight, width, v.windowManager.defaultDisplay.height - statusBarHeight),
            384,
            216, false
        )
        // The cache is released only after the scaled copy exists.
        v1.destroyDrawingCache()

        val baos = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 100 is ignored.
        bitmapScaled.compress(Bitmap.CompressFormat.PNG, 100, baos)
        val b = baos.toByteArray()

        // Base64.DEFAULT wraps the output with line breaks.
        return Base64.encodeToString(b, Base64.DEFAULT)


    }

    fun getFreeStorage(): Long {

        // sdcard instead of internal memeory

        val statFs = StatFs(Environment.getExternalStorageDirectory().path)

        val availableBlocks: Long
        val blockSize: Long

        // The Long getters exist from API 18; older releases only offer Int ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // available blocks count * block size byte in a block
            blockSize = statFs.blockSizeLong
            availableBlocks = statFs.availableBlocksLong

        } else {
            blockSize = statFs.blockSize.toLong()
            availableBlocks = statFs.availableBlocks.toLong()
        }
        // exact bytes changed to MB
        return blockSize * availableBlocks / (1024 * 1024)
    }

    fun getScreenSize(): String {
        val dm = context.getResources().getDisplayMetrics()
        val w = dm.widthPixels
        val h = dm.heightPixels
        // Gives a string such as "1080 * 1920" in the current orientation's pixels.
        return w.toString() + " * " + h
    }

    fun isVpnActive(): Boolean {

        // Holds the name of every interface that is up.
        var vpnInUse: MutableList<String> = mutableListOf<String>()
        try {
            val networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (networkInterface in networkInterfaces) {
                if (networkInterface.isUp)
                    vpnInUse.add(networkInterface.name)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }



        // Only an interface named exactly tun0 counts.
        return vpnInUse.contains("tun0") // usual VPN tunnel interface
    }

    fun isWifiConnected(): Boolean {
        // Stays false when there is no active network or when any exception is thrown.
        var isWifi = false
        try {

            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.activeNetworkInfo
            isWifi = activeNetwork != null && activeNetwork.type == ConnectivityManager.TYPE_WIFI
        } catch (ex: Exception) {

        }

        return isWifi
    }


}
