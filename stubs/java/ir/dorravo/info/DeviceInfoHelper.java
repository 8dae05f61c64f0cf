// Stand-in for an internal class of the mobile-attribution SDK behind ir.dorravo: what the SDK
// reports about the device (id, model, memory, screen, emulator/root signs, advertising id).
package ir.dorravo.info;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.io.File;

public class DeviceInfoHelper {
    /** Free and total memory, in bytes. */
    public static final class MemoryStatus {
        private final long freeMemory;
        private final long totalMemory;
        private final boolean lowMemory;

        MemoryStatus(long freeMemory, long totalMemory, boolean lowMemory) {
            this.freeMemory = freeMemory;
            this.totalMemory = totalMemory;
            this.lowMemory = lowMemory;
        }

        public long getFreeMemory() { return freeMemory; }
        public long getTotalMemory() { return totalMemory; }
        public boolean getLowMemory() { return lowMemory; }
    }

    /** The advertising id, when the device has given one. */
    public static final class AdvertisingInfo {
        private final String id;

        public AdvertisingInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    private final Context context;
    private final AdvertisingInfo advertisingInfo;

    public DeviceInfoHelper(Context context, AdvertisingInfo advertisingInfo) {
        this.context = context;
        this.advertisingInfo = advertisingInfo == null ? new AdvertisingInfo(null) : advertisingInfo;
    }

    public Context getContext() {
        return context;
    }

    public AdvertisingInfo getAdvertisingInfo() {
        return advertisingInfo;
    }

    public String deviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String modelName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public MemoryStatus memoryStatus() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return new MemoryStatus(info.availMem, info.totalMem, info.lowMemory);
    }

    public boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }

    public Point screenSize() {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        return new Point(m.widthPixels, m.heightPixels);
    }

    public boolean isRooted() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};
        for (String p : paths) {
            if (new File(p).exists()) {
                return true;
            }
        }
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }
}
