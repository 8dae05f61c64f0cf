/*
 * Keeps the box-mode flag and box token in the "fennodor" preferences; the token is only handed
 * out while the flag is on, and flipping the flag drops CoreConfig's cached config.
 */
package com.fennodor;

import android.content.Context;

import com.fennodor.helpers.PreferencesHelper;

/**
 * Box mode: the app runs as a reader attached to a library box (set by app/start). While box mode
 * is on, requests carry the box token the box login stored.
 */
public final class FidiboxCheckerMode {
    private static final String PREFS = "fennodor";
    private static final String IS_BOX_MODE_KEY = "IS_BOX_MODE_KEY";
    private static final String BOX_TOKEN_KEY = "FIDIBOX_TOKEN_KEY";

    private FidiboxCheckerMode() {
    }

    public static boolean getIsBoxMode(Context context) {
        return PreferencesHelper.getBooleanFromCustom(context, PREFS, IS_BOX_MODE_KEY, false);
    }

    public static void setIsBoxMode(Context context, boolean isBoxMode) {
        // Read before the write, since afterwards the old value is gone; setting the mode it
        // already has keeps the cached config.
        boolean changed = getIsBoxMode(context) != isBoxMode;
        PreferencesHelper.setBooleanToCustom(context, PREFS, IS_BOX_MODE_KEY, isBoxMode);
        // the config read depends on the mode
        if (changed) CoreConfig.INSTANCE.clearMainConfig();
    }

    /** The box token while box mode is on, else "". */
    public static String getFidiBoxToken(Context context) {
        // The stored token is kept when box mode is off, so turning the mode back on returns it
        // again.
        if (!getIsBoxMode(context)) return "";
        return PreferencesHelper.getStrFromCustom(context, PREFS, BOX_TOKEN_KEY);
    }

    public static void setFidiBoxToken(Context context, String token) {
        // null is stored as an empty string rather than as null.
        PreferencesHelper.setStrToCustom(context, PREFS, BOX_TOKEN_KEY, token == null ? "" : token);
    }

    /** Whether the config offers the box feature. */
    public static boolean getBoxAvailable(Context context) {
        if (context == null) return false;
        return CoreConfig.INSTANCE.getMainConfigModel(context).getFidiboxAvailable();
    }
}
