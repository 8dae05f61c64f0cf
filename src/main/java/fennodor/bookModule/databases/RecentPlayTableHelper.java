/*
 * Keeps at most one row per book in the RecentPlay table. insertAudio deletes the book's rows
 * before saving the new track, and getLastTrack reads back the row with the newest modified time.
 * Callers use the single instance from getInstance.
 */
package fennodor.bookModule.databases;

import android.content.Context;

import java.util.ArrayList;

import fennodor.bookModule.model.MediaTrack;

/** The last track played of each audio/video product (one row per book). */
public class RecentPlayTableHelper extends TrackTable {
    private static RecentPlayTableHelper instance;

    private RecentPlayTableHelper(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context, "RecentPlay");
    }

    public static synchronized RecentPlayTableHelper getInstance(Context context) {
        if (instance == null) instance = new RecentPlayTableHelper(context);
        return instance;
    }

    /** Stores track as the book's last played track (replacing the previous one). */
    public void insertAudio(MediaTrack track, int index) {
        if (track == null) return;
        track.setIndex(index);
        // Rows are keyed by uniqId, so saving a different track of the same book would otherwise
        // add a second row; deleting by bookId first keeps one row per book.
        getWritableDatabase().delete(table, "bookId=?", new String[]{track.getBookId()});
        put(track);
    }

    /** The book's last played track, or an empty track (bookId "") when none was played. */
    public MediaTrack getLastTrack(String bookId) {
        ArrayList<MediaTrack> l = select("bookId=?", new String[]{bookId == null ? "" : bookId}, "modified DESC");
        return l.isEmpty() ? new MediaTrack() : l.get(0);
    }
}
