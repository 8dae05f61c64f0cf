/*
 * Both getters load their face on the first call and keep it in a static field for the process;
 * they are synchronized, so concurrent first calls load the asset once.
 */
package com.fennodor.helpers;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's text typefaces: the regular and bold faces are loaded once from the assets
 * (fonts/main_font.ttf, fonts/main_font_bold.ttf) and shared; when a face cannot be loaded the
 * platform default is returned.
 */
public final class FontHelper {
    static final String MAIN_FONT_PATH = "fonts/main_font.ttf";
    static final String MAIN_BOLD_FONT_PATH = "fonts/main_font_bold.ttf";

    private static Typeface mainFont;
    private static Typeface mainBoldFont;

    private FontHelper() {
    }

    public static synchronized Typeface mainFont(Context context) {
        if (mainFont == null) {
            mainFont = load(context, MAIN_FONT_PATH);
            // A failed load leaves the field null, so the fallback is returned uncached and the
            // next call tries the asset again.
            if (mainFont == null) return Typeface.DEFAULT;
        }
        return mainFont;
    }

    public static synchronized Typeface getMainBoldFont(Context context) {
        if (mainBoldFont == null) {
            mainBoldFont = load(context, MAIN_BOLD_FONT_PATH);
            if (mainBoldFont == null) return Typeface.DEFAULT_BOLD;
        }
        return mainBoldFont;
    }

    private static Typeface load(Context context, String path) {
        // A null context counts as a failed load and is retried on the next call.
        if (context == null) return null;
        try {
            return Typeface.createFromAsset(context.getAssets(), path);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
