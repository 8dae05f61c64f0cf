/*
 * Extracts a color Palette from a bitmap either in the background, reporting through an optional
 * callback, or synchronously on the calling thread. It also classifies colors as dark by weighted
 * luminance.
 */
package com.dorririx

import android.graphics.Bitmap
import android.graphics.Color
import androidx.palette.graphics.Palette

object PaletteHelper {
    fun createPaletteAsync(bitmap: Bitmap, paletteAsyncListener: PaletteAsyncCallback?) {
        Palette.from(bitmap).generate { palette ->
            notifyPaletteLoaded(
                paletteAsyncListener,
                palette
            )
        }
    }

    fun notifyPaletteLoaded(callback: PaletteAsyncCallback?, palette: Palette?) {
        callback?.loaded(palette)
    }

    fun createPaletteSync(bitmap: Bitmap): Palette {
        return Palette.from(bitmap).generate()
    }

    fun isColorDark(color: Int): Boolean {
        // Weights are 30/59/11 per cent; pure red gives 255*30/100 = 76, which is at most 130, so
        // it counts as dark.
        return (Color.red(color) * 30 + Color.green(color) * 59 + Color.blue(color) * 11) / 100 <= 130
    }
}
