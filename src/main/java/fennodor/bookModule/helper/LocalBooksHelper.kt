package fennodor.bookModule.helper

import android.content.Context
import fennodor.bookModule.databases.BooksSQLiteHelper
import fennodor.bookModule.model.HoldBook

/**
 *
 * general helper class for working with local books
 */
class LocalBooksHelper(var context: Context?) {
    /**
     * Each helper opens its own database helper with the given context.
     */
    private val db: BooksSQLiteHelper = BooksSQLiteHelper(context)


    /**
     * Always reads from offset 0 and trims the result in memory.
     */
    fun getAllMyBooks(limit: Int): MutableList<HoldBook> {
        val books = db.getAllBooks(0)
        return books.subList(0, if (books.size < limit) books.size else limit)
    }

    fun getAllReadingBooks(format: String, limit: Int): MutableList<HoldBook> {
        val readingBooks = db.getReadingBooks(format)
        return readingBooks.subList(0, if (readingBooks.size < limit) readingBooks.size else limit)
    }


    fun getAllPlusBooks(): ArrayList<HoldBook> {
        return db.allPlusBook
    }

    /**
     * The offset is passed through as given, including null.
     */
    fun getAllBooks(offset: Int?): ArrayList<HoldBook> {
        return db.getAllBooks(offset)
    }

    /**
     * Each count is read straight from the database on every call.
     */
    fun getAllAudiBooksCount(): Long = db.allAudiBooksCount
    fun getAllPodcastBooksCount(): Long = db.allPodcastBooksCount
    fun getAllVideoBooksCount(): Long = db.allVideoBooksCount
    fun getAllTextBookCount(): Long = db.allTextBooksCount
    fun getAllSubscriptionBooksCount() :Long = db.allSubscriptionBooksCount
    fun getAllHasReadBooksCount(): Long = db.allHasReadBooksCount
    fun getAllBooksCount() :Long = db.allBooksCount
    fun getAllReadingBooksCount(): Long = db.allReadingBooksCount



}
