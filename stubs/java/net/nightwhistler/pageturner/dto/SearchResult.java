// Stand-in for the embedded e-reader library's search hit (net.nightwhistler.pageturner.dto, no
// registry serves it): the phrase, a snippet around it, the spine index and the hit's start/end
// offsets in that section's text.
package net.nightwhistler.pageturner.dto;

public class SearchResult {
    private final String query;
    private final String display;
    private final int index;
    private final int start;
    private final int end;

    public SearchResult(String query, String display, int index, int start, int end) {
        this.query = query;
        this.display = display;
        this.index = index;
        this.start = start;
        this.end = end;
    }

    public String getQuery() {
        return query == null ? "" : query;
    }

    public String getDisplay() {
        return display;
    }

    public int getIndex() {
        return index;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
