/*
 * Resolves two theme attributes to colour resources through AttributeHelper. From them it builds a
 * new top-to-bottom GradientDrawable on each call, so callers never share one drawable.
 */
package com.torveNex

import android.app.Activity
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import com.fennodor.helpers.AttributeHelper
import com.soldaria.R

/**
 * Background of a home-page component block: the theme's component colour at the top fading into
 * the window background.
 */
object GradientComponentBackground {
    fun get(activity: Activity): Drawable {
        val top = ContextCompat.getColor(activity, AttributeHelper.get(activity, R.attr.backgroundComponentColor))
        // windowBackground must resolve to a colour resource. If it resolves to a drawable
        // instead, ContextCompat.getColor throws Resources.NotFoundException.
        val bottom = ContextCompat.getColor(activity, AttributeHelper.get(activity, android.R.attr.windowBackground))
        return GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(top, bottom))
    }
}
