/*
 * Implementations get a nullable palette and must check it before use.
 */
package com.dorririx

import androidx.palette.graphics.Palette

/** Receives a palette computed in the background by PaletteHelper.createPaletteAsync. */
interface PaletteAsyncCallback {
    fun loaded(palette: Palette?)
}
