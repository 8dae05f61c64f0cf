// Stand-in for the HtmlSpanner library's tag handler (net.nightwhistler.htmlspanner, not served by
// any registry): renders one kind of tag into the spannable text being built.
package net.nightwhistler.htmlspanner;

import android.text.SpannableStringBuilder;

public abstract class TagNodeHandler {

    private HtmlSpanner spanner;

    public void setSpanner(HtmlSpanner spanner) {
        this.spanner = spanner;
    }

    protected HtmlSpanner getSpanner() {
        return spanner;
    }

    /** True when the handler writes the node's content itself: the spanner then skips the children. */
    public boolean rendersContent() {
        return false;
    }

    /** Called before the children are rendered. */
    public void beforeChildren(TagNode node, SpannableStringBuilder builder) {
    }

    /** Called after the children were rendered into builder between start and end. */
    public abstract void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end);

    /** Starts a new line unless the text is empty or already ends with one. */
    protected void appendNewLine(SpannableStringBuilder builder) {
        int len = builder.length();
        if (len > 0 && builder.charAt(len - 1) != '\n') builder.append('\n');
    }
}
