/*
 * Reads local books from a BooksSQLiteHelper created for the given context. Its list methods fetch
 * rows from that database and optionally trim them to a limit. Its count properties query the
 * database on every access, so the values are not cached.
 */
package fennodor.bookModule.helper

import android.content.Context
import fennodor.bookModule.databases.BooksSQLiteHelper
import fennodor.bookModule.model.HoldBook

/**
 *
 * general helper class for working with local books
 */
class LocalBooksHelper(var context: Context?) {
    private val db: BooksSQLiteHelper = BooksSQLiteHelper(context)


    /**
     * Loads from offset 0, then keeps at most limit items; for example, 10 books with limit 4
     * yields the first 4, while 3 books with limit 4 yields all 3. The result is a subList view of
     * the fetched list.
     */
    fun getAllMyBooks(limit: Int): MutableList<HoldBook> {
        val books = db.getAllBooks(0)
        return books.subList(0, if (books.size < limit) books.size else limit)
    }

    /**
     * Same trimming as getAllMyBooks, applied to reading books of the given format.
     */
    fun getAllReadingBooks(format: String, limit: Int): MutableList<HoldBook> {
        val readingBooks = db.getReadingBooks(format)
        return readingBooks.subList(0, if (readingBooks.size < limit) readingBooks.size else limit)
    }


    fun getAllPlusBooks(): ArrayList<HoldBook> {
        return db.allPlusBook
    }

    /**
     * The offset is passed straight through, so paging depends on the database helper.
     */
    fun getAllBooks(offset: Int?): ArrayList<HoldBook> {
        return db.getAllBooks(offset)
    }

    val allAudiBooksCount: Long get() = db.allAudiBooksCount
    val allPodcastBooksCount: Long get() = db.allPodcastBooksCount
    val allVideoBooksCount: Long get() = db.allVideoBooksCount
    val allTextBookCount: Long get() = db.allTextBooksCount
    val allSubscriptionBooksCount :Long get() = db.allSubscriptionBooksCount
    val allHasReadBooksCount: Long get() = db.allHasReadBooksCount
    val allBooksCount :Long get() = db.allBooksCount
    val allReadingBooksCount: Long get() = db.allReadingBooksCount



}
