/*
 * Stores reading sessions locally and hands them back for upload. addBookStudyStateToDB inserts
 * one row per session. getBookStudyStates reads all rows in ID order and keeps each row's ID.
 * deleteStudyStates removes every row up to the ID of the last session in a list that was read, so
 * sessions stored after that read stay for the next round. Each call opens its own Helper, which
 * shares the database name and version of BooksSQLiteHelper and makes sure the table exists.
 */
package fennodor.bookModule.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import fennodor.bookModule.databases.BooksSQLiteHelper;

/**
 * One reading session (start/end percentage and time) waiting to be sent to the server. Sessions
 * are kept in the table "StudyState" of the shared "bks.db" (version 10).
 */
public class StudyState {
    /**
     * The row ID. It is filled only when rows are read back, and deleteStudyStates uses it. A
     * session built in code keeps 0 here even after it is inserted.
     */
    private long id;
    private String bookId = "";
    private boolean sample;
    private float startPercentage;
    private float endPercentage;
    private long startDate;
    private long endDate;

    public StudyState() {
    }

    public String getBookId() { return bookId; }
    public void setBookId(String v) { bookId = v; }
    public boolean isSample() { return sample; }
    public void setSample(boolean v) { sample = v; }
    public float getStartPercentage() { return startPercentage; }
    public void setStartPercentage(float v) { startPercentage = v; }
    public float getEndPercentage() { return endPercentage; }
    public void setEndPercentage(float v) { endPercentage = v; }
    public long getStartDate() { return startDate; }
    public void setStartDate(long v) { startDate = v; }
    public long getEndDate() { return endDate; }
    public void setEndDate(long v) { endDate = v; }

    private static final String TABLE = "StudyState";
    /**
     * AUTOINCREMENT keeps IDs rising and never reuses the ID of a deleted row. Ordering by ID is
     * therefore insertion order, which the delete by "ID <= ?" depends on.
     */
    private static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE + "(ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "bookId TEXT, isSample INTEGER, startPercentage REAL, endPercentage REAL, startDate INTEGER, endDate INTEGER)";

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, BooksSQLiteHelper.DB_NAME, null, BooksSQLiteHelper.DB_VERSION);
            // The database file may already exist at this version, created by another helper. In
            // that case onCreate below is not called, so the table is created here if it is
            // missing.
            getWritableDatabase().execSQL(CREATE);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE);
        }

        /**
         * Upgrades leave this table alone. The constructor's CREATE IF NOT EXISTS still adds it
         * when it is absent.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public static void addBookStudyStateToDB(Context context, StudyState state) {
        // A null context or session is ignored without writing anything.
        if (context == null || state == null) return;
        ContentValues c = new ContentValues();
        c.put("bookId", state.bookId);
        // SQLite has no boolean type, so the flag is stored as 1 or 0 and read back with == 1.
        c.put("isSample", state.sample ? 1 : 0);
        c.put("startPercentage", state.startPercentage);
        c.put("endPercentage", state.endPercentage);
        c.put("startDate", state.startDate);
        c.put("endDate", state.endDate);
        new Helper(context).getWritableDatabase().insert(TABLE, null, c);
    }

    /** Every stored session, oldest first. */
    public static ArrayList<StudyState> getBookStudyStates(Context context) {
        ArrayList<StudyState> list = new ArrayList<>();
        // Without a context the result is an empty list, and deleteStudyStates then does nothing
        // with it.
        if (context == null) return list;
        Cursor c = new Helper(context).getReadableDatabase().rawQuery(
                "SELECT bookId, isSample, startPercentage, endPercentage, startDate, endDate, ID FROM " + TABLE + " ORDER BY ID", null);
        try {
            while (c.moveToNext()) {
                StudyState s = new StudyState();
                s.bookId = c.getString(0);
                s.sample = c.getInt(1) == 1;
                s.startPercentage = c.getFloat(2);
                s.endPercentage = c.getFloat(3);
                s.startDate = c.getLong(4);
                s.endDate = c.getLong(5);
                // The ID is kept so that a later deleteStudyStates on this list knows how far to
                // delete.
                s.id = c.getLong(6);
                list.add(s);
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            c.close();
        }
        return list;
    }

    /** Deletes the sessions that were read into sent (oldest first), not those stored since. */
    public static void deleteStudyStates(Context context, ArrayList<StudyState> sent) {
        // The last entry's ID is a high-water mark. Example: the sessions read have IDs 3, 4 and
        // 5, and session 6 is stored during the upload. Deleting ID <= 5 keeps session 6. An empty
        // list deletes nothing.
        if (context == null || sent.isEmpty()) return;
        new Helper(context).getWritableDatabase().delete(TABLE, "ID <= ?",
                new String[]{String.valueOf(sent.get(sent.size() - 1).id)});
    }
}
