// Stand-in for the HtmlSpanner library's table handler (not served by any registry): writes a
// table as text, one line per row, cells separated by " | ".
package net.nightwhistler.htmlspanner.handlers;

import android.text.SpannableStringBuilder;

import net.nightwhistler.htmlspanner.TagNode;
import net.nightwhistler.htmlspanner.TagNodeHandler;

public class TableHandler extends TagNodeHandler {

    public TableHandler() {
    }

    @Override
    public boolean rendersContent() {
        return true;
    }

    /**
     * In this stub the table is written as plain text, one line per row with cells joined by " |
     * ", unlike HtmlSpanner, whose TableHandler draws each row as an image using its set text size
     * and colour.
     */
    @Override
    public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end) {
        appendNewLine(builder);
        writeRows(node, builder);
        appendNewLine(builder);
    }

    private void writeRows(TagNode node, SpannableStringBuilder builder) {
        for (Object child : node.getChildren()) {
            if (!(child instanceof TagNode)) continue;
            TagNode tag = (TagNode) child;
            if ("tr".equals(tag.getName())) {
                boolean first = true;
                for (Object cell : tag.getChildren()) {
                    if (!(cell instanceof TagNode)) continue;
                    TagNode c = (TagNode) cell;
                    if (!"td".equals(c.getName()) && !"th".equals(c.getName())) continue;
                    if (!first) builder.append(" | ");
                    builder.append(c.getText().replaceAll("\\s+", " ").trim());
                    first = false;
                }
                builder.append('\n');
            } else {
                writeRows(tag, builder); // thead, tbody, tfoot
            }
        }
    }
}
