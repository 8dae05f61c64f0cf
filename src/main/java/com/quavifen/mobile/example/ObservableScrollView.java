/*
 * A ScrollView that fans each scroll change out to its registered listeners in registration order.
 * Listeners come and go through the add and remove methods, which share one list.
 */
package com.quavifen.mobile.example;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ScrollView that reports its scrolling to listeners (the selectable text view moves its
 * selection handles with the text).
 */
public class ObservableScrollView extends ScrollView {

    /**
     * Ordered list; addOnScrollChangedListener keeps nulls and duplicates out of it.
     */
    private final List<OnScrollChangedListener> listeners = new ArrayList<>();

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addOnScrollChangedListener(OnScrollChangedListener listener) {
        // Adding the same listener twice is ignored, so each listener hears each scroll exactly
        // once.
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeOnScrollChangedListener(OnScrollChangedListener listener) {
        // Removing a listener that was never added, or null, changes nothing.
        listeners.remove(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The platform's own scroll handling runs before any listener is told.
        super.onScrollChanged(l, t, oldl, oldt);
        // Iterates a copy, so a listener that removes itself or adds another during the callback
        // causes no ConcurrentModificationException. Such changes apply from the next scroll.
        for (OnScrollChangedListener listener : new ArrayList<>(listeners)) {
            listener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
