/*
 * Wraps the shared books database, whose name and version come from BooksSQLiteHelper, and keeps
 * one row per custom list in the CustomCards table. Rows are found by the cardId column, while an
 * autoincrement ID is the primary key. insertToDB upserts by cardId, and getAll maps every row
 * through cursorToModel into DashboardBookListModel objects. Most read and write methods open the
 * database through this helper's own readable or writable handles.
 */
package fennodor.bookModule.dashboardBookList

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import fennodor.bookModule.databases.BooksSQLiteHelper

class DashboardBookListDBHelper(context: Context) : SQLiteOpenHelper(context, BooksSQLiteHelper.DB_NAME, null, BooksSQLiteHelper.DB_VERSION) {

    companion object {
        /**
         * Single shared helper, created lazily by getInstance.
         */
        private var instance: DashboardBookListDBHelper? = null

        /**
         * Synchronized so two threads calling at once on first use cannot each construct a helper.
         */
        @Synchronized
        fun getInstance(context: Context): DashboardBookListDBHelper {
            if (instance == null) {
                instance = DashboardBookListDBHelper(context)
            }
            return instance as DashboardBookListDBHelper
        }
        const val TABLE_NAME = "CustomCards"
        const val CARD_ID = "cardId"
        const val CARD_NAME = "cardName"
        const val IS_PUBLIC = "isPublic"
        const val DESCRIPTION = "description"
        const val BOOK_COUNT = "bookCount"
    }

    init {
        // Running the CREATE here as well as in onCreate makes the table exist even when the
        // database file already existed, since onCreate only runs for a new file; IF NOT EXISTS
        // makes the repeat harmless.
        this.writableDatabase.execSQL("CREATE TABLE IF NOT EXISTS $TABLE_NAME(ID INTEGER PRIMARY KEY AUTOINCREMENT,$CARD_ID TEXT,$CARD_NAME TEXT,$IS_PUBLIC INTEGER,$BOOK_COUNT INTEGER,$DESCRIPTION TEXT  );")
    }

    override fun onCreate(db: SQLiteDatabase?) {
        db!!.execSQL("CREATE TABLE IF NOT EXISTS $TABLE_NAME(ID INTEGER PRIMARY KEY AUTOINCREMENT,$CARD_ID TEXT,$CARD_NAME TEXT,$IS_PUBLIC INTEGER,$BOOK_COUNT INTEGER,$DESCRIPTION TEXT  );")
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }


    /**
     * Reads columns by name, so column order does not matter; isPublic is true only when the
     * stored integer is exactly 1. Fields are set through listData?., so nothing is filled if the
     * new model has no listData.
     */
    fun cursorToModel(cursor: Cursor): DashboardBookListModel {
        val item = DashboardBookListModel()
        item.listData?.id = cursor.getString(cursor.getColumnIndex(CARD_ID))
        item.listData?.title = cursor.getString(cursor.getColumnIndex(CARD_NAME))
        item.listData?.description = cursor.getString(cursor.getColumnIndex(DESCRIPTION))
        item.listData?.bookCount = cursor.getInt(cursor.getColumnIndex(BOOK_COUNT))
        item.listData?.isPublic = cursor.getInt(cursor.getColumnIndex(IS_PUBLIC)) == 1
        return item
    }

    /**
     * Empties the table with raw SQL and swallows any exception, unlike deleteAllItem, which lets
     * errors propagate.
     */
    fun deleteTable() {
        try {
            val db = this.writableDatabase;
            db.execSQL("delete from $TABLE_NAME");
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    fun insertToDB(item: DashboardBookListModel.ListDataModel?) {
        try {
            val db = this.writableDatabase;
            val cv = ContentValues();
            cv.put(CARD_ID, item!!.id);
            cv.put(CARD_NAME, item.title);
            // A Boolean put into the INTEGER column is stored as 1 or 0, matching the == 1 check
            // in cursorToModel.
            cv.put(IS_PUBLIC, item.isPublic);
            cv.put(BOOK_COUNT, item.bookCount);
            cv.put(DESCRIPTION, item.description);

            // Upsert by cardId: if a row with id "a1" exists, every row with that cardId is
            // updated, otherwise a new row is inserted. A null item or id throws here and is
            // caught below, so nothing is written.
            if (isListExists(item.id!!)) {
                db?.update(TABLE_NAME, cv, "$CARD_ID = ?", arrayOf(item.id));
            } else {
                db?.insert(TABLE_NAME, null, cv);
            }
            db.close();
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the name from the first matching row, or an empty string when no row has that id.
     */
    fun getListTitle(id: String): String {
        val db = this.readableDatabase;
        val c: Cursor? = db.rawQuery("SELECT $CARD_NAME FROM $TABLE_NAME  where $CARD_ID = ?", arrayOf(id));
        if (c != null && c.count > 0) {
            c.moveToFirst()
            val result = c.getString(c.getColumnIndex(CARD_NAME))
            c.close()
            return result
        }
        c?.close()
        return ""
    }

    /**
     * An empty id is reported as absent without querying; otherwise the result is true when at
     * least one row matches.
     */
    fun isListExists(id: String): Boolean {
        if (id.isEmpty())
            return false
        val db = this.readableDatabase;
        val c: Cursor? = db.rawQuery("SELECT * FROM $TABLE_NAME  where $CARD_ID = ?", arrayOf(id));
        if (c != null && c.count == 0) {
            c.close()
            return false
        }
        c?.close()
        return true
    }

    fun deleteAllItem() {
        val db = this.writableDatabase;
        // The where clause "1" is true for every row, so all lists are deleted.
        db.delete(TABLE_NAME, "1", null);
        db.close()
    }
    fun deleteItem(listId:String) {
        val db = this.writableDatabase;
        db.delete(TABLE_NAME,"$CARD_ID=?", arrayOf(listId));
        db.close()
    }


    /**
     * Builds one model per row in query order and returns an empty list when the table has no
     * rows.
     */
    fun getAll(): ArrayList<DashboardBookListModel> {
        val list: ArrayList<DashboardBookListModel> = ArrayList();
        val db = this.readableDatabase;
        val c = db.rawQuery("SELECT * FROM $TABLE_NAME ", null);
        if (c != null && c.count != 0 && c.moveToFirst()) {
            do {
                val item: DashboardBookListModel = cursorToModel(c);
                list.add(item);
            } while (c.moveToNext());
        }
        c?.close();
        db.close();
        return list;
    }

}
