/*
 * Helpers that read a system property through FwProxy with a default, and replace a file's content
 * with a UTF-8 string, reporting failure as false instead of throwing.
 */
package com.zendalin.api.util;

import com.zendalin.api.impl.FwProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/** System properties and small files (sysfs switches, config scripts) for the vendor API. */
public final class ResourceMan {
    private ResourceMan() {
    }

    /** The property's value, or defaultValue when it is unset or can't be read. */
    public static String getProperty(String key, String defaultValue) {
        String v = FwProxy.getProp(key);
        // Unset and unreadable both give defaultValue: FwProxy returns "" for the first and null
        // for the second.
        return v == null || v.isEmpty() ? defaultValue : v;
    }

    /** Writes content as the whole file; returns false when the file can't be written. */
    public static boolean saveFileFromString(String path, String content) {
        File file = new File(path);
        File dir = file.getParentFile();
        // Missing parent directories are made first; if that fails, false comes back before any
        // write.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file, false), StandardCharsets.UTF_8)) {
            w.write(content);
            return true;
        } catch (IOException | SecurityException e) {
            return false;
        }
    }
}
