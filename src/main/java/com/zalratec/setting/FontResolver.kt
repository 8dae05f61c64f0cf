/*
 * Maps the reader's stored font key to a typeface. getFont reads the key for the book's direction
 * from the Configuration and falls back to 0 when it is out of range. saveFontFace stores a key
 * without checking it, and getTypeface turns the checked key into a Typeface.
 */
package com.zalratec.setting

import android.content.Context
import android.graphics.Typeface
import com.fennodor.helpers.FontHelper
import net.nightwhistler.pageturner.Configuration

/**
 * The reader's font choice: keys 0..5 for right-to-left books and 0..2 for left-to-right books
 * (the positions of FontListAdapter's lists), kept in the Configuration, and the typeface for a key.
 */
object FontResolver {

    @JvmStatic
    fun getFont(configuration: Configuration, isRTL: Boolean): Int {
        val max = if (isRTL) 5 else 2
        val key = configuration.getFontFace(isRTL)
        // Example: a stored 4 for a left-to-right book is outside 0..2, so key 0, serif, is used.
        return if (key in 0..max) key else 0
    }

    @JvmStatic
    fun saveFontFace(configuration: Configuration, isRTL: Boolean, key: Int) {
        configuration.setFontFace(isRTL, key)
    }

    /** The typeface of the chosen key. */
    @JvmStatic
    fun getTypeface(context: Context, configuration: Configuration, isRTL: Boolean): Typeface {
        val key = getFont(configuration, isRTL)
        return if (isRTL) {
            when (key) {
                0 -> Typeface.SERIF
                // Falls back to the default typeface when the helper yields no font.
                1 -> FontHelper.mainFont(context) ?: Typeface.DEFAULT
                2 -> Typeface.create(Typeface.SERIF, Typeface.BOLD)
                3 -> Typeface.SANS_SERIF
                4 -> Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
                else -> Typeface.MONOSPACE
            }
        } else {
            when (key) {
                0 -> Typeface.SERIF
                1 -> Typeface.create("serif", Typeface.NORMAL)
                else -> Typeface.SANS_SERIF
            }
        }
    }
}
