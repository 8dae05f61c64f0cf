/*
 * Wraps a Context together with the sync and reading-data helpers that a product screen uses, and
 * writes products into the local library. addOrUpdateBookToDB updates a book already stored under
 * its id and otherwise adds it, with flag 1 for bought or free books and 0 for others.
 */
package fennodor.bookModule.helper

import android.content.Context
import fennodor.bookModule.BookSyncHelper
import fennodor.bookModule.ReadingDataHandler
import fennodor.bookModule.databases.BooksSQLiteHelper
import fennodor.bookModule.model.HoldBook

/** What a product screen needs from the data layer: reading-state sync and the local library. */
class ProductHelper(ctx: Context?) {
    /**
     * The caller must pass a non-null context; ctx!! throws NullPointerException otherwise.
     */
    val context: Context = ctx!!
    val bookSyncHelper: BookSyncHelper = BookSyncHelper(context)
    val readingDataHandler: ReadingDataHandler = ReadingDataHandler(context)

    /**
     * Stores the product in the local library (before it is downloaded or opened), or refreshes
     * its data there. A bought or free product is stored as the user's book.
     */
    fun addOrUpdateBookToDB(book: HoldBook?) {
        if (book == null || book.bookId.isBlank()) return
        val db = BooksSQLiteHelper(context)
        if (db.isInListBookId(book.bookId) == true) {
            db.updateBookInfo(book)
        } else {
            db.addBook(book, if (book.isBought || book.isFree) 1 else 0)
        }
    }
}
