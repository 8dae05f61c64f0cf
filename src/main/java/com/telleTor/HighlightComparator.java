/*
 * Compares two highlights by index, then by start, with null values counted as 0.
 */
package com.telleTor;

import com.data.Highlight;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Orders highlights by reading order: chapter, then start offset. */
public class HighlightComparator implements Comparator<Highlight> {
    private static int n(Integer i) {
        return i == null ? 0 : i;
    }

    @Override
    public int compare(Highlight a, Highlight b) {
        int c = Integer.compare(n(a.getIndex()), n(b.getIndex()));
        // For example, index 2 with a null start sorts before index 2 with start 5, because null
        // counts as 0.
        return c != 0 ? c : Integer.compare(n(a.getStart()), n(b.getStart()));
    }

    public void sort(List<Highlight> list) {
        if (list != null) Collections.sort(list, this);
    }
}
