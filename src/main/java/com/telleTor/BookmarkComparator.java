/*
 * Compares two bookmarks by index, then by position, with null values counted as 0.
 */
package com.telleTor;

import com.data.Bookmark;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Orders bookmarks by reading order: chapter, then position. */
public class BookmarkComparator implements Comparator<Bookmark> {
    private static int n(Integer i) {
        return i == null ? 0 : i;
    }

    @Override
    public int compare(Bookmark a, Bookmark b) {
        int c = Integer.compare(n(a.getIndex()), n(b.getIndex()));
        return c != 0 ? c : Integer.compare(n(a.getPosition()), n(b.getPosition()));
    }

    public void sort(List<Bookmark> list) {
        // A null list is ignored. Collections.sort is stable, so bookmarks that compare equal keep
        // their order.
        if (list != null) Collections.sort(list, this);
    }
}
