/*
 * All accessors share one pattern: a null context gives no preferences object, so getters return
 * their default and setters do nothing. Getters also return the default when the key holds a value
 * of another type, and setters use apply(), which updates memory at once and writes to disk in the
 * background.
 */
package com.fennodor.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared-preferences access. "Custom" methods name the preferences file; the others use the
 * app's main file ("fennodor"), which is also what getMainPreferences returns.
 */
public final class PreferencesHelper {
    public static final String MAIN_PREFERENCES = "fennodor";

    private PreferencesHelper() {
    }

    /**
     * A new call each time; the platform keeps one SharedPreferences instance per file name in a
     * process, so repeated lookups reuse it.
     */
    private static SharedPreferences prefs(Context context, String file) {
        if (context == null) return null;
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * Returns null for a null context.
     */
    public static SharedPreferences getMainPreferences(Context context) {
        return prefs(context, MAIN_PREFERENCES);
    }

    public static String getStrFromCustom(Context context, String file, String key) {
        // Missing keys read as the empty string.
        return getStrFromCustomWithDefault(context, file, key, "");
    }

    public static String getStrFromCustomWithDefault(Context context, String file, String key, String defValue) {
        SharedPreferences p = prefs(context, file);
        if (p == null) return defValue;
        try {
            return p.getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void setStrToCustom(Context context, String file, String key, String value) {
        SharedPreferences p = prefs(context, file);
        // Readers in this process see the change at once; the disk write may lag behind.
        if (p != null) p.edit().putString(key, value).apply();
    }

    /**
     * remove() clears the key whatever type it holds, not just strings.
     */
    public static void deleteStrCustom(Context context, String file, String key) {
        SharedPreferences p = prefs(context, file);
        if (p != null) p.edit().remove(key).apply();
    }

    public static int getIntFromCustom(Context context, String file, String key, int defValue) {
        SharedPreferences p = prefs(context, file);
        if (p == null) return defValue;
        try {
            return p.getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void setIntToCustom(Context context, String file, String key, int value) {
        SharedPreferences p = prefs(context, file);
        if (p != null) p.edit().putInt(key, value).apply();
    }

    public static boolean getBooleanFromCustom(Context context, String file, String key, boolean defValue) {
        SharedPreferences p = prefs(context, file);
        if (p == null) return defValue;
        try {
            return p.getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void setBooleanToCustom(Context context, String file, String key, boolean value) {
        SharedPreferences p = prefs(context, file);
        if (p != null) p.edit().putBoolean(key, value).apply();
    }

    public static String getStringPreferences(Context context, String key, String defValue) {
        return getStrFromCustomWithDefault(context, MAIN_PREFERENCES, key, defValue);
    }

    public static void setStringPreferences(Context context, String key, String value) {
        // Writes to the same "fennodor" file that FidiboxCheckerMode and DeviceInfoManager reach
        // through the custom methods.
        setStrToCustom(context, MAIN_PREFERENCES, key, value);
    }

    public static int getIntPreferences(Context context, String key) {
        // Missing or mistyped keys read as 0.
        return getIntFromCustom(context, MAIN_PREFERENCES, key, 0);
    }

    public static void setIntPreferences(Context context, String key, int value) {
        setIntToCustom(context, MAIN_PREFERENCES, key, value);
    }
}
