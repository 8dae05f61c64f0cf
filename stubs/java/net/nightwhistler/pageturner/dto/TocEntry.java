// Stand-in for the embedded e-reader library's TOC entry (net.nightwhistler.pageturner.dto, no
// registry serves it): one table-of-contents line with its target (href, anchor) and depth.
package net.nightwhistler.pageturner.dto;

public class TocEntry {
    private final String title;
    private final String href;
    private final String anchor;
    /** True for an entry below the top level. */
    public boolean childLevel;

    public TocEntry(String title, String href, String anchor, boolean childLevel) {
        this.title = title == null ? "" : title;
        this.href = href;
        this.anchor = anchor;
        this.childLevel = childLevel;
    }

    public String getTitle() {
        return title;
    }

    public String getHref() {
        return href;
    }

    public String getAnchor() {
        return anchor;
    }

    public boolean getChildLevel() {
        return childLevel;
    }
}
