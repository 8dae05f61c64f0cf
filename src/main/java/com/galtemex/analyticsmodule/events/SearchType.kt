/*
 * Two constants; Search_Tab keeps its underscore, unlike SearchViewType's lowercase search.
 */
package com.galtemex.analyticsmodule.events

enum class SearchType {
    Search_Tab,
    Library
}
