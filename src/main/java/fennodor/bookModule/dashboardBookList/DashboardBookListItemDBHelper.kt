/*
 * Stores the books of user-made lists in one table of the shared books database, one row per book
 * per list, keyed by the list's cardId. A single lazily built instance is handed out, and its init
 * makes sure the table exists. insertToDBWithId turns a HoldBook into a row, and
 * getCustomListBooks pages rows back into HoldBook objects through bindBookFromCursor. Booleans
 * are kept as 1 and 0 integers. Most methods close the database when they finish, and the next use
 * of writableDatabase or readableDatabase opens it again.
 */
package fennodor.bookModule.dashboardBookList

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import fennodor.bookModule.databases.BooksSQLiteHelper
import fennodor.bookModule.model.HoldBook

class DashboardBookListItemDBHelper(context: Context) : SQLiteOpenHelper(context, BooksSQLiteHelper.DB_NAME, null, BooksSQLiteHelper.DB_VERSION) {

    companion object {
        private var instance: DashboardBookListItemDBHelper? = null

        /**
         * Synchronized so two threads racing here cannot build two helpers. The context of the
         * first caller is the one used to build the instance; contexts passed later are ignored.
         */
        @Synchronized
        fun getInstance(context: Context): DashboardBookListItemDBHelper {
            return instance ?: DashboardBookListItemDBHelper(context).also { instance = it }
        }

        /**
         * These values are the column names used in SQL. CREATE TABLE IF NOT EXISTS and the empty
         * onUpgrade never alter a table that already exists, so a renamed value only reaches
         * databases created afterwards.
         */
        const val CARD_ID = "cardId"
        const val TABLE_NAME = "CustomCardItem"
        const val name = "name"
        const val author = "author"
        const val narrator = "narrator"
        const val image = "image"
        const val publisher = "publisher"
        const val price = "price"
        const val bookId = "bookId"
        const val fileName = "fileName"
        const val path = "path"
        const val isDeliveredToServer = "isDeliveredToServer"
        const val isGetSyncFromServer = "isGetSyncFromServer"
        const val hasRead = "hasRead"
        const val bought = "bought"
        const val free = "free"
        const val isPlusMode = "isPlusMode"
        const val isSubMode = "isSubMode"
        const val isUserBook = "isUserBook"
        const val favorites = "favorites"
        /**
         * The CREATE statement spells the key column as the literal ID. SQLite treats column names
         * case-insensitively, so "Id" and "ID" name the same column.
         */
        const val ID = "Id"
        const val format = "format"
        const val contentType = "contentType"
        const val RTL = "RTL"
        const val readPercentage = "readPercentage"
        const val lastReadTime = "lastReadTime"
        const val lastModify = "lastModify"
        const val crc = "crc"
        const val sampleCrc = "sampleCrc"
        const val raps = "raps"
        const val lastIndex = "lastIndex"
        const val pk = "pk"
        const val readPosition = "readPosition"
        const val reading = "reading"
        const val percentSpain = "percentSpain"
        const val audioTotalPercent = "audioTotalPercent"
        const val subscriptionBookState = "subscriptionBookState"
    }

    /**
     * Every column except the autoincrement ID is nullable, and cardId refers to the cardId column
     * of CustomCards. insertToDBWithId never writes pk, raps, lastReadTime, audioTotalPercent or
     * subscriptionBookState, so rows it adds hold null in those columns.
     */
    private val createTableSql: String = """CREATE TABLE IF NOT EXISTS $TABLE_NAME(ID INTEGER PRIMARY KEY AUTOINCREMENT,$bookId TEXT,$fileName TEXT,$image TEXT,$price TEXT,$audioTotalPercent INTEGER ,$name TEXT,$author TEXT,$narrator TEXT ,$publisher TEXT,$path TEXT,$lastReadTime TEXT,$lastModify TEXT,$pk TEXT ,$format TEXT,$RTL INTEGER,$favorites INTEGER,$reading INTEGER,$hasRead INTEGER,$readPercentage INTEGER,$raps TEXT ,$sampleCrc TEXT,$crc TEXT,$isDeliveredToServer INTEGER,$isGetSyncFromServer INTEGER,$free INTEGER,$isPlusMode INTEGER,$isSubMode INTEGER,$subscriptionBookState TEXT,$isUserBook INTEGER,$bought INTEGER, $percentSpain TEXT,$contentType TEXT,$readPosition REAL,$lastIndex INTEGER,$CARD_ID TEXT , """ +
            """ FOREIGN KEY($CARD_ID) REFERENCES CustomCards($CARD_ID)   );"""


