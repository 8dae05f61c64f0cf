/*
 * Titled group of suggestions; items stays null when its key is absent.
 */
package com.model

/** A block of search suggestions (e.g. a trend list) with its title. */
class SearchSuggest {
    var title: String? = null
    var items: ArrayList<SearchSuggestChild>? = null
}
