/*
 * Cuts a footnote's body out of the whole book text, using a map from anchor names to character
 * offsets. The body runs from the requested anchor's offset to the next anchor in offset order, or
 * to the end of the text, and is trimmed.
 */
package com.zalratec.footnote

import android.text.Spannable
import kotlin.math.min

object FootnoteRepo {
    /**
     * For the given footnote, search for the footnote text in the whole text
     */
    fun getFootnoteText(
        anchor: String,
        text: Spannable?,
        anchors: Map<String, Int>?
    ): String? {
        if(anchor.startsWith("Note")) {
            return null
        }

        anchors ?: return null

        if(text == null)
            return null

        var startIndex: Int? = null
        var endIndex: Int? = null

        // With {a=10, b=40, c=90} and anchor a, the start is 10 and the end is 40. An anchor
        // sharing the start offset gives an empty result.
        anchors.entries.sortedBy { it.value }.forEach {
            if(endIndex != null) {
                return@forEach
            } else if(it.key == anchor) {
                startIndex = it.value
            } else if(startIndex != null) {
                if(it.value >= startIndex!!) {
                    endIndex = it.value
                }
            }
        }

        return startIndex?.let {
            // Only the end offset is clamped to the text length.
            text.subSequence(it,
                endIndex?.let { x ->
                    min(x, text.length)
                } ?: run {
                    text.length
                }
            ).toString().trim()
        } ?: run { null }
    }
}
