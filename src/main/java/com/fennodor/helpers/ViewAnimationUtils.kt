/*
 * Animates views sliding down and up, either from the slide_down animation resource or with a
 * TranslateAnimation built from the view's current height. slideToDown and slideToUp work as a
 * pair: each checks visibility first and returns when the view is already in the target state.
 * Each then changes visibility in its listener, so the view ends hidden or shown.
 */
package com.fennodor.helpers

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import com.euphratesmedia.webservicehelpers.R

object ViewAnimationUtils {

    fun slideDown(
        ctx: Context?,
        v: View?,
    ) {

        // The animation is loaded even when v is null, and reset rewinds it before use.
        val animation = AnimationUtils.loadAnimation(ctx, R.anim.slide_down)
        animation.reset()
        if (v != null) {
            // Clearing first stops any animation already running on the view before the new one
            // starts.
            v.clearAnimation()
            v.startAnimation(animation)
        }

    }

    /**Slide to down
     * @param view
     *     - slide view to down
     * @param duration
     *     - time duration
     */
    fun slideToDown(
        view: View?,
        duration: Int = 300,
    ) {
        view?.let { thisView ->
            if (thisView.visibility != View.VISIBLE)
                return

            val slide =
                TranslateAnimation(0F, 0F, 0F, thisView.height.toFloat())
            slide.duration = duration.toLong()
            slide.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(p0: Animation?) {}

                override fun onAnimationEnd(p0: Animation?) {
                    // A TranslateAnimation does not move the view itself, so without GONE it would
                    // reappear in place when the slide ends.
                    thisView.visibility = View.GONE
                }

                override fun onAnimationStart(p0: Animation?) {}

            })
            thisView.startAnimation(slide)
        }
    }

    /**Slide the view to up
     * @param view
     *     - this view slide to up
     * @param duration
     *     - time duration
     * */
    fun slideToUp(
        view: View?,
        duration: Int = 300,
    ) {
        view?.let { thisView ->
            if (thisView.visibility == View.VISIBLE)
                return

            val slide =
                TranslateAnimation(0F, 0F, thisView.height.toFloat(), 0F)

            slide.duration = duration.toLong()
            slide.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(p0: Animation?) {}
                override fun onAnimationEnd(p0: Animation?) {}
                override fun onAnimationStart(p0: Animation?) {
                    // Made visible at the start so the view is drawn while it slides from its
                    // height offset up to its place.
                    thisView.visibility = View.VISIBLE
                }
            })
            thisView.startAnimation(slide)
        }
    }
}
