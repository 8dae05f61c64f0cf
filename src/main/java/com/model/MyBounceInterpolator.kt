/*
 * Returns 1 − e^(−t/amplitude)·cos(frequency·t): 0 at t 0, and above 1 wherever the cosine turns
 * negative, which makes the bounce.
 */
package com.model

import android.view.animation.Interpolator
import kotlin.math.cos
import kotlin.math.pow

/** A damped bounce: amplitude and frequency shape the oscillation around the end value. */
class MyBounceInterpolator(private val amplitude: Double, private val frequency: Double) : Interpolator {
    override fun getInterpolation(time: Float): Float {
        return (-1 * Math.E.pow(-time / amplitude) * cos(frequency * time) + 1).toFloat()
    }
}
