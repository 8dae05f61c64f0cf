/*
 * Holds the download queue in the DownloadQueue table, one row per track keyed by uniqId. Queuing
 * a track that is already there replaces its row and sets its modified time anew, which moves it
 * to the end of getQueue's order; deleteFromQueue does nothing for a null id.
 */
package fennodor.bookModule.databases;

import android.content.Context;

import java.util.ArrayList;

import fennodor.bookModule.model.MediaTrack;

/** Tracks waiting for or being downloaded. */
public class DownloadQueueTableHelper extends TrackTable {
    private static DownloadQueueTableHelper instance;

    private DownloadQueueTableHelper(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context, "DownloadQueue");
    }

    public static synchronized DownloadQueueTableHelper getInstance(Context context) {
        if (instance == null) instance = new DownloadQueueTableHelper(context);
        return instance;
    }

    public void insertToDB(MediaTrack track) {
        put(track);
    }

    public void deleteFromQueue(String uniqId) {
        remove(uniqId);
    }

    /** Queued tracks, oldest first. */
    public ArrayList<MediaTrack> getQueue() {
        // 1=1 matches every row, so the whole queue is returned.
        return select("1=1", null, "modified");
    }
}
