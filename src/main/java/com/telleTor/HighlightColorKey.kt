/*
 * Declaration order BLUE, GREEN, PINK, PURPLE gives these keys ordinals 0 to 3.
 */
package com.telleTor

/** The highlight colours of the reader's palette (stored by name as a highlight's colorId). */
enum class HighlightColorKey {
    BLUE, GREEN, PINK, PURPLE
}
