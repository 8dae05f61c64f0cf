// Stand-in for the HtmlSpanner library (net.nightwhistler.htmlspanner, not served by any registry):
// parses (X)HTML leniently and renders it into a Spannable: paragraphs and headings as lines,
// bold/italic/underline/sub/sup spans, links as LinkSpan, ids as AnchorSpan; head, script and
// style are dropped. Handlers registered by tag name replace the built-in rendering of that tag.
package net.nightwhistler.htmlspanner;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class HtmlSpanner {

    private static final Set<String> BLOCK = new HashSet<>(Arrays.asList(
            "p", "div", "h1", "h2", "h3", "h4", "h5", "h6", "li", "ul", "ol", "blockquote",
            "section", "article", "header", "footer", "aside", "nav", "pre", "dl", "dt", "dd",
            "tr", "figure", "figcaption", "hr", "body", "center", "table", "address"));
    private static final Set<String> SKIP = new HashSet<>(Arrays.asList(
            "head", "script", "style", "title", "meta", "link"));
    private static final Set<String> VOID = new HashSet<>(Arrays.asList(
            "br", "img", "image", "hr", "meta", "link", "input", "col", "area", "base", "wbr", "param", "source"));
    private static final Map<String, String> ENTITIES = new HashMap<>();

    static {
        ENTITIES.put("amp", "&");
        ENTITIES.put("lt", "<");
        ENTITIES.put("gt", ">");
        ENTITIES.put("quot", "\"");
        ENTITIES.put("apos", "'");
        ENTITIES.put("nbsp", "\u00a0");
        ENTITIES.put("zwnj", "\u200c");
        ENTITIES.put("zwj", "\u200d");
        ENTITIES.put("rlm", "\u200f");
        ENTITIES.put("lrm", "\u200e");
        ENTITIES.put("laquo", "\u00ab");
        ENTITIES.put("raquo", "\u00bb");
        ENTITIES.put("hellip", "\u2026");
        ENTITIES.put("mdash", "\u2014");
        ENTITIES.put("ndash", "\u2013");
        ENTITIES.put("copy", "\u00a9");
        ENTITIES.put("shy", "\u00ad");
    }

    private final Map<String, TagNodeHandler> handlers = new HashMap<>();

    public HtmlSpanner() {
    }

    public void registerHandler(String tagName, TagNodeHandler handler) {
        handler.setSpanner(this);
        handlers.put(tagName.toLowerCase(Locale.US), handler);
    }

    public void unregisterHandler(String tagName) {
        handlers.remove(tagName.toLowerCase(Locale.US));
    }

    public Spannable fromHtml(String html) {
        TagNode root = parse(html == null ? "" : html);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        render(root, builder, false);
        trimEnd(builder);
        return builder;
    }

    public Spannable fromHtml(InputStream inputStream) throws IOException {
        return fromHtml(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
    }

    public Spannable fromHtml(Reader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[8192];
        int n;
        while ((n = reader.read(buf)) != -1) sb.append(buf, 0, n);
        return fromHtml(sb.toString());
    }

    // ---------------------------------------------------------------- parsing

    /** A lenient tag-soup parser: unknown closes are ignored, open tags are closed at their parent's end. */
    public TagNode parse(String html) {
        TagNode root = new TagNode("#root");
        TagNode current = root;
        int i = 0;
        int len = html.length();
        StringBuilder text = new StringBuilder();
        while (i < len) {
            char c = html.charAt(i);
            if (c != '<') {
                text.append(c);
                i++;
                continue;
            }
            if (html.startsWith("<!--", i)) {
                int e = html.indexOf("-->", i + 4);
                i = e < 0 ? len : e + 3;
                continue;
            }
            if (html.startsWith("<![CDATA[", i)) {
                int e = html.indexOf("]]>", i + 9);
                flushText(current, text);
                current.addChild(html.substring(i + 9, e < 0 ? len : e));
                i = e < 0 ? len : e + 3;
                continue;
            }
            if (html.startsWith("<!", i) || html.startsWith("<?", i)) {
                int e = html.indexOf('>', i);
                i = e < 0 ? len : e + 1;
                continue;
            }
            int e = findTagEnd(html, i + 1);
            if (e < 0) {
                text.append(c);
                i++;
                continue;
            }
            String tag = html.substring(i + 1, e).trim();
            i = e + 1;
            if (tag.isEmpty()) continue;
            flushText(current, text);
            if (tag.charAt(0) == '/') {
                String name = localName(tag.substring(1).trim());
                TagNode n = current;
                while (n != null && !n.getName().equals(name)) n = n.getParent();
                if (n != null && n.getParent() != null) current = n.getParent();
                continue;
            }
            boolean selfClose = tag.endsWith("/");
            if (selfClose) tag = tag.substring(0, tag.length() - 1).trim();
            int sp = 0;
            while (sp < tag.length() && !Character.isWhitespace(tag.charAt(sp))) sp++;
            String name = localName(tag.substring(0, sp));
            TagNode node = new TagNode(name);
            parseAttributes(tag.substring(sp), node);
            // a new paragraph closes an open one
            if (name.equals("p") && current.getName().equals("p") && current.getParent() != null) {
                current = current.getParent();
            }
            current.addChild(node);
            if (!selfClose && !VOID.contains(name)) {
                if (name.equals("script") || name.equals("style")) {
                    int close = html.toLowerCase(Locale.US).indexOf("</" + name, i);
                    i = close < 0 ? len : close;
                }
                current = node;
            }
        }
        flushText(current, text);
        return root;
    }

    private static int findTagEnd(String html, int from) {
        char quote = 0;
        for (int k = from; k < html.length(); k++) {
            char ch = html.charAt(k);
            if (quote != 0) {
                if (ch == quote) quote = 0;
            } else if (ch == '"' || ch == '\'') {
                quote = ch;
            } else if (ch == '>') {
                return k;
            } else if (ch == '<') {
                return -1;
            }
        }
        return -1;
    }

    private static String localName(String name) {
        String n = name.toLowerCase(Locale.US);
        int colon = n.indexOf(':');
        return colon >= 0 ? n.substring(colon + 1) : n;
    }

    private static void parseAttributes(String s, TagNode node) {
        int i = 0;
        int len = s.length();
        while (i < len) {
            while (i < len && Character.isWhitespace(s.charAt(i))) i++;
            int start = i;
            while (i < len && s.charAt(i) != '=' && !Character.isWhitespace(s.charAt(i))) i++;
            if (start == i) {
                i++;
                continue;
            }
            String key = localName(s.substring(start, i));
            while (i < len && Character.isWhitespace(s.charAt(i))) i++;
            String value = "";
            if (i < len && s.charAt(i) == '=') {
                i++;
                while (i < len && Character.isWhitespace(s.charAt(i))) i++;
                if (i < len && (s.charAt(i) == '"' || s.charAt(i) == '\'')) {
                    char q = s.charAt(i++);
                    int vs = i;
                    while (i < len && s.charAt(i) != q) i++;
                    value = s.substring(vs, Math.min(i, len));
                    i++;
                } else {
                    int vs = i;
                    while (i < len && !Character.isWhitespace(s.charAt(i))) i++;
                    value = s.substring(vs, i);
                }
            }
            node.getAttributes().put(key, decodeEntities(value));
        }
    }

    private static void flushText(TagNode current, StringBuilder text) {
        if (text.length() == 0) return;
        current.addChild(decodeEntities(text.toString()));
        text.setLength(0);
    }

    public static String decodeEntities(String s) {
        if (s.indexOf('&') < 0) return s;
        StringBuilder out = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int semi = c == '&' ? s.indexOf(';', i) : -1;
            if (semi > i + 1 && semi - i <= 10) {
                String ent = s.substring(i + 1, semi);
                String rep = null;
                try {
                    if (ent.startsWith("#x") || ent.startsWith("#X")) {
                        rep = new String(Character.toChars(Integer.parseInt(ent.substring(2), 16)));
                    } else if (ent.startsWith("#")) {
                        rep = new String(Character.toChars(Integer.parseInt(ent.substring(1))));
                    } else {
                        rep = ENTITIES.get(ent);
                    }
                } catch (IllegalArgumentException e) {
                    rep = null;
                }
                if (rep != null) {
                    out.append(rep);
                    i = semi + 1;
                    continue;
                }
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }

    // ---------------------------------------------------------------- rendering

    private void render(TagNode node, SpannableStringBuilder builder, boolean pre) {
        for (Object child : node.getChildren()) {
            if (child instanceof String) {
                appendText(builder, (String) child, pre);
            } else {
                renderTag((TagNode) child, builder, pre);
            }
        }
    }

    private void renderTag(TagNode node, SpannableStringBuilder builder, boolean pre) {
        String name = node.getName();
        TagNodeHandler handler = handlers.get(name);
        if (handler == null && SKIP.contains(name)) return;
        boolean block = BLOCK.contains(name);
        if (handler != null) {
            handler.beforeChildren(node, builder);
            int start = builder.length();
            if (!handler.rendersContent()) render(node, builder, pre);
            handler.handleTagNode(node, builder, start, builder.length());
            addAnchor(node, builder, start);
            return;
        }
        if (block) newLine(builder);
        // An img is a void tag here that adds no text or span, so pictures disappear from the
        // output, unlike HtmlSpanner, whose image handler loads the src and inserts an ImageSpan.
        if (name.equals("br")) {
            builder.append('\n');
            return;
        }
        // Every li gets a bullet here, even inside an ol, unlike HtmlSpanner, whose list-item
        // handler numbers the items of an ol ("1. ", "2. ") and bullets only those of a ul.
        if (name.equals("li")) {
            builder.append("\u2022 ");
        }
        int start = builder.length();
        render(node, builder, pre || name.equals("pre"));
        int end = builder.length();
        if (end > start) {
            Object span = styleFor(name);
            if (span != null) builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (name.startsWith("h") && name.length() == 2 && Character.isDigit(name.charAt(1))) {
                float size = 1.5f - 0.1f * (name.charAt(1) - '1');
                builder.setSpan(new RelativeSizeSpan(Math.max(size, 1f)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            String href = node.getAttributeByName("href");
            if (name.equals("a") && href != null) {
                // A link gets this LinkSpan here, where HtmlSpanner's link handler sets an
                // android.text.style.URLSpan on the same range.
                builder.setSpan(new LinkSpan(href), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        addAnchor(node, builder, start);
        if (block) newLine(builder);
    }

    private static void addAnchor(TagNode node, SpannableStringBuilder builder, int start) {
        String id = node.getAttributeByName("id");
        if (id == null && node.getName().equals("a")) id = node.getAttributeByName("name");
        if (id == null || id.isEmpty()) return;
        int end = Math.max(start, builder.length());
        builder.setSpan(new AnchorSpan(id), start, end,
                start == end ? Spanned.SPAN_INCLUSIVE_INCLUSIVE : Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static Object styleFor(String name) {
        switch (name) {
            case "b":
            case "strong":
            case "h1":
            case "h2":
            case "h3":
            case "h4":
            case "h5":
            case "h6":
            case "th":
                return new StyleSpan(Typeface.BOLD);
            case "i":
            case "em":
            case "cite":
            case "dfn":
                return new StyleSpan(Typeface.ITALIC);
            case "u":
            case "ins":
                return new UnderlineSpan();
            case "s":
            case "strike":
            case "del":
                return new StrikethroughSpan();
            case "sub":
                return new SubscriptSpan();
            case "sup":
                return new SuperscriptSpan();
            // Tags with no case here, such as code and tt, add no span, and pre only keeps its
            // whitespace, unlike HtmlSpanner, which renders code, tt and pre in a monospace
            // typeface.
            default:
                return null;
        }
    }

    private static void appendText(SpannableStringBuilder builder, String text, boolean pre) {
        if (pre) {
            builder.append(text);
            return;
        }
        StringBuilder sb = new StringBuilder(text.length());
        boolean lastSpace = builder.length() == 0
                || Character.isWhitespace(builder.charAt(builder.length() - 1));
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == ' ' || c == '\n' || c == '\r' || c == '\t' || c == '\f') {
                if (!lastSpace) sb.append(' ');
                lastSpace = true;
            } else {
                sb.append(c);
                lastSpace = false;
            }
        }
        builder.append(sb);
    }

    private static void newLine(SpannableStringBuilder builder) {
        int len = builder.length();
        if (len == 0) return;
        // drop a trailing space before the line break
        if (builder.charAt(len - 1) == ' ') {
            builder.delete(len - 1, len);
            len--;
        }
        if (len > 0 && builder.charAt(len - 1) != '\n') builder.append('\n');
    }

    private static void trimEnd(SpannableStringBuilder builder) {
        int len = builder.length();
        while (len > 0 && Character.isWhitespace(builder.charAt(len - 1))) len--;
        if (len < builder.length()) builder.delete(len, builder.length());
    }
}
