/*
 * Gives every media-track table the same layout and the same storage steps. put serialises the
 * whole track with Gson into the data column beside the key columns, and select reads back only
 * that column to rebuild the tracks. Subclasses pass their table name and call put, select,
 * byUniqId and remove. The constructor creates the table at once because several tables share one
 * database file, and onCreate runs only when that file is first made.
 */
package fennodor.bookModule.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;

import fennodor.bookModule.model.MediaTrack;

/**
 * Base of the media-track tables in the shared "bks.db" (version 10): each row keys a track by its
 * uniqId and bookId and keeps the whole track as JSON. Values go to SQL as parameters.
 */
public abstract class TrackTable extends SQLiteOpenHelper {
    private static final Gson GSON = new Gson();
    protected final String table;

    protected TrackTable(Context context, String table) {
        super(context, BooksSQLiteHelper.DB_NAME, null, BooksSQLiteHelper.DB_VERSION);
        this.table = table;
        getWritableDatabase().execSQL(createSql());
    }

    private String createSql() {
        return "CREATE TABLE IF NOT EXISTS " + table + "(uniqId TEXT PRIMARY KEY, bookId TEXT, trackId TEXT, " +
                "trackIndex INTEGER, modified INTEGER, data TEXT)";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    protected void put(MediaTrack track) {
        if (track == null) return;
        ContentValues c = new ContentValues();
        c.put("uniqId", track.getUniqId());
        c.put("bookId", track.getBookId());
        c.put("trackId", track.getTrackId());
        c.put("trackIndex", track.getIndex());
        // modified is the time of the last put, so any save moves the row to the end of a query
        // ordered by modified.
        c.put("modified", System.currentTimeMillis());
        c.put("data", GSON.toJson(track));
        // CONFLICT_REPLACE deletes any row with the same uniqId before inserting, so put both adds
        // a track and overwrites it.
        getWritableDatabase().insertWithOnConflict(table, null, c, SQLiteDatabase.CONFLICT_REPLACE);
    }

    protected ArrayList<MediaTrack> select(String where, String[] args, String order) {
        ArrayList<MediaTrack> list = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT data FROM " + table + " WHERE " + where + " ORDER BY " + order, args);
        try {
            while (c.moveToNext()) {
                MediaTrack t = GSON.fromJson(c.getString(0), MediaTrack.class);
                // Rows whose data Gson reads as null are skipped instead of being added as null
                // entries.
                if (t != null) list.add(t);
            }
        } finally {
            c.close();
        }
        return list;
    }

    protected MediaTrack byUniqId(String uniqId) {
        if (uniqId == null) return null;
        // uniqId is the primary key, so at most one row matches and the order clause does not
        // change the result.
        ArrayList<MediaTrack> l = select("uniqId=?", new String[]{uniqId}, "trackIndex");
        return l.isEmpty() ? null : l.get(0);
    }

    public Boolean isInList(String uniqId) {
        return byUniqId(uniqId) != null;
    }

    protected void remove(String uniqId) {
        if (uniqId == null) return;
        getWritableDatabase().delete(table, "uniqId=?", new String[]{uniqId});
    }
}