    /**
     * The IF NOT EXISTS in the statement keeps this harmless when opening the database has just
     * run onCreate and created the table.
     */
    init {
        // The table lives in a shared database file, so it is created here as well as in onCreate
        writableDatabase.execSQL(createTableSql)
    }

    override fun onCreate(db: SQLiteDatabase?) {
        db?.execSQL(createTableSql)
    }

    /**
     * A higher BooksSQLiteHelper.DB_VERSION therefore leaves this table's existing columns and
     * rows as they are.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }

    // "offset,limit" for the LIMIT clause, or null when no offset is given
    private fun formatLimitClause(offset: Int?, limit: Int): String? {
        // Example: offset 20 and limit 10 give "20,10", which SQLite reads as skip 20 rows and
        // return 10. A null offset gives null, and the caller then uses the limit alone.
        return offset?.let { "$offset,$limit" }
    }

    fun deleteAllItem() {
        val writableDatabase = writableDatabase
        // The where clause "1" still matches every row, but unlike a null clause it makes delete
        // return the number of rows removed.
        writableDatabase.delete(TABLE_NAME, "1", null)
        writableDatabase.close()
    }

    fun deleteAllListItem(listId: String) {
        val writableDatabase = writableDatabase
        // Only the rows of this one list are removed; books saved under other cardIds stay.
        writableDatabase.delete(TABLE_NAME, "$CARD_ID=?", arrayOf(listId))
        writableDatabase.close()
    }

    fun deleteOneListItem(listId: String, productId: String) {
        val writableDatabase = writableDatabase
        // If the same book was added to this list more than once, every copy is removed.
        writableDatabase.delete(TABLE_NAME, "$CARD_ID=? AND $bookId=?", arrayOf(listId, productId))
        writableDatabase.close()
    }

    fun deleteTable() {
        try {
            val writableDatabase = writableDatabase
            // This has the same effect as deleteAllItem, but a failure is printed rather than
            // thrown.
            writableDatabase.execSQL("delete from $TABLE_NAME")
        } catch (exp: Exception) {
            exp.printStackTrace()
        }
    }

    /**
     * Only listId is bound as an argument; the limit and offset are written into the SQL text as
     * numbers. With a null offset and limit 10 the query ends in "LIMIT 10". There is no ORDER BY,
     * so SQLite chooses the row order, and a list with no rows yields an empty ArrayList.
     */
    fun getCustomListBooks(listId: String, offset: Int?, limit: Int): ArrayList<HoldBook> {
        val readableDatabase = readableDatabase
        val cursor = readableDatabase.rawQuery(
            "SELECT * FROM $TABLE_NAME where $CARD_ID = ? LIMIT ${formatLimitClause(offset = offset, limit = limit) ?: limit}",
            arrayOf(listId)
        )
        val books = ArrayList<HoldBook>()
        try {
            // A cursor starts before its first row, so moveToNext both advances and reports
            // whether another row exists.
            if (cursor != null && cursor.count != 0) {
                while (cursor.moveToNext()) {
                    val book = HoldBook().also { bindBookFromCursor(cursor, it) }
                    books.add(book)
                }
            }
        } finally {
            // Closing in finally releases the cursor and the database even when binding a row
            // throws.
            cursor?.close()
            readableDatabase.close()
        }
        return books
    }

    /**
     * Returns false only when an exception is thrown while the values are built or inserted.
     * isUserBook is always written as 0, whatever the book holds.
     */
    fun insertToDBWithId(book: HoldBook): Boolean {
        val db = writableDatabase
        try {
            val c = ContentValues()
            c.put(CARD_ID, book.customCardID)
            c.put(name, book.bookName)
            c.put(author, book.author)
            c.put(narrator, book.narrator)
            c.put(image, book.cover)
            c.put(publisher, book.publisher)
            c.put(price, book.price)
            c.put(bookId, book.bookId)
            c.put(path, book.path)
            c.put(fileName, book.fileName)
            c.put(RTL, if (book.RTL) 1 else 0)
            c.put(favorites, if (book.isFavorite) 1 else 0)
            c.put(reading, if (book.isReading) 1 else 0)
            c.put(hasRead, if (book.isHasRead) 1 else 0)
            c.put(isDeliveredToServer, if (book.isDeliveredToServer) 1 else 0)
            c.put(isGetSyncFromServer, if (book.isGetSyncFromServer) 1 else 0)
            c.put(bought, if (book.isBought) 1 else 0)
            c.put(free, if (book.isFree) 1 else 0)
            c.put(isPlusMode, if (book.isPlusMode) 1 else 0)
            c.put(isSubMode, if ((book.isSubMode)) 1 else 0)
            c.put(isUserBook, 0)
            c.put(format, book.format)
            c.put(contentType, book.contentType)
            c.put(lastModify, book.lastModify)
            c.put(readPercentage, book.readPercentage)
            c.put(percentSpain, book.percentSpain)
            c.put(readPosition, book.readPosition)
            c.put(lastIndex, book.lastIndex)
            // The crc values are stored as decimal text in TEXT columns. For example, 12345
            // becomes "12345", and getLong in bindBookFromCursor reads it back as 12345.
            c.put(crc, book.crc.toString())
            c.put(sampleCrc, book.sampleCrc.toString())
            db.insert(TABLE_NAME, null, c)
        } catch (ex: Exception) {
            return false
        } finally {
            db.close()
        }
        return true
    }

