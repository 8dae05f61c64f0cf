/*
 * Classifies each AppBarLayout offset and forwards the result. The state is recomputed from the
 * raw offset on every call, and the last result is kept in currentState for callers to read.
 */
package com.dorririx

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * Turns an AppBarLayout's offset changes into EXPANDED / COLLAPSED / IDLE states; onStateChanged
 * is called on every offset change with the current state and offset.
 */
abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {
    enum class State { EXPANDED, COLLAPSED, IDLE }

    var currentState: State = State.IDLE
        private set

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        currentState = when {
            // With a totalScrollRange of 300, an offset of 0 is EXPANDED, −300 is COLLAPSED and
            // −150 is IDLE.
            verticalOffset == 0 -> State.EXPANDED
            appBarLayout != null && abs(verticalOffset) >= appBarLayout.totalScrollRange -> State.COLLAPSED
            else -> State.IDLE
        }
        // This runs on every offset change, not only on a state change, so subclasses see the same
        // state repeatedly.
        onStateChanged(appBarLayout, currentState, verticalOffset)
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout?, state: State?, verticalOffset: Int)
}
