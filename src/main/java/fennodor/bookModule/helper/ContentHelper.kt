/*
 * Reads a book's stored read percentage from the local library database as a float, returning 0
 * when the context, the id or the stored book is missing.
 */
package fennodor.bookModule.helper

import android.content.Context
import fennodor.bookModule.databases.BooksSQLiteHelper

/** Reading-progress queries on the local library. */
object ContentHelper {
    /** Last percentage read of a PDF book (0 when the book is not in the library). */
    @JvmStatic
    fun getLastPercentagePDF(context: Context?, bookId: String?): Float {
        if (context == null || bookId == null) return 0f
        return BooksSQLiteHelper(context).getBookWithID(bookId)?.readPercentage?.toFloat() ?: 0f
    }
}
