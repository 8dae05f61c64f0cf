/*
 * Tracks the finger's vertical movement and switches the parent's permission to intercept touches.
 * Scrolling therefore stays in the web page until it reaches an edge in the drag direction, then
 * passes to the outer scroller.
 */
package com.torveNex

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView

/**
 * A web view placed inside a scrolling page (the news page's flex list): while the page inside it
 * can still scroll in the finger's direction, the outer scroller is kept from taking the gesture.
 */
class ScrollableWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    private var lastY = 0f

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = event.y
                // Interception is blocked from the start, so the outer scroller cannot claim the
                // gesture before the first move.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = lastY - event.y
                lastY = event.y
                // Example: the finger moves up from y 300 to 280, so dy is 20 and direction is 1.
                // At the page bottom canScrollVertically(1) is false, so the parent may take over.
                // A dy of 0 counts as -1.
                val direction = if (dy > 0) 1 else -1
                parent?.requestDisallowInterceptTouchEvent(canScrollVertically(direction))
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                parent?.requestDisallowInterceptTouchEvent(false)
        }
        return super.onTouchEvent(event)
    }
}
