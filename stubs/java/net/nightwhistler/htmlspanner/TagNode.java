// Stand-in for the HtmlSpanner library's parsed tag node (net.nightwhistler.htmlspanner, not served
// by any registry): one element of the parsed (X)HTML with its name, attributes and children.
package net.nightwhistler.htmlspanner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TagNode {
    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    /** Children: TagNode or String (text). */
    private final List<Object> children = new ArrayList<>();
    private TagNode parent;

    public TagNode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getAttributeByName(String attr) {
        return attributes.get(attr);
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public List<Object> getChildren() {
        return children;
    }

    public TagNode getParent() {
        return parent;
    }

    void addChild(Object child) {
        if (child instanceof TagNode) ((TagNode) child).parent = this;
        children.add(child);
    }

    /** All text below this node, without markup. */
    public String getText() {
        StringBuilder sb = new StringBuilder();
        appendText(sb);
        return sb.toString();
    }

    private void appendText(StringBuilder sb) {
        for (Object c : children) {
            if (c instanceof String) sb.append((String) c);
            else ((TagNode) c).appendText(sb);
        }
    }
}
