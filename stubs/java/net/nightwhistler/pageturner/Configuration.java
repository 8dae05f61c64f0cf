// Stand-in for the embedded e-reader library's settings class (net.nightwhistler.pageturner, no
// registry serves it): the reader's settings kept in SharedPreferences: text size, line spacing,
// font face, colour profile, brightness, volume-key paging and each book's last position.
package net.nightwhistler.pageturner;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Configuration {

    public enum ColourProfile {
        DAY, SEPIA, GRAY, NIGHT
    }

    public static final String PREFS_NAME = "reader_configuration";
    public static final int DEFAULT_TEXT_SIZE = 22;
    public static final int DEFAULT_LINE_SPACING = 7;
    public static final int DEFAULT_BRIGHTNESS = 50;

    private static final String KEY_TEXT_SIZE = "text_size";
    private static final String KEY_LINE_SPACING = "line_spacing";
    private static final String KEY_COLOUR_PROFILE = "colour_profile";
    private static final String KEY_BRIGHTNESS = "brightness";
    private static final String KEY_BRIGHTNESS_AUTO = "brightness_auto";
    private static final String KEY_VOLUME_NAV = "volume_key_nav";
    private static final String KEY_FONT_RTL = "font_face_rtl";
    private static final String KEY_FONT_LTR = "font_face_ltr";
    private static final String KEY_LAST_TITLE = "last_read_title";
    private static final String KEY_LAST_INDEX = "last_index_";
    private static final String KEY_LAST_POSITION = "last_position_";
    private static final String KEY_LAST_PERCENTAGE = "last_percentage_";

    private final SharedPreferences prefs;

    public Configuration(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Current time as text, sent as an annotation's creation/update time. */
    public static String currentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    // ---- colours ----

    public ColourProfile getColourProfile() {
        String name = prefs.getString(KEY_COLOUR_PROFILE, ColourProfile.DAY.name());
        try {
            return ColourProfile.valueOf(name);
        } catch (IllegalArgumentException e) {
            return ColourProfile.DAY;
        }
    }

    public void setColourProfile(ColourProfile profile) {
        prefs.edit().putString(KEY_COLOUR_PROFILE, (profile == null ? ColourProfile.DAY : profile).name()).apply();
    }

    public boolean themeIsDark() {
        ColourProfile p = getColourProfile();
        return p == ColourProfile.NIGHT || p == ColourProfile.GRAY;
    }

    public int getBackgroundColor() {
        switch (getColourProfile()) {
            case SEPIA:
                return Color.rgb(0xF4, 0xEC, 0xD8);
            case GRAY:
                return Color.rgb(0x4A, 0x4A, 0x4A);
            case NIGHT:
                return Color.rgb(0x12, 0x12, 0x12);
            case DAY:
            default:
                return Color.WHITE;
        }
    }

    public int getTextColor() {
        switch (getColourProfile()) {
            case SEPIA:
                return Color.rgb(0x5B, 0x46, 0x36);
            case GRAY:
                return Color.rgb(0xE6, 0xE6, 0xE6);
            case NIGHT:
                return Color.rgb(0xBD, 0xBD, 0xBD);
            case DAY:
            default:
                return Color.rgb(0x21, 0x21, 0x21);
        }
    }

    // ---- text ----

    public int getTextSize() {
        return prefs.getInt(KEY_TEXT_SIZE, DEFAULT_TEXT_SIZE);
    }

    public void setTextSize(int size) {
        prefs.edit().putInt(KEY_TEXT_SIZE, size).apply();
    }

    public int getLineSpacing() {
        return prefs.getInt(KEY_LINE_SPACING, DEFAULT_LINE_SPACING);
    }

    public void setLineSpace(int lineSpace) {
        prefs.edit().putInt(KEY_LINE_SPACING, lineSpace).apply();
    }

    /** Font face key chosen for right-to-left (0..5) or left-to-right (0..2) books. */
    public int getFontFace(boolean rtl) {
        return prefs.getInt(rtl ? KEY_FONT_RTL : KEY_FONT_LTR, 0);
    }

    public void setFontFace(boolean rtl, int key) {
        prefs.edit().putInt(rtl ? KEY_FONT_RTL : KEY_FONT_LTR, key).apply();
    }

    // ---- screen ----

    public int getBrightness() {
        return prefs.getInt(KEY_BRIGHTNESS, DEFAULT_BRIGHTNESS);
    }

    public void setBrightness(int brightness) {
        prefs.edit().putInt(KEY_BRIGHTNESS, Math.max(0, Math.min(100, brightness))).apply();
    }

    public boolean isBrightnessAuto() {
        return prefs.getBoolean(KEY_BRIGHTNESS_AUTO, true);
    }

    public void setBrightnessAutoControl(boolean auto) {
        prefs.edit().putBoolean(KEY_BRIGHTNESS_AUTO, auto).apply();
    }

    public boolean isVolumeKeyNavEnabled() {
        return prefs.getBoolean(KEY_VOLUME_NAV, false);
    }

    public void setVolumeKeyNavEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_VOLUME_NAV, enabled).apply();
    }

    // ---- reading position per book file ----

    public String getLastReadTitle() {
        return prefs.getString(KEY_LAST_TITLE, null);
    }

    public void setLastReadTitle(String title) {
        prefs.edit().putString(KEY_LAST_TITLE, title).apply();
    }

    public int getLastIndex(String fileName) {
        return prefs.getInt(KEY_LAST_INDEX + fileName, 0);
    }

    public void setLastIndex(String fileName, int index) {
        prefs.edit().putInt(KEY_LAST_INDEX + fileName, index).apply();
    }

    public int getLastPosition(String fileName) {
        return prefs.getInt(KEY_LAST_POSITION + fileName, 0);
    }

    public void setLastPosition(String fileName, int position) {
        prefs.edit().putInt(KEY_LAST_POSITION + fileName, position).apply();
    }

    public int getLastPercentage(String fileName) {
        return prefs.getInt(KEY_LAST_PERCENTAGE + fileName, 0);
    }

    public void setLastPercentage(String fileName, int percentage) {
        prefs.edit().putInt(KEY_LAST_PERCENTAGE + fileName, percentage).apply();
    }
}
