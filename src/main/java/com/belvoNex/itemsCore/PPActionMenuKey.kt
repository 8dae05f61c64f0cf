/*
 * Lists the keys that identify the actions in an action menu.
 */
package com.belvoNex.itemsCore

enum class PPActionMenuKey {
    TOC,
    GIFT,
    SHARE,
    ADD_TO_CUSTOM_BOOKS,
    DOWNLOAD,
    DOWNLOADED,
    MEDIA_TOC,
    REPORT_PROBLEM
}
