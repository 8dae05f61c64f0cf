/*
 * Two lowercase constants, separate from SearchType despite the similar meaning.
 */
package com.galtemex.analyticsmodule.events

enum class SearchViewType {
    search,
    library
}
