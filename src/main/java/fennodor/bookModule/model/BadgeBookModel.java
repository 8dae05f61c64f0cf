/*
 * Holds a badge's text and color; getText returns an empty string instead of null, so callers can
 * use the text directly.
 */
package fennodor.bookModule.model;

/** A product's text badge (e.g. "new"), from the server's "badge" JSON. */
public class BadgeBookModel {
    private String text = "";
    private String color;

    public BadgeBookModel() {
    }

    public String getText() { return text == null ? "" : text; }
    public void setText(String v) { text = v; }
    public String getColor() { return color; }
    public void setColor(String v) { color = v; }
}
