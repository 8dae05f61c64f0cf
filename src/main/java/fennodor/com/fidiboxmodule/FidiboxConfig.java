package fennodor.com.fidiboxmodule;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Box (plus) mode settings kept on the device, in the "plus_mode" preferences: the time left
 * (milliseconds), the download limit, and the password of the one book opened in
 * box mode.
 */
public final class FidiboxConfig {
    static final String PREFS = "plus_mode";
    private static final String KEY_TIMEOUT = "box_mode_timeout";
    private static final String KEY_DOWNLOAD_LIMIT = "box_download_limit";
    private static final String KEY_BOOK_PLUS = "box_book_is_plus";
    private static final String KEY_BOOK_ID = "box_book_id";
    private static final String KEY_BOOK_PASSWORD = "box_book_password";
    /** Books a box session may download when the box gives no limit. */
    public static final int DEFAULT_DOWNLOAD_LIMIT = 3;

    private FidiboxConfig() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Milliseconds of box mode left. */
    public static void setBoxModeTimeOut(Context context, int millis) {
        if (context != null) {
            prefs(context).edit().putInt(KEY_TIMEOUT, Math.max(0, millis)).apply();
        }
    }

    public static int getBoxModeTimeOut(Context context) {
        return context == null ? 0 : prefs(context).getInt(KEY_TIMEOUT, 0);
    }

    public static void setBoxDownloadLimit(Context context, int limit) {
        prefs(context).edit().putInt(KEY_DOWNLOAD_LIMIT, limit).apply();
    }

    public static int getBoxDownloadLimit(Context context) {
        return context == null ? 0 : prefs(context).getInt(KEY_DOWNLOAD_LIMIT, DEFAULT_DOWNLOAD_LIMIT);
    }

    /**
     * Keeps the (encrypted) password of the book opened in box mode; (false, "", "") forgets it.
     */
    public static void setBoxBookPassword(Context context, boolean isPlusMode, String bookId, String password) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor e = prefs(context).edit();
        if (!isPlusMode || bookId == null || bookId.isEmpty()) {
            e.remove(KEY_BOOK_PLUS).remove(KEY_BOOK_ID).remove(KEY_BOOK_PASSWORD);
        } else {
            e.putBoolean(KEY_BOOK_PLUS, true).putString(KEY_BOOK_ID, bookId).putString(KEY_BOOK_PASSWORD, password);
        }
        e.apply();
    }

    /** The kept password if it belongs to bookId and was kept in box mode, else "". */
    public static String getPlusBookPassword(Context context, String bookId) {
        if (context == null || bookId == null) {
            return "";
        }
        SharedPreferences p = prefs(context);
        if (!p.getBoolean(KEY_BOOK_PLUS, false) || !bookId.equals(p.getString(KEY_BOOK_ID, null))) {
            return "";
        }
        return p.getString(KEY_BOOK_PASSWORD, "");
    }

    /** Forgets the time left, the limit and the book password. */
    static void clearBoxSession(Context context) {
        prefs(context).edit().remove(KEY_TIMEOUT).remove(KEY_DOWNLOAD_LIMIT)
                .remove(KEY_BOOK_PLUS).remove(KEY_BOOK_ID).remove(KEY_BOOK_PASSWORD).apply();
    }
}
