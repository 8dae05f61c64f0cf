// Stand-in for the embedded e-reader library's text helper (net.nightwhistler.pageturner, no
// registry serves it): shortens a passage for list previews.
package net.nightwhistler.pageturner;

public class TextUtil {

    public static final int MAX_PREVIEW = 150;

    private TextUtil() {
    }

    /** Collapses white space and cuts the text at a word boundary near MAX_PREVIEW characters, adding "…". */
    public static String shortenText(String text) {
        if (text == null) return "";
        String t = text.replaceAll("\\s+", " ").trim();
        if (t.length() <= MAX_PREVIEW) return t;
        int cut = t.lastIndexOf(' ', MAX_PREVIEW);
        if (cut < MAX_PREVIEW / 2) cut = MAX_PREVIEW;
        return t.substring(0, cut).trim() + "\u2026";
    }
}
