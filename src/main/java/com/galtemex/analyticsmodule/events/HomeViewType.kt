/*
 * Six constants, All first and Other last, in declared order.
 */
package com.galtemex.analyticsmodule.events

enum class HomeViewType {
    All,
    Book,
    AudioBook,
    Podcast,
    Magazine,
    Other
}
