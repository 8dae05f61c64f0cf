/*
 * Each call sends one implicit broadcast carrying only an action string, with no extras and no
 * target package; the screen's receivers decide what to show.
 */
package com.fennodor.helpers;

import android.content.Context;
import android.content.Intent;

/**
 * Shows and hides the main screen's loading indicators by broadcast (the screens that show them
 * register receivers for these actions). Safe to call from any thread.
 */
public final class MainLoadingHelper {
    /**
     * Unprefixed action names; any receiver registered for these strings gets the intent.
     */
    public static final String SHOW_LOADING_HOR = "SHOW_LOADING_HOR";
    public static final String SHOW_LOADING_CIR = "SHOW_LOADING_CIR";
    public static final String HIDE_LOADING = "HIDE_LOADING";

    private MainLoadingHelper() {
    }

    /** The horizontal bar at the bottom of the main screen. */
    public static void showBottomLoading(Context context) {
        send(context, SHOW_LOADING_HOR);
    }

    /** The circular indicator in the middle of the screen. */
    public static void showCenterLoading(Context context) {
        send(context, SHOW_LOADING_CIR);
    }

    /**
     * One hide action serves both indicators, and the intent does not say which one was shown.
     */
    public static void hideLoading(Context context) {
        send(context, HIDE_LOADING);
    }

    private static void send(Context context, String action) {
        // A null context sends nothing.
        if (context == null) return;
        Intent intent = new Intent(action);
        context.sendBroadcast(intent);
    }
}
