/*
 * l and t are the new x and y scroll offsets; oldl and oldt are the previous ones.
 */
package com.quavifen.mobile.example;

/** Told when an ObservableScrollView scrolls (new and old scroll positions). */
public interface OnScrollChangedListener {
    void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt);
}
