/*
 * Price formatting is two steps: groupThousands inserts Latin commas into the number's text, and
 * farsiNumbers then swaps each digit for its Persian form, leaving commas, signs and points as
 * they are.
 */
package com.fennodor.helpers;

/**
 * Persian display of numbers: Latin (and Arabic-Indic) digits become Persian digits, and prices
 * are grouped by thousands, with or without the currency name.
 */
public final class PersianClass {
    private static final char[] PERSIAN_DIGITS =
            {'۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷', '۸', '۹'};
    private static final String TOMAN = " تومان";

    private PersianClass() {
    }

    /** Any value's text with its digits written in Persian; null gives "". */
    public static String farsiNumbers(Object value) {
        if (value == null) return "";
        String text = String.valueOf(value);
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                // Digit '7' maps through index 7 to the Persian seven; Arabic-Indic digits use the
                // same table, offset from U+0660.
                out.append(PERSIAN_DIGITS[c - '0']);
            } else if (c >= '\u0660' && c <= '\u0669') {
                out.append(PERSIAN_DIGITS[c - '\u0660']);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    /** Price grouped by thousands in Persian digits, followed by the currency name. */
    public static String getPriceFormat(Object price) {
        return getPriceFormatWithoutToman(price) + TOMAN;
    }

    /** Price grouped by thousands in Persian digits. */
    public static String getPriceFormatWithoutToman(Object price) {
        return farsiNumbers(groupThousands(price));
    }

    /** Same as {@link #getPriceFormatWithoutToman(Object)}. */
    public static String persianNumbersPrice(Object price) {
        return getPriceFormatWithoutToman(price);
    }

    static String groupThousands(Object value) {
        if (value == null) return "";
        // Existing Latin commas and Arabic thousands separators are stripped first, so
        // already-grouped text like "1,200" is regrouped, not rejected.
        String text = String.valueOf(value).trim().replace(",", "").replace("٬", "");
        int dot = text.indexOf('.');
        String fraction = "";
        if (dot >= 0) {
            fraction = text.substring(dot + 1);
            text = text.substring(0, dot);
            // whole prices like "12000.0" drop their empty fraction
            if (fraction.replace("0", "").isEmpty()) fraction = "";
        }
        String sign = "";
        if (text.startsWith("-")) {
            sign = "-";
            text = text.substring(1);
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Character.isDigit also accepts Persian and Arabic-Indic digits, so those pass; any
            // other character, as in "12a", returns the value's original text ungrouped.
            if (!Character.isDigit(c)) return String.valueOf(value);
        }
        StringBuilder grouped = new StringBuilder();
        int count = 0;
        for (int i = text.length() - 1; i >= 0; i--) {
            grouped.append(text.charAt(i));
            // Walks from the right and adds a comma after every third digit except the leftmost:
            // "1234567" becomes "1,234,567", and "123456" gets no comma before its first digit,
            // giving "123,456".
            if (++count % 3 == 0 && i > 0) grouped.append(',');
        }
        grouped.reverse();
        // Example: "-1500.25" gives "-1,500.25"; the fraction itself is not checked or grouped.
        return sign + grouped + (fraction.isEmpty() ? "" : "." + fraction);
    }
}
