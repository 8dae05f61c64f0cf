/*
 * Maps each book in order to one SimpleProduct, returning a new list that is empty when the input
 * is null or empty.
 */
package com.dorririx

import fennodor.bookModule.helper.ContentCoverHelper
import fennodor.bookModule.model.HoldBook
import fennodor.testapp.com.subscriptionmodule.models.SimpleProduct

/** Reduces library books to what the subscription views show: id, cover and cover shape. */
object ProductConverter {
    fun getSimpleProductList(list: ArrayList<HoldBook>?): ArrayList<SimpleProduct> {
        val result = ArrayList<SimpleProduct>()
        list?.forEach { book ->
            result.add(
                SimpleProduct(
                    book.bookId, book.cover,
                    ContentCoverHelper.isSquareCover(book.format ?: "", book.contentType ?: "")
                )
            )
        }
        return result
    }
}
