package com.model

/** A row of a product's table of contents. */
data class TocModel(val itemName: String, val duration: String) {
    /** The row's text. */
    val label: String get() = itemName
}
