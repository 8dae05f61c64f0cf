/*
 * Turns text into a Base64 string and back with one shared key. encrypt and decrypt share the
 * transformation, the IV length and keyBytes, so all three must change together or stored data
 * stops decrypting. A fresh random IV on each call means the same text and key give a different
 * result every time.
 */
package com.fennodor.requestsClasses;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's symmetric encryption of request data and of book keys sent by the server:
 * AES/CBC/PKCS5Padding; the text form is Base64 (NO_WRAP) of a random 16-byte IV followed by the
 * cipher text. A key of 16, 24 or 32 UTF-8 bytes is used as it is; any other key is hashed with
 * SHA-256 and its first 16 bytes used.
 */
public final class APIEncryption {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private APIEncryption() {
    }

    static byte[] keyBytes(String key) throws Exception {
        // A null key counts as "". Length is measured in UTF-8 bytes, so a 16-character key with
        // non-ASCII letters is hashed rather than used as it is.
        byte[] raw = (key == null ? "" : key).getBytes(StandardCharsets.UTF_8);
        if (raw.length == 16 || raw.length == 24 || raw.length == 32) return raw;
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(raw);
        return Arrays.copyOf(digest, 16);
    }

    /** Encrypts plain text with the key; throws when the platform refuses the cipher. */
    public static String encrypt(String plain, String key) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes(key), "AES"), new IvParameterSpec(iv));
        // For a 5-byte text, padding gives 16 cipher bytes; with the 16-byte IV that is 32 bytes,
        // which Base64 writes as 44 characters.
        byte[] cipherText = cipher.doFinal((plain == null ? "" : plain).getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + cipherText.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(cipherText, 0, out, iv.length, cipherText.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /** Decrypts text made by {@link #encrypt}; "" when the data is missing or does not decrypt. */
    public static String decrypt(String data, String key) {
        if (data == null || data.isEmpty()) return "";
        try {
            // DEFAULT decoding also accepts line-wrapped input; bad Base64 throws and is caught
            // below.
            byte[] all = Base64.decode(data, Base64.DEFAULT);
            if (all.length <= IV_LENGTH) return "";
            IvParameterSpec iv = new IvParameterSpec(all, 0, IV_LENGTH);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes(key), "AES"), iv);
            byte[] plain = cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A wrong key or damaged data usually fails the padding check; since "" also encrypts
            // and decrypts to "", callers cannot tell a failure from empty text.
            return "";
        }
    }
}
