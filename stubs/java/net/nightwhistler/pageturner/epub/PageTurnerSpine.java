// Stand-in for the embedded e-reader library's spine walker (net.nightwhistler.pageturner.epub, no
// registry serves it): the book's reading order (epublib spine) with a current position that can
// be moved by index or href.
package net.nightwhistler.pageturner.epub;

import java.util.ArrayList;
import java.util.List;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.SpineReference;

public class PageTurnerSpine {

    private final List<Resource> entries = new ArrayList<>();
    private int position = 0;

    public PageTurnerSpine(Book book) {
        if (book != null && book.getSpine() != null) {
            for (SpineReference ref : book.getSpine().getSpineReferences()) {
                if (ref.getResource() != null) entries.add(ref.getResource());
            }
        }
    }

    public int size() {
        return entries.size();
    }

    public int getPosition() {
        return position;
    }

    /** Moves to the section at index; false (and no move) when it is out of range. */
    public boolean navigateByIndex(int index) {
        if (index < 0 || index >= entries.size()) return false;
        position = index;
        return true;
    }

    /** Moves to the section whose href matches (an #anchor part is ignored). */
    public boolean navigateByHref(String href) {
        int index = resolveIndexForHref(href);
        if (index < 0) return false;
        position = index;
        return true;
    }

    public boolean navigateForward() {
        return navigateByIndex(position + 1);
    }

    public boolean navigateBack() {
        return navigateByIndex(position - 1);
    }

    public Resource getCurrentResource() {
        return getResourceForIndex(position);
    }

    public Resource getResourceForIndex(int index) {
        if (index < 0 || index >= entries.size()) return null;
        return entries.get(index);
    }

    public String getCurrentHref() {
        Resource res = getCurrentResource();
        return res == null ? null : res.getHref();
    }

    /** Index of the section with this href, -1 if none. */
    public int resolveIndexForHref(String href) {
        if (href == null) return -1;
        String plain = stripAnchor(href);
        for (int i = 0; i < entries.size(); i++) {
            String h = entries.get(i).getHref();
            if (h == null) continue;
            if (h.equals(plain) || h.endsWith("/" + plain) || plain.endsWith("/" + h)) return i;
        }
        return -1;
    }

    public static String stripAnchor(String href) {
        int hash = href.indexOf('#');
        return hash >= 0 ? href.substring(0, hash) : href;
    }
}