    /**
     * An empty cardId returns false without running a query. Any number of matching rows, one or
     * more, counts as true.
     */
    fun isInList(cardId: String, productId: String): Boolean {
        if (cardId.isEmpty()) return false
        val db = readableDatabase
        val selectQuery = "SELECT * FROM $TABLE_NAME  where $CARD_ID = ? And $bookId = ?"
        val cursor = db?.rawQuery(selectQuery, arrayOf(cardId, productId))
        if (cursor != null && cursor.count == 0) {
            cursor.close()
            return false
        }
        cursor?.close()
        return true
    }

    /**
     * Fills the given HoldBook from the cursor's current row and returns that same object, so the
     * cursor must already sit on a row. An integer flag is true only when it equals exactly 1. A
     * null text column stays null, except pk, which becomes an empty string in fdpp.
     */
    private fun bindBookFromCursor(cursor: Cursor, book: HoldBook): HoldBook {
        book.bookId = cursor.getString(cursor.getColumnIndex(bookId))
        book.bookName = cursor.getString(cursor.getColumnIndex(name))
        book.fileName = cursor.getString(cursor.getColumnIndex(fileName))
        book.path = cursor.getString(cursor.getColumnIndex("path"))
        book.cover = cursor.getString(cursor.getColumnIndex(image))
        book.author = cursor.getString(cursor.getColumnIndex(author))
        book.narrator = cursor.getString(cursor.getColumnIndex(narrator))
        book.publisher = cursor.getString(cursor.getColumnIndex(publisher))
        book.price = cursor.getString(cursor.getColumnIndex(price))
        val iRtl = cursor.getInt(cursor.getColumnIndex(RTL))
        book.RTL = iRtl == 1
        book.isFavorite = cursor.getInt(cursor.getColumnIndex(favorites)) == 1
        book.isReading = cursor.getInt(cursor.getColumnIndex(reading)) == 1
        book.isHasRead = cursor.getInt(cursor.getColumnIndex(hasRead)) == 1
        book.isDeliveredToServer = cursor.getInt(cursor.getColumnIndex(isDeliveredToServer)) == 1
        book.isBought = cursor.getInt(cursor.getColumnIndex(bought)) == 1
        book.isFree = cursor.getInt(cursor.getColumnIndex(free)) == 1
        book.isPlusMode = cursor.getInt(cursor.getColumnIndex(isPlusMode)) == 1
        book.isSubMode = cursor.getInt(cursor.getColumnIndex(isSubMode)) == 1
        book.lastModify = cursor.getLong(cursor.getColumnIndex(lastModify))
        book.format = cursor.getString(cursor.getColumnIndex(format))
        book.contentType = cursor.getString(cursor.getColumnIndex(contentType))
        book.fdpp = cursor.getString(cursor.getColumnIndex(pk)) ?: ""
        book.raps = cursor.getString(cursor.getColumnIndex(raps))
        book.crc = cursor.getLong(cursor.getColumnIndex(crc))
        book.sampleCrc = cursor.getLong(cursor.getColumnIndex(sampleCrc))
        book.readPercentage = cursor.getInt(cursor.getColumnIndex(readPercentage))
        book.readPosition = cursor.getFloat(cursor.getColumnIndex(readPosition))
        book.percentSpain = cursor.getString(cursor.getColumnIndex(percentSpain))
        // insertToDBWithId never writes lastReadTime, so for its rows this field is null, and
        // getLong reads a null field as 0.
        book.lastReadTime = cursor.getLong(cursor.getColumnIndex(lastReadTime))
        book.lastIndex = cursor.getInt(cursor.getColumnIndex(lastIndex))
        // The raw integer is copied here, so rows added by insertToDBWithId come back with 0.
        book.isUserBook = (cursor.getInt(cursor.getColumnIndex(isUserBook)))
        book.isGetSyncFromServer = (cursor.getInt(cursor.getColumnIndex(isGetSyncFromServer))) == 1

        return book
    }


}
