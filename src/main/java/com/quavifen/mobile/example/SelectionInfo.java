/*
 * Holds one span-based selection and applies it to or removes it from a Spannable. selected
 * records whether the span is currently applied, so remove only touches text this object marked.
 */
package com.quavifen.mobile.example;

import android.text.Spannable;
import android.text.Spanned;

/**
 * One selection in a SelectableTextView: the text it lies in, the span that paints it and its
 * start/end offsets. select() puts the span on the text (when the text is spannable), remove()
 * takes it off again, clear() forgets the selection.
 */
public class SelectionInfo {

    private CharSequence text;
    private Object span;
    /**
     * -1 means no selection; clear() puts both offsets back to this value.
     */
    private int start = -1;
    private int end = -1;
    private boolean selected = false;

    public SelectionInfo() {
    }

    public SelectionInfo(CharSequence text, Object span, int start, int end) {
        this.text = text;
        this.span = span;
        // min and max normalise a backward drag: start 12 with end 5 is stored as 5 to 12.
        this.start = Math.min(start, end);
        this.end = Math.max(start, end);
    }

    public void select() {
        // Non-Spannable text, a null span or out-of-range offsets leave selected false and do
        // nothing. Offsets changed later through setStart or setEnd are not reordered.
        if (text instanceof Spannable && span != null && start >= 0 && end <= text.length()) {
            ((Spannable) text).setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            selected = true;
        }
    }

    public void remove() {
        // Removes only a span this object applied, then clears the flag even when nothing was
        // removed.
        if (selected && text instanceof Spannable && span != null) {
            ((Spannable) text).removeSpan(span);
        }
        selected = false;
    }

    public void clear() {
        // remove() runs first so the span does not stay painted on the text after the fields are
        // forgotten.
        remove();
        text = null;
        span = null;
        start = -1;
        end = -1;
    }

    public boolean isSelected() {
        return selected;
    }

    public CharSequence getText() {
        return text;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    /**
     * Setters change only the stored offsets. A later select() moves the painted span, because
     * setSpan on a span already attached repositions it.
     */
    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
