/*
 * Encrypts and decrypts book passwords with DecPro under a key kept in the app's private
 * preferences. getNewKey returns the stored key, or first makes one from 24 random bytes,
 * Base64-encoded without line breaks to 32 characters, and saves it. encryptPassword turns
 * DecPro's output into Base64 text. decriptPassword decodes that text and decrypts it with
 * getNewKey's key rather than a key passed in, returning an empty string on any exception.
 */
package fennodor.bookModule.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import fennodor.bookModule.security.DecPro;

/**
 * Keeps book passwords encrypted on the device: each password is encrypted with a random key made
 * once per installation and kept in the app's private preferences.
 */
public class BookPassword {
    private static final String PREFS = "book_password";
    private static final String KEY = "device_key";
    private final Context context;

    public BookPassword(Context context) {
        this.context = context;
    }

    /** The installation's key (created on first use). */
    public String getNewKey() {
        if (context == null) return "";
        SharedPreferences p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = p.getString(KEY, "");
        if (key == null || key.isEmpty()) {
            byte[] b = new byte[24];
            new SecureRandom().nextBytes(b);
            key = Base64.encodeToString(b, Base64.NO_WRAP);
            // apply saves in the background; the key is returned at once and later calls read the
            // same value from the preferences.
            p.edit().putString(KEY, key).apply();
        }
        return key;
    }

    /** plain encrypted with key, as Base64 text; "" for an empty password. */
    public String encryptPassword(String plain, String key) {
        if (plain == null || plain.isEmpty()) return "";
        try {
            return Base64.encodeToString(DecPro.encrypt(plain.getBytes(StandardCharsets.UTF_8), key), Base64.NO_WRAP);
        } catch (Exception e) {
            // A failure is printed and gives the same empty result as an empty password, so
            // callers cannot tell the two apart.
            e.printStackTrace();
            return "";
        }
    }

    /** The plain password of a value made by encryptPassword with this installation's key; "" when missing or unreadable. */
    public String decriptPassword(String encrypted) {
        if (encrypted == null || encrypted.isEmpty()) return "";
        try {
            byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
            return new String(DecPro.decrypt(data, getNewKey()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
