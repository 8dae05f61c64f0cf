package fennodor.bookModule.security;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the protected parts (XHTML documents) of a book file. A protected entry holds
 * AES/CBC/PKCS5 cipher text; the AES key is the first 16 bytes and the IV the last 16 bytes of
 * SHA-256(UTF-8 key), where the key is the one the callers build (the reader's loader key, or the
 * resolver's prefix + book password).
 */
public class DecPro {

    public DecPro() {
    }

    static byte[] digest(String key) throws IOException {
        try {
            return MessageDigest.getInstance("SHA-256").digest((key == null ? "" : key).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        if (in == null) throw new IOException("no content");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Decrypts data with key (see the class comment). */
    public static byte[] decrypt(byte[] data, String key) throws IOException {
        try {
            byte[] h = digest(key);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOfRange(h, 0, 16), "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(h, 16, 32)));
            return c.doFinal(data);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("wrong key or content", e);
        }
    }

    /** Encrypts data the way decrypt() reads it (used to protect files written by the app itself). */
    public static byte[] encrypt(byte[] data, String key) throws IOException {
        try {
            byte[] h = digest(key);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOfRange(h, 0, 16), "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(h, 16, 32)));
            return c.doFinal(data);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Reads a protected EPUB entry and returns its text; IOException when the key does not fit. */
    public String DecryptionProcessEpub(Context context, InputStream stream, String key) throws IOException {
        try {
            return new String(decrypt(readAll(stream), key), StandardCharsets.UTF_8);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
