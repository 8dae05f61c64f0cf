// Stand-in part of the HtmlSpanner library (not served by any registry): marks the text of a link
// (<a href>) with its target, so the reader can follow internal links and footnotes.
package net.nightwhistler.htmlspanner;

public class LinkSpan {
    private final String href;

    public LinkSpan(String href) {
        this.href = href;
    }

    public String getHref() {
        return href;
    }
}
