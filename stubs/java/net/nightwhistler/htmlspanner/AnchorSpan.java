// Stand-in part of the HtmlSpanner library (not served by any registry): marks the text of an
// element that carries an id (or a named <a>), so readers can find anchors (TOC targets, footnotes).
package net.nightwhistler.htmlspanner;

public class AnchorSpan {
    private final String anchor;

    public AnchorSpan(String anchor) {
        this.anchor = anchor;
    }

    public String getAnchor() {
        return anchor;
    }
}
