/*
 * Three uppercase constants: EPUB, PDF and AUDIO, in declared order.
 */
package com.galtemex.analyticsmodule.events

enum class FormatType {
    EPUB,
    PDF,
    AUDIO
}
