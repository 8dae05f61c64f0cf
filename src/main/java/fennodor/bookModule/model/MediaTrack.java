/*
 * Holds one track's book details, file details and playback progress. The JSON constructor fills
 * the book fields from one object and the file fields from another, letting each missing key fall
 * back to an empty string, zero or false. It then builds uniqId from the book id and the file
 * index. getCoverImageUrl prefers a cover file on disk over the stored web address, and
 * humanReadableByteCount turns a byte count such as fileSize into display text. The rest are plain
 * accessors, and coverImage is the one field that serialisation skips.
 */
package fennodor.bookModule.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.fennodor.helpers.StaticMethods;

import org.json.JSONObject;

import java.io.File;
import java.util.Locale;

/**
 * One audio or video file (track) of a product. Built from the "file/list" response (the book
 * object and one of its files) and stored in the track tables (CoreBookTableHelper,
 * RecentPlayTableHelper, DownloadQueueTableHelper). Gson-serialisable (passed between screens).
 */
public class MediaTrack {
    private String bookId = "";
    private String trackId = "";
    private String uniqId = "";
    private String uniqName = "";
    /**
     * The file's position as the server numbers it. It is 0 when the file object has no "index",
     * and it also gives the suffix of uniqId.
     */
    private int index;
    private String trackName = "";
    private String bookName = "";
    private String bookImage = "";
    private String narrator = "";
    private String author = "";
    /**
     * Kept as the server's string, and "0" when the key is absent. Nothing in this class parses
     * it.
     */
    private String duration = "0";
    private long fileSize;
    private String fileUrl = "";
    /**
     * Unlike the other strings, this one starts null, and the JSON constructor never sets it.
     */
    private String downloadUrl;
    private float audioProgress;
    private int audioProgressSec;
    /**
     * Boxed, so the setter can store null, unlike the int fields. It starts at 0.
     */
    private Integer bufferPercent = 0;
    private boolean sample;
    private boolean useInSub;
    /**
     * transient, so both Java serialisation and Gson leave the bitmap out. A copy rebuilt from
     * serialised form has no cover image until one is set again.
     */
    private transient Bitmap coverImage;

    public MediaTrack() {
    }

    /**
     * book: the response's "book" object {id, title, image, author, narrator, is_sample?};
     * file: one entry of "files" {id, title, index, duration (seconds), size, url, name?}.
     */
    public MediaTrack(JSONObject book, JSONObject file) {
        // A null book leaves every book field at its default, so uniqId becomes "_" followed by
        // the index.
        if (book != null) {
            // The "book_id" lookup is evaluated every time, but its value is used only when "id"
            // is absent. If neither key exists, the id is empty.
            bookId = book.optString("id", book.optString("book_id", ""));
            bookName = book.optString("title", "");
            bookImage = book.optString("image", "");
            author = book.optString("author", "");
            narrator = book.optString("narrator", "");
            sample = book.optBoolean("is_sample", false);
        }
        if (file != null) {
            trackId = file.optString("id", "");
            trackName = file.optString("title", "");
            index = file.optInt("index", 0);
            // optString turns a numeric value into its text, so a duration of 125 is stored as
            // "125".
            duration = file.optString("duration", "0");
            fileSize = file.optLong("size", 0L);
            fileUrl = file.optString("url", "");
            uniqName = file.optString("name", "");
        }
        // Example: book "12" with file index 3 gives "12_3". It is computed only here, so
        // setBookId and setIndex leave it unchanged.
        uniqId = bookId + "_" + index;
    }

    /** Where the cover of the book is kept once downloaded, else its web address. */
    public String getCoverImageUrl(Context context, String id) {
        // The folder comes from the id argument, not from this track's bookId, so a caller can
        // look up another book's cover.
        File local = new File(StaticMethods.getAudioBookPath(id), "cover.jpg");
        if (local.isFile()) return local.getAbsolutePath();
        return bookImage;
    }

    /**
     * Example: 1536 bytes with si false gives unit 1024 and exp 1, so the prefix is "Ki" and the
     * result is "1.5 KiB". With si true the result is "1.5 kB". Counts below the unit are printed
     * whole, such as "999 B".
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        // The floor of the logarithm in base unit, which is the number of times the unit fits as a
        // power. It picks the prefix and the divisor below.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        // exp starts at 1, so the index is exp minus 1. SI uses a lowercase "k", and binary units
        // add "i".
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        // Locale.ENGLISH keeps a "." as the decimal mark and ASCII digits, whatever the device
        // locale is.
        return String.format(Locale.ENGLISH, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    public String getBookId() { return bookId; }
    public void setBookId(String v) { bookId = v; }
    public String getTrackId() { return trackId; }
    public void setTrackId(String v) { trackId = v; }
    public String getUniqId() { return uniqId; }
    public void setUniqId(String v) { uniqId = v; }
    public String getUniqName() { return uniqName; }
    public void setUniqName(String v) { uniqName = v; }
    public int getIndex() { return index; }
    public void setIndex(int v) { index = v; }
    public String getTrackName() { return trackName; }
    public void setTrackName(String v) { trackName = v; }
    public String getBookName() { return bookName; }
    public void setBookName(String v) { bookName = v; }
    public String getBookImage() { return bookImage; }
    public void setBookImage(String v) { bookImage = v; }
    public String getNarrator() { return narrator; }
    public void setNarrator(String v) { narrator = v; }
    public String getAuthor() { return author; }
    public void setAuthor(String v) { author = v; }
    public String getDuration() { return duration; }
    public void setDuration(String v) { duration = v; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long v) { fileSize = v; }
    public String getFileUrl() { return fileUrl; }
    public void setFileUrl(String v) { fileUrl = v; }
    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String v) { downloadUrl = v; }
    public float getAudioProgress() { return audioProgress; }
    public void setAudioProgress(float v) { audioProgress = v; }
    public int getAudioProgressSec() { return audioProgressSec; }
    public void setAudioProgressSec(int v) { audioProgressSec = v; }
    public Integer getBufferPercent() { return bufferPercent; }
    public void setBufferPercent(Integer v) { bufferPercent = v; }
    public boolean isSample() { return sample; }
    public void setSample(boolean v) { sample = v; }
    public boolean isUseInSub() { return useInSub; }
    public void setUseInSub(boolean v) { useInSub = v; }
    public Bitmap getCoverImage() { return coverImage; }
    public void setCoverImage(Bitmap v) { coverImage = v; }
}
