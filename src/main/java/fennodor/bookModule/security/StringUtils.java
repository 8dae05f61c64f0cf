package fennodor.bookModule.security;

/** String helpers used by the API client and the views. */
public final class StringUtils {
    private StringUtils() {
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(CharSequence cs) {
        if (cs == null) return true;
        for (int i = 0; i < cs.length(); i++) {
            if (!Character.isWhitespace(cs.charAt(i))) return false;
        }
        return true;
    }

    /** Replaces every occurrence of search in text by replacement (null text stays null). */
    public static String replace(String text, String search, String replacement) {
        if (text == null || search == null || search.isEmpty() || replacement == null) return text;
        return text.replace(search, replacement);
    }
}
