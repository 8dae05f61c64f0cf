// Stand-in for the embedded e-reader library's section loader (net.nightwhistler.pageturner, no
// registry serves it): turns a spine section into display text. Encrypted books carry the book's
// key in `loader` (empty = plain book); their sections are decrypted with the app's DecPro before
// the HTML is rendered. Also maps reading positions to TOC anchors.
package net.nightwhistler.pageturner.view.bookview;

import android.text.Spannable;
import android.text.Spanned;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fennodor.bookModule.security.DecPro;
import net.nightwhistler.htmlspanner.AnchorSpan;
import net.nightwhistler.htmlspanner.HtmlSpanner;
import net.nightwhistler.pageturner.dto.TocEntry;
import net.nightwhistler.pageturner.epub.PageTurnerSpine;
import nl.siegmann.epublib.domain.Resource;

public class Booker {

    /** The book's decryption key; null or "" for a book that is not encrypted. */
    public String loader = "";

    private PageTurnerSpine spine;
    private List<TocEntry> tocEntries = new ArrayList<>();
    private final HtmlSpanner spanner = new HtmlSpanner();
    private final Map<Integer, Spannable> cache = new LinkedHashMap<Integer, Spannable>(8, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Integer, Spannable> eldest) {
            return size() > 6;
        }
    };

    public Booker() {
    }

    public String getLoader() {
        return loader;
    }

    public void setLoader(String loader) {
        this.loader = loader;
        cache.clear();
    }

    public void setSpine(PageTurnerSpine spine) {
        this.spine = spine;
        cache.clear();
    }

    public void setTocEntries(List<TocEntry> tocEntries) {
        this.tocEntries = tocEntries == null ? new ArrayList<TocEntry>() : tocEntries;
    }

    public HtmlSpanner getSpanner() {
        return spanner;
    }

    public boolean isEncrypted() {
        return loader != null && loader.length() > 0;
    }

    /** The section's (X)HTML, decrypted when the book is encrypted. */
    public String readSectionMarkup(Resource resource) throws IOException {
        if (resource == null) throw new IOException("no such section");
        if (isEncrypted()) {
            InputStream in = resource.getInputStream();
            try {
                String markup = new DecPro().DecryptionProcessEpub(null, in, loader);
                if (markup == null) throw new IOException("section could not be decrypted");
                return markup;
            } finally {
                in.close();
            }
        }
        return new String(resource.getData(), StandardCharsets.UTF_8);
    }

    /** The rendered text of the spine section at index (cached). */
    public Spannable getSectionText(int index) throws IOException {
        Spannable cached = cache.get(index);
        if (cached != null) return cached;
        if (spine == null) throw new IOException("no book");
        String markup = readSectionMarkup(spine.getResourceForIndex(index));
        Spannable text = spanner.fromHtml(new ByteArrayInputStream(markup.getBytes(StandardCharsets.UTF_8)));
        cache.put(index, text);
        return text;
    }

    /** Anchor id -> offset in the rendered section text. */
    public static Map<String, Integer> anchorsOf(Spanned text) {
        Map<String, Integer> anchors = new HashMap<>();
        if (text == null) return anchors;
        for (AnchorSpan span : text.getSpans(0, text.length(), AnchorSpan.class)) {
            if (!anchors.containsKey(span.getAnchor())) anchors.put(span.getAnchor(), text.getSpanStart(span));
        }
        return anchors;
    }

    public int getOffsetForAnchor(int index, String anchor) {
        if (anchor == null) return 0;
        try {
            Integer off = anchorsOf(getSectionText(index)).get(anchor);
            return off == null ? 0 : off;
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * The anchor of the TOC entry (in the section with this href) the reader is in at position:
     * the entry whose anchor lies last at or before position. Null when that section has no
     * anchored TOC entries before the position.
     */
    public String getCurrentAnchor(String href, int position) {
        if (spine == null || href == null) return null;
        int index = spine.resolveIndexForHref(href);
        if (index < 0) return null;
        Map<String, Integer> anchors;
        try {
            anchors = anchorsOf(getSectionText(index));
        } catch (IOException e) {
            return null;
        }
        String best = null;
        int bestOffset = -1;
        String plain = PageTurnerSpine.stripAnchor(href);
        for (TocEntry entry : tocEntries) {
            if (entry.getAnchor() == null || entry.getHref() == null) continue;
            if (!PageTurnerSpine.stripAnchor(entry.getHref()).equals(plain)) continue;
            Integer off = anchors.get(entry.getAnchor());
            if (off != null && off <= position && off > bestOffset) {
                best = entry.getAnchor();
                bestOffset = off;
            }
        }
        return best;
    }
}
