/*
 * Builds what the server learns about this install: a stable device id, a JSON description of
 * build, locale, screen and package, and a hash of the signing certificate. Expected failures such
 * as a missing id, package or signature give partial or empty results.
 */
package com.fennodor.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

/** Describes this device and app install to the server (device id, startup info, app signature). */
public class DeviceInfoManager {
    private static final String PREFS = "fennodor";
    private static final String GENERATED_ID_KEY = "GENERATED_DEVICE_ID";

    private final Context context;

    public DeviceInfoManager(Context context) {
        this.context = context;
    }

    /**
     * The device's ANDROID_ID; when the platform gives none, an id generated once and kept in the
     * app's preferences.
     */
    @SuppressLint("HardwareIds")
    public String getDeviceID() {
        String id = null;
        if (context != null) {
            try {
                // Any RuntimeException from the settings lookup is treated as no id.
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (RuntimeException ignored) {
            }
        }
        // An empty id counts as missing, like null.
        if (id != null && !id.isEmpty()) return id;
        String stored = PreferencesHelper.getStrFromCustom(context, PREFS, GENERATED_ID_KEY);
        if (stored == null || stored.isEmpty()) {
            // A UUID without its dashes, 32 hex characters, made once and reused on later calls.
            stored = UUID.randomUUID().toString().replace("-", "");
            // With a null context nothing is saved, so every such call makes a new id.
            PreferencesHelper.setStrToCustom(context, PREFS, GENERATED_ID_KEY, stored);
        }
        return stored;
    }

    /** Device description sent with app/start. */
    public JSONObject getInfoForStartup() {
        JSONObject info = new JSONObject();
        try {
            info.put("device_id", getDeviceID());
            info.put("os", "android");
            info.put("os_version", Build.VERSION.RELEASE);
            info.put("sdk_int", Build.VERSION.SDK_INT);
            info.put("brand", Build.BRAND);
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("model", Build.MODEL);
            info.put("language", Locale.getDefault().getLanguage());
            if (context != null) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                // Width by height in pixels, e.g. "1080x2340".
                info.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
                info.put("density", metrics.densityDpi);
                try {
                    // A missing package only drops app_version and package; the other fields stay.
                    PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    info.put("app_version", pi.versionName);
                    info.put("package", context.getPackageName());
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
        } catch (JSONException e) {
            // A put failure stops filling, and the object is returned with the fields added so
            // far.
            e.printStackTrace();
        }
        return info;
    }

    /**
     * SHA-256 (upper-case hex) of the app's first signing certificate; "" when it cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static String getAppSign(Context context) {
        if (context == null) return "";
        try {
            PackageInfo pi = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = pi.signatures;
            if (signatures == null || signatures.length == 0) return "";
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            // Each byte becomes two upper-case hex digits (0x0A gives "0A"), so the 32-byte digest
            // yields 64 characters.
            for (byte b : digest) hex.append(String.format(Locale.ROOT, "%02X", b));
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
