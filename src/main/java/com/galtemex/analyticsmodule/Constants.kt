/*
 * Shared string constants for the module: a home tab id and Persian label, six key strings, a book
 * page URL prefix and one more Persian text.
 */
package com.galtemex.analyticsmodule

object Constants {
    const val HOME_TAB_ID = "-1"
    const val HOME_TAB_NAME = "همه"

    const val CATEGORY_ID = "categoryId"
    const val BOOK_ID = "bookId"
    const val CONTENT_TYPE = "contentType"
    const val PAGE_TITLE = "pageTitle"
    const val RESOURCE_ID = "resourceId"
    const val TYPE = "type"


    /**
     * Ends in a slash, so a book id can be appended directly to form a full address.
     */
    const val BOOK_URL = "https://www.bookstore.example/book/"

    const val SCORE_HISTORY = "تاریخچه امتیازات"

}
