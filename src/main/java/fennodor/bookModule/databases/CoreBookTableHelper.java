/*
 * Stores the tracks of each book in the AudioTracks table through TrackTable, one row per uniqId
 * holding the whole MediaTrack. Callers take the single instance from getInstance, add tracks with
 * insertAudio, which writes the list position into the track, and refresh them from the server
 * with updateAudioRecord. The narrower updates go through merge, which changes only the chosen
 * fields of the stored row, and updateUniqName records a downloaded file's name on a stored track.
 */
package fennodor.bookModule.databases;

import android.content.Context;

import java.util.ArrayList;

import fennodor.bookModule.model.MediaTrack;

/** The tracks (files) of the user's audio/video products, with their local progress and download state. */
public class CoreBookTableHelper extends TrackTable {
    /**
     * Made on the first getInstance call under the class lock, and it holds the application
     * context whenever that is non-null rather than the caller's Context.
     */
    private static CoreBookTableHelper instance;

    private CoreBookTableHelper(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context, "AudioTracks");
    }

    public static synchronized CoreBookTableHelper getInstance(Context context) {
        if (instance == null) instance = new CoreBookTableHelper(context);
        return instance;
    }

    /** The book's tracks in their list order. */
    public ArrayList<MediaTrack> getAudioList(String bookId) {
        // A null bookId is queried as an empty string instead of a null argument; rows come back
        // sorted by the index that insertAudio stored.
        return select("bookId=?", new String[]{bookId == null ? "" : bookId}, "trackIndex");
    }

    /** The stored track, or an empty track (bookId "") when there is none. */
    public MediaTrack getUniqueTrackFile(String uniqId) {
        MediaTrack t = byUniqId(uniqId);
        return t == null ? new MediaTrack() : t;
    }

    public Boolean isInList(MediaTrack track) {
        return track != null && isInList(track.getUniqId());
    }

    public void insertAudio(MediaTrack track, int index) {
        if (track == null) return;
        track.setIndex(index);
        put(track);
    }

    /** Refreshes a stored track from the server's list, keeping its local progress and download state. */
    public void updateAudioRecord(MediaTrack track) {
        if (track == null) return;
        MediaTrack old = byUniqId(track.getUniqId());
        if (old != null) {
            // Name and URL come from the stored row only where the server sent none, but stored
            // progress always replaces the server's, so a refresh keeps how far the user got.
            if (track.getUniqName() == null || track.getUniqName().isEmpty()) track.setUniqName(old.getUniqName());
            if (track.getDownloadUrl() == null) track.setDownloadUrl(old.getDownloadUrl());
            track.setAudioProgress(old.getAudioProgress());
            track.setAudioProgressSec(old.getAudioProgressSec());
        }
        put(track);
    }

    private void merge(MediaTrack track, boolean progress, boolean url) {
        if (track == null) return;
        MediaTrack stored = byUniqId(track.getUniqId());
        if (stored == null) {
            put(track);
            return;
        }
        if (progress) {
            stored.setAudioProgress(track.getAudioProgress());
            stored.setAudioProgressSec(track.getAudioProgressSec());
        }
        // The URL is copied even when it is null, unlike in updateAudioRecord.
        if (url) stored.setDownloadUrl(track.getDownloadUrl());
        put(stored);
    }

    public void updateLastProgress(MediaTrack track) {
        merge(track, true, false);
    }

    public void updateAudioRecentPlay(MediaTrack track) {
        merge(track, true, false);
    }

    public void updateTrackDownloadUrl(MediaTrack track) {
        merge(track, false, true);
    }

    /** Records the file name of a downloaded track (the track then counts as downloaded). */
    public void updateUniqName(String uniqId, String uniqName) {
        MediaTrack stored = byUniqId(uniqId);
        if (stored == null) return;
        stored.setUniqName(uniqName);
        put(stored);
    }
}
