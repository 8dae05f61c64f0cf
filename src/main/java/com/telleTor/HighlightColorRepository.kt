/*
 * Maps highlight color keys to color resources and back. getColorById matches a stored key name
 * regardless of case and falls back to pink for null or unknown ids. fromColor produces the stored
 * name, giving an empty string for null. getColorsList fixes the set and order of colors offered
 * in the palette.
 */
package com.telleTor

import androidx.annotation.ColorRes

import com.fennodor.reader.R

object HighlightColorRepository {
    @ColorRes
    fun getBlueColorRes(): Int {
        return R.color.highlightColor_blue
    }
    @ColorRes

    fun getGreenColorRes(): Int {
        return R.color.highlightColor_green

    }
    @ColorRes

    fun getPinkColorRes(): Int {
        return R.color.highlightColor_pink

    }
    @ColorRes

    fun getPurpleColorRes(): Int {
        return R.color.highlightColor_purple
    }
    fun fromColor(colorType: HighlightColorKey?): String {
        // An empty result fed back into getColorById matches no key and resolves to the default
        // pink.
        return colorType?.name ?:""
    }
    fun getColorById(id: String?): Int {
        // Example: "blue" upper-cases to "BLUE" and gives the blue resource, while "teal" falls to
        // else and gives pink.
        return when(id?.uppercase()){
            null -> getDefaultColor()
            HighlightColorKey.BLUE.name -> getBlueColorRes()
            HighlightColorKey.GREEN.name -> getGreenColorRes()
            HighlightColorKey.PINK.name -> getPinkColorRes()
            HighlightColorKey.PURPLE.name -> getPurpleColorRes()
            else -> getDefaultColor()
        }
    }

    /**
     * The list order purple, green, blue, pink is the left-to-right order of the palette swatches.
     */
    fun getColorsList(): ArrayList<HighlightColorModel> {
        return arrayListOf(
            HighlightColorModel(HighlightColorKey.PURPLE,getPurpleColorRes()),
            HighlightColorModel(HighlightColorKey.GREEN,getGreenColorRes()),
            HighlightColorModel(HighlightColorKey.BLUE,getBlueColorRes()),
            HighlightColorModel(HighlightColorKey.PINK,getPinkColorRes())
        )
    }

    @ColorRes
    fun getDefaultColor(): Int {
        return getPinkColorRes()
    }
}
