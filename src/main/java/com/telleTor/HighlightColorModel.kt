package com.telleTor

import androidx.annotation.ColorRes

/**
 * Pairs a highlight color key with the color resource drawn for it.
 */
data class HighlightColorModel (val id: HighlightColorKey, @ColorRes val color:Int)
