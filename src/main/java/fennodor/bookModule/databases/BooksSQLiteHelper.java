/*
 * Stores the user's library in the Books table of bks.db and converts rows to HoldBook objects and
 * back. Writes build ContentValues, using catalogueValues for what the server knows plus
 * per-method columns for local state, and apply them by bookId through update. The single-flag
 * readers go through flag. The list readers hand a WHERE clause to query, which sorts
 * newest-modified first and, given an offset, returns one page of PAGE_SIZE rows, while the count
 * methods pass the same clauses to count. Text columns that are absent or NULL read back as "",
 * and absent numbers read back as 0.
 */
package fennodor.bookModule.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fennodor.models.ActionHandleModel;
import com.google.gson.Gson;

import java.util.ArrayList;

import fennodor.bookModule.model.HoldBook;

/**
 * The user's local library: one row per product (user books, downloaded samples, plan books) in the
 * table "Books" of the shared "bks.db" (version 10, like the other helpers on that file). The table
 * is created in the constructor too, because onCreate runs only for the first helper that opens
 * the file. All values go to SQL as parameters.
 */
public class BooksSQLiteHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "bks.db";
    public static final int DB_VERSION = 10;
    public static final String TABLE = "Books";
    /** Page size of the paged list queries (offset != null). */
    public static final int PAGE_SIZE = 30;

    /**
     * bookId is UNIQUE, which is what lets addBook's CONFLICT_REPLACE swap out an existing row
     * with the same bookId; ID also breaks ties in query's ordering.
     */
    private static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE + "(" +
            "ID INTEGER PRIMARY KEY AUTOINCREMENT, bookId TEXT UNIQUE, name TEXT, author TEXT, narrator TEXT, composer TEXT, " +
            "translator TEXT, image TEXT, imageSquare TEXT, publisher TEXT, subtitle TEXT, channelName TEXT, price TEXT, " +
            "fileName TEXT, path TEXT, pk TEXT, raps TEXT, crc TEXT, sampleCrc TEXT, format TEXT, contentType TEXT, " +
            "RTL INTEGER, favorites INTEGER, reading INTEGER, hasRead INTEGER, readPercentage INTEGER, readPosition REAL, " +
            "lastIndex INTEGER, percentSpain TEXT, lastReadTime INTEGER, lastModify INTEGER, isDeliveredToServer INTEGER, " +
            "isGetSyncFromServer INTEGER, free INTEGER, bought INTEGER, isPlusMode INTEGER, isSubMode INTEGER, " +
            "inMyPlan INTEGER, isPrime INTEGER, syncBookState TEXT, subscriptionBookState TEXT, isUserBook INTEGER, " +
            "audioTotalPercent INTEGER, lastTrackId TEXT, lastTrackPosition INTEGER, duration TEXT, handleModel TEXT)";

    /**
     * A row with no format counts as text. The NULL test is needed because NOT IN on a NULL format
     * yields NULL, which WHERE treats as false. An empty format also counts as text.
     */
    private static final String TEXT_FORMATS = "(format IS NULL OR lower(format) NOT IN ('audio','video'))";

    public BooksSQLiteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // IF NOT EXISTS makes this harmless when onCreate has just run; the call also opens, and
        // if needed creates, the file on the constructing thread.
        getWritableDatabase().execSQL(CREATE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ------------------------------------------------------------------ rows <-> books

    private static int b(boolean v) {
        return v ? 1 : 0;
    }

    /** Values of a book as the server or a screen knows it (local reading state not included). */
    private static ContentValues catalogueValues(HoldBook book) {
        // Leaves out pk, isUserBook and the reading-state columns, so the update methods that use
        // it keep what the device recorded. crc values are stored as decimal text, which lng reads
        // back as a number.
        ContentValues c = new ContentValues();
        c.put("bookId", book.getBookId());
        c.put("name", book.getBookName());
        c.put("author", book.getAuthor());
        c.put("narrator", book.getNarrator());
        c.put("composer", book.getComposer());
        c.put("translator", book.getTranslator());
        c.put("image", book.getCover());
        c.put("imageSquare", book.getImageSquare());
        c.put("publisher", book.getPublisher());
        c.put("subtitle", book.getSubtitle());
        c.put("channelName", book.getChannelName());
        c.put("price", book.getPrice());
        c.put("fileName", book.getFileName());
        c.put("path", book.getPath());
        c.put("raps", book.getRaps());
        c.put("crc", String.valueOf(book.getCrc()));
        c.put("sampleCrc", String.valueOf(book.getSampleCrc()));
        c.put("format", book.getFormat());
        c.put("contentType", book.getContentType());
        c.put("RTL", b(book.RTL));
        c.put("favorites", b(book.isFavorite()));
        c.put("free", b(book.isFree()));
        c.put("bought", b(book.isBought()));
        c.put("isPlusMode", b(book.isPlusMode()));
        c.put("isSubMode", b(book.isSubMode()));
        c.put("inMyPlan", b(book.isInMyPlan()));
        c.put("isPrime", b(book.isPrime()));
        c.put("syncBookState", book.getSyncBookState());
        c.put("duration", book.getDuration());
        // A null model stays SQL NULL; otherwise it is stored as Gson JSON for fromCursor to parse
        // back.
        c.put("handleModel", book.getHandleModel() == null ? null : new Gson().toJson(book.getHandleModel()));
        return c;
    }

    private static String str(Cursor c, String col) {
        int i = c.getColumnIndex(col);
        // Example: a column absent from the result (index -1) and a NULL value both give "".
        return i < 0 || c.isNull(i) ? "" : c.getString(i);
    }

    private static int num(Cursor c, String col) {
        int i = c.getColumnIndex(col);
        // An index of -1 means the column is absent from the result, which reads as 0.
        return i < 0 ? 0 : c.getInt(i);
    }

    private static long lng(Cursor c, String col) {
        int i = c.getColumnIndex(col);
        if (i < 0 || c.isNull(i)) return 0;
        // Any failure reading the value gives 0, so one bad value does not stop the whole row from
        // loading.
        try {
            return c.getLong(i);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Reads every column by name, so their order in CREATE does not matter. pk goes into the field
     * set by setFdpp, the reverse of what addBook writes.
     */
    private static HoldBook fromCursor(Cursor c) {
        HoldBook book = new HoldBook();
        book.setBookId(str(c, "bookId"));
        book.setBookName(str(c, "name"));
        book.setAuthor(str(c, "author"));
        book.setNarrator(str(c, "narrator"));
        book.setComposer(str(c, "composer"));
        book.setTranslator(str(c, "translator"));
        book.setCover(str(c, "image"));
        book.setImageSquare(str(c, "imageSquare"));
        book.setPublisher(str(c, "publisher"));
        book.setSubtitle(str(c, "subtitle"));
        book.setChannelName(str(c, "channelName"));
        book.setPrice(str(c, "price"));
        book.setFileName(str(c, "fileName"));
        book.setPath(str(c, "path"));
        book.setFdpp(str(c, "pk"));
        book.setRaps(str(c, "raps"));
        book.setCrc(lng(c, "crc"));
        book.setSampleCrc(lng(c, "sampleCrc"));
        book.setFormat(str(c, "format"));
        book.setContentType(str(c, "contentType"));
        book.RTL = num(c, "RTL") == 1;
        book.setFavorite(num(c, "favorites") == 1);
        book.setReading(num(c, "reading") == 1);
        book.setHasRead(num(c, "hasRead") == 1);
        book.setReadPercentage(num(c, "readPercentage"));
        int rp = c.getColumnIndex("readPosition");
        book.setReadPosition(rp < 0 ? 0f : c.getFloat(rp));
        book.setLastIndex(num(c, "lastIndex"));
        book.setPercentSpain(str(c, "percentSpain"));
        book.setLastReadTime(lng(c, "lastReadTime"));
        book.setLastModify(lng(c, "lastModify"));
        book.setDeliveredToServer(num(c, "isDeliveredToServer") == 1);
        book.setGetSyncFromServer(num(c, "isGetSyncFromServer") == 1);
        book.setFree(num(c, "free") == 1);
        book.setBought(num(c, "bought") == 1);
        book.setPlusMode(num(c, "isPlusMode") == 1);
        book.setSubMode(num(c, "isSubMode") == 1);
        book.setInMyPlan(num(c, "inMyPlan") == 1);
        book.setPrime(num(c, "isPrime") == 1);
        book.setSyncBookState(str(c, "syncBookState"));
        book.setIsUserBook(num(c, "isUserBook"));
        book.setDuration(str(c, "duration"));
        // An absent or NULL column gives "" here, for which Gson returns null, so the book then
        // has no handle model.
        book.setHandleModel(new Gson().fromJson(str(c, "handleModel"), ActionHandleModel.class));
        return book;
    }

    private ArrayList<HoldBook> query(String where, String[] args, Integer offset) {
        ArrayList<HoldBook> list = new ArrayList<>();
        // Sorting by lastModify DESC and then ID DESC puts the latest change first and, among
        // equal times, the later-inserted row.
        String sql = "SELECT * FROM " + TABLE + (where == null ? "" : " WHERE " + where) + " ORDER BY lastModify DESC, ID DESC";
        String[] all = args;
        if (offset != null) {
            // Page values go after the caller's arguments to match the placeholder order. For
            // example, args {"x"} with offset 60 become {"x", "30", "60"}, which returns rows 61
            // to 90.
            sql += " LIMIT ? OFFSET ?";
            int n = args == null ? 0 : args.length;
            all = new String[n + 2];
            if (args != null) System.arraycopy(args, 0, all, 0, n);
            all[n] = String.valueOf(PAGE_SIZE);
            all[n + 1] = String.valueOf(offset);
        }
        Cursor c = getReadableDatabase().rawQuery(sql, all);
        try {
            while (c.moveToNext()) list.add(fromCursor(c));
        } finally {
            // Closed in finally so that a failure while building books does not leave the cursor
            // open.
            c.close();
        }
        return list;
    }

    private long count(String where, String[] args) {
        // A null where counts every row.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, where, args);
    }

    private int update(String bookId, ContentValues values) {
        // A null bookId writes nothing and reports 0. Otherwise the result is the number of rows
        // changed, at most one because bookId is UNIQUE.
        if (bookId == null) return 0;
        return getWritableDatabase().update(TABLE, values, "bookId=?", new String[]{bookId});
    }

    private boolean flag(String bookId, String column) {
        if (bookId == null) return false;
        // column is put into the SQL text, so callers pass fixed column names; only the bookId
        // travels as a parameter.
        Cursor c = getReadableDatabase().rawQuery("SELECT " + column + " FROM " + TABLE + " WHERE bookId=?", new String[]{bookId});
        try {
            // No row, or a value other than 1, gives false.
            return c.moveToFirst() && c.getInt(0) == 1;
        } finally {
            c.close();
        }
    }

    // ------------------------------------------------------------------ writes

    /** Inserts a book; isUserBook 1 = a book of the user's library (from the sync), 0 = sample etc. */
    public long addBook(HoldBook book, int isUserBook) {
        // A row with the same bookId is replaced whole. Columns not set here (audioTotalPercent,
        // lastTrackId, lastTrackPosition, subscriptionBookState) become NULL again, and the row
        // gets a new ID.
        ContentValues c = catalogueValues(book);
        c.put("pk", book.getFdpp());
        c.put("isUserBook", isUserBook);
        c.put("reading", b(book.isReading()));
        c.put("hasRead", b(book.isHasRead()));
        c.put("readPercentage", book.getReadPercentage());
        c.put("readPosition", book.getReadPosition());
        c.put("lastIndex", book.getLastIndex());
        c.put("percentSpain", book.getPercentSpain());
        c.put("lastReadTime", book.getLastReadTime());
        // A zero lastModify becomes the current time in whole seconds; integer division drops the
        // milliseconds, so 5,250 ms gives 5.
        c.put("lastModify", book.getLastModify() == 0 ? System.currentTimeMillis() / 1000 : book.getLastModify());
        // A new row counts as delivered, so getAllUnDeliveredBooks skips it until
        // updateDeliveryStatus sets the flag to false.
        c.put("isDeliveredToServer", 1);
        c.put("isGetSyncFromServer", 0);
        // Returns the row ID, or -1 when the insert fails.
        return getWritableDatabase().insertWithOnConflict(TABLE, null, c, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Refreshes a stored book from the server's data; the local password and reading state stay. */
    public int updateBook(HoldBook book) {
        // Only an existing row changes: with no row for this bookId nothing is inserted and 0
        // comes back. An empty password from the book leaves the stored pk alone.
        ContentValues c = catalogueValues(book);
        c.put("isUserBook", 1);
        if (book.getFdpp() != null && !book.getFdpp().isEmpty()) c.put("pk", book.getFdpp());
        return update(book.getBookId(), c);
    }

    /** Refreshes the catalogue data of a stored book without changing whose book it is. */
    public int updateBookInfo(HoldBook book) {
        // Same as updateBook except that isUserBook is left as stored; a missing row again gives 0
        // and no insert.
        ContentValues c = catalogueValues(book);
        if (book.getFdpp() != null && !book.getFdpp().isEmpty()) c.put("pk", book.getFdpp());
        return update(book.getBookId(), c);
    }

    public int deleteBook(String bookId) {
        if (bookId == null) return 0;
        // Returns the number of rows removed, 0 or 1, since bookId is UNIQUE.
        return getWritableDatabase().delete(TABLE, "bookId=?", new String[]{bookId});
    }

    public void updateFileName(String bookId, String fileName) {
        ContentValues c = new ContentValues();
        c.put("fileName", fileName);
        update(bookId, c);
    }

    public void updatePass(String bookId, String pass) {
        ContentValues c = new ContentValues();
        c.put("pk", pass);
        update(bookId, c);
    }

    public void updateFavorites(String bookId, boolean favorite) {
        ContentValues c = new ContentValues();
        c.put("favorites", b(favorite));
        update(bookId, c);
    }

    public void setPrime(HoldBook book) {
        if (book == null) return;
        // The in-memory book is marked even when no stored row matches its bookId.
        book.setPrime(true);
        ContentValues c = new ContentValues();
        c.put("isPrime", 1);
        update(book.getBookId(), c);
    }

    public void updateTimeModify(String bookId, long time) {
        ContentValues c = new ContentValues();
        // Both times get the same value, which also moves the book to the front of query's
        // ordering.
        c.put("lastModify", time);
        c.put("lastReadTime", time);
        update(bookId, c);
    }

    public void updateDeliveryStatus(String bookId, boolean delivered) {
        ContentValues c = new ContentValues();
        c.put("isDeliveredToServer", b(delivered));
        update(bookId, c);
    }

    public void updateGetSyncStatus(String bookId, boolean fetched) {
        ContentValues c = new ContentValues();
        c.put("isGetSyncFromServer", b(fetched));
        update(bookId, c);
    }

    /** Sets the reading / has-read flags; true when a stored row changed. */
    public boolean updateReadBookStatus(String bookId, boolean reading, boolean hasRead) {
        ContentValues c = new ContentValues();
        c.put("reading", b(reading));
        c.put("hasRead", b(hasRead));
        return update(bookId, c) > 0;
    }

    public void updateLastPosition(String bookId, int position) {
        ContentValues c = new ContentValues();
        // Widened to float so both overloads store the same type in readPosition.
        c.put("readPosition", (float) position);
        update(bookId, c);
    }

    public void updateLastPosition(String bookId, float position) {
        ContentValues c = new ContentValues();
        c.put("readPosition", position);
        update(bookId, c);
    }

    public void updateLastPercentSpain(String bookId, String percentSpain) {
        ContentValues c = new ContentValues();
        c.put("percentSpain", percentSpain);
        update(bookId, c);
    }

    public void updateLastPercentage(String bookId, int percentage) {
        ContentValues c = new ContentValues();
        c.put("readPercentage", percentage);
        update(bookId, c);
    }

    public void updateLastIndex(String bookId, int index) {
        ContentValues c = new ContentValues();
        c.put("lastIndex", index);
        update(bookId, c);
    }

    /** Percentage listened of an audio/video product. */
    public void updateAudioBookPercent(String bookId, int percent) {
        ContentValues c = new ContentValues();
        c.put("audioTotalPercent", percent);
        // Also written to readPercentage, because fromCursor does not read audioTotalPercent back.
        c.put("readPercentage", percent);
        update(bookId, c);
    }

    /** Last track and position (seconds) played of an audio/video product. */
    public void updateAudioLastPosition(String bookId, String trackId, int positionSec) {
        ContentValues c = new ContentValues();
        c.put("lastTrackId", trackId);
        c.put("lastTrackPosition", positionSec);
        // The seconds also go to percentSpain as text, so 95 becomes "95"; of these three columns,
        // fromCursor reads only percentSpain.
        c.put("percentSpain", String.valueOf(positionSec));
        update(bookId, c);
    }

    // ------------------------------------------------------------------ reads

    public Boolean isInListBookId(String bookId) {
        if (bookId == null) return false;
        // A null bookId answers false without querying.
        return count("bookId=?", new String[]{bookId}) > 0;
    }

    /** The stored book, or null when the library has no such book. */
    public HoldBook getBookWithID(String bookId) {
        if (bookId == null) return null;
        // bookId is UNIQUE, so the list holds at most one book.
        ArrayList<HoldBook> list = query("bookId=?", new String[]{bookId}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    public HoldBook getBook(String bookId) {
        return getBookWithID(bookId);
    }

    public Boolean isReadingBook(String bookId) {
        return flag(bookId, "reading");
    }

    public boolean isHasReadBook(String bookId) {
        return flag(bookId, "hasRead");
    }

    public boolean checkIsGetSyncFromServer(String bookId) {
        return flag(bookId, "isGetSyncFromServer");
    }

    public ArrayList<HoldBook> getAllUnDeliveredBooks() {
        // addBook writes 1, so a new row appears here only after updateDeliveryStatus sets the
        // flag to false, and a NULL flag never matches.
        return query("isDeliveredToServer=0", null, null);
    }

    /** Every stored row (null offset) or one page of them. */
    public ArrayList<HoldBook> getAllBooksTable(Integer offset) {
        return query(null, null, offset);
    }

    public ArrayList<HoldBook> getAllBooks(Integer offset) {
        return query(null, null, offset);
    }

    public ArrayList<HoldBook> getAllAudiBooks(Integer offset) {
        // Audio rows except podcasts; the NULL test keeps rows with no contentType, which the <>
        // comparison alone would drop.
        return query("lower(format)='audio' AND (contentType IS NULL OR lower(contentType)<>'podcast')", null, offset);
    }

    public ArrayList<HoldBook> getAllPodcastBooks(Integer offset) {
        // Matches on contentType alone, so an audio podcast is listed here and not among
        // audiobooks.
        return query("lower(contentType)='podcast'", null, offset);
    }

    public ArrayList<HoldBook> getAllVideoBooks(Integer offset) {
        return query("lower(format)='video'", null, offset);
    }

    public ArrayList<HoldBook> getAllTextBooks(Integer offset) {
        return query(TEXT_FORMATS, null, offset);
    }

    public ArrayList<HoldBook> getAllReadingBooks(Integer offset) {
        // A row with both flags set counts as finished and is left out.
        return query("reading=1 AND hasRead=0", null, offset);
    }

    public ArrayList<HoldBook> getAllHasReadBooks(Integer offset) {
        return query("hasRead=1", null, offset);
    }

    public ArrayList<HoldBook> getAllSubscriptionBooks(Integer offset) {
        // A row with either flag set appears once.
        return query("isSubMode=1 OR inMyPlan=1", null, offset);
    }

    /** Books being read, most recent first; format "" = every format. */
    public ArrayList<HoldBook> getReadingBooks(String format) {
        // lower on both sides makes the match case-insensitive, so "Audio" finds rows stored as
        // "audio".
        if (format == null || format.isEmpty()) return query("reading=1 AND hasRead=0", null, null);
        return query("reading=1 AND hasRead=0 AND lower(format)=lower(?)", new String[]{format}, null);
    }

    public ArrayList<HoldBook> getAllPlusBook() {
        // Unpaged, so it always returns the full list.
        return query("isPlusMode=1", null, null);
    }

    public long getAllAudiBooksCount() {
        // Uses the same clause as getAllAudiBooks, so this equals the size of its unpaged list;
        // the other counts pair with their lists in the same way.
        return count("lower(format)='audio' AND (contentType IS NULL OR lower(contentType)<>'podcast')", null);
    }

    public long getAllPodcastBooksCount() {
        return count("lower(contentType)='podcast'", null);
    }

    public long getAllVideoBooksCount() {
        return count("lower(format)='video'", null);
    }

    public long getAllTextBooksCount() {
        return count(TEXT_FORMATS, null);
    }

    public long getAllSubscriptionBooksCount() {
        return count("isSubMode=1 OR inMyPlan=1", null);
    }

    public long getAllHasReadBooksCount() {
        return count("hasRead=1", null);
    }

    public long getAllBooksCount() {
        return count(null, null);
    }

    public long getAllReadingBooksCount() {
        return count("reading=1 AND hasRead=0", null);
    }
}
