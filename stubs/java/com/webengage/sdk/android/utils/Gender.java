// Stand-in for WebEngage's gender values.
package com.webengage.sdk.android.utils;

import java.util.Locale;

public enum Gender {
    MALE, FEMALE, OTHER;

    /** Matches the name case-insensitively ("male", "Female"...); null for anything else. */
    public static Gender valueByString(String value) {
        if (value == null) {
            return null;
        }
        for (Gender g : values()) {
            if (g.name().equals(value.trim().toUpperCase(Locale.ENGLISH))) {
                return g;
            }
        }
        return null;
    }
}
