/*
 * Wraps a click action so it runs at most once per interval; the one-argument constructor uses
 * 1000 ms.
 */
package com.fennodor.superClasses

import android.os.SystemClock
import android.view.View

/**
 * Click listener that ignores repeated clicks arriving within [interval] ms of the last accepted
 * one (double taps that would start the same action twice).
 */
class SafeClickListener(
    private var interval: Int,
    private val onSafeClick: (View) -> Unit
) : View.OnClickListener {
    constructor(onSafeClick: (View) -> Unit) : this(1000, onSafeClick)

    private var lastTimeClicked: Long = 0

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        // A zero timestamp means no click has run yet. Ignored clicks do not restart the timer:
        // with 1000 ms, clicks at 5000, 5600 and 6000 run at 5000 and 6000.
        if (lastTimeClicked != 0L && now - lastTimeClicked < interval) {
            return
        }
        lastTimeClicked = now
        onSafeClick(v)
    }
}
