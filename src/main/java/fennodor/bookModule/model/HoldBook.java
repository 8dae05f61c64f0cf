/*
 * Models one catalogue or library product and answers questions about it: its format and content
 * type, whether it is only a sample, where its file lives, whether it is downloaded, and how far
 * it was read. Every type check goes through lower, so comparisons ignore letter case and a null
 * reads as an empty string. isSample and getLastPercentage prefer the copy stored by
 * BooksSQLiteHelper when the book is in the local list, and fall back to this object's own fields.
 * Paths are built from StaticMethods folders plus fileName or bookId, and deleteProduct clears
 * every place the path methods can point to. Equality and hashing use bookId alone.
 */
package fennodor.bookModule.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.fennodor.helpers.StaticMethods;
import com.fennodor.models.ActionHandleModel;

import java.io.File;
import java.util.Locale;

import fennodor.bookModule.databases.BooksSQLiteHelper;
import fennodor.testapp.com.subscriptionmodule.SubscriptionConfig;

/**
 * A product of the catalogue or of the user's library (book, audio book, podcast, video...).
 * Parsed by Gson from the server's book JSON (JSON keys = field names) and stored by
 * BooksSQLiteHelper. Its file lives at mainStorageFolder/fileName.
 */
public class HoldBook implements fennodor.bookModule.interfaces.ContentModelInterface {
    /**
     * A default here survives when its key is absent from the JSON, but an explicit JSON null
     * makes Gson store null, which is why lower and several getters map null to an empty string.
     */
    public String bookId = "";
    public String bookName = "";
    private String fileName = "";
    private String path = "";
    private String cover = "";
    private String imageSquare = "";
    private String author = "";
    private String authorId = "";
    private String narrator = "";
    private String narratorId = "";
    private String composer = "";
    private String translator = "";
    private String publisher = "";
    private String publisherId = "";
    private String publisherTitle = "";
    private String subtitle = "";
    private String description = "";
    private String publishDate = "";
    private String producedYear = "";
    private String imdbRank = "";
    private String ageLimit = "";
    private String videoQuality = "";
    private String channelName = "";
    /**
     * Starts as the string "0", not empty.
     */
    private String price = "0";
    private String paperPrice = "";
    private String priceReplacement = "";
    private String beforeDiscountPrice;
    private String discountPercentage;
    private String giftEmail;
    private String pageCount = "";
    private String duration = "";
    private String number = "";
    private String format = "";
    private String contentType = "";
    private String fdpp = "";
    private String raps = "";
    public String percentSpain = "";
    private String syncBookState = "visible";
    private String customCardID = "";
    /**
     * Public, defaults to true and has only a getter, so changing it means writing the field
     * directly.
     */
    public boolean RTL = true;
    private double rate;
    private int rateCount;
    /**
     * Boxed so it can be null, unlike rate and rateCount, which default to zero.
     */
    private Integer myRate;
    public float readPosition;
    public int readPercentage;
    public int lastIndex;
    public long lastReadTime;
    private long lastModify;
    private long crc;
    private long sampleCrc;
    /**
     * An int flag, not a boolean: only the value 1 counts as a library book in isSample and
     * isOwner.
     */
    private int isUserBook;
    public boolean favorite;
    public boolean reading;
    public boolean hasRead;
    public boolean bought;
    public boolean free;
    private boolean deliveredToServer = true;
    private boolean getSyncFromServer;
    private boolean plusMode;
    private boolean subMode;
    private boolean inMyPlan;
    private boolean prime;
    private boolean owner;
    /**
     * Created eagerly, and getBadge recreates it if null was stored, so getBadge never returns
     * null.
     */
    private BadgeBookModel badge = new BadgeBookModel();
    private CampaignModel campaignModel;
    private ActionHandleModel handleModel;
    private ActionHandleModel flexAction;
    private ActionHandleModel authorAction;
    private ActionHandleModel narratorAction;
    private ActionHandleModel channelAction;
    private ActionHandleModel commentListAction;
    /**
     * Transient, so Gson neither writes nor reads the bitmap; it exists only in memory.
     */
    private transient Bitmap cachedCover;

    public HoldBook() {
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ENGLISH);
    }

    // ---- formats and content types
    public boolean isSoundFormat() { return lower(format).equals("audio"); }
    /**
     * Same answer as isSoundFormat: true only for format "audio" in any letter case.
     */
    public boolean isAudioFormat() { return isSoundFormat(); }
    public boolean isVideo() { return lower(format).equals("video"); }
    public boolean isEPUB() { return lower(format).equals("epub"); }
    public boolean isPDF() { return lower(format).equals("pdf"); }
    /**
     * Anything that is not audio or video counts as reading, including "epub", "pdf", an unknown
     * format or "".
     */
    public boolean isReadingFormat() { return !isSoundFormat() && !isVideo(); }
    public boolean isPodcast() { return lower(contentType).equals("podcast"); }
    /**
     * Music covers two content types, "single_music" and "multiple_music".
     */
    public boolean isMusic() { String c = lower(contentType); return c.equals("single_music") || c.equals("multiple_music"); }
    public boolean isLecture() { return lower(contentType).equals("lecture"); }
    public boolean isArticle() { return lower(contentType).equals("article"); }
    public boolean isMagazine() { return lower(contentType).equals("magazine"); }
    /**
     * Needs both the video format and the "single_video" type; content type "single_video" with
     * format "audio" gives false.
     */
    public boolean isVideoSingle() { return isVideo() && lower(contentType).equals("single_video"); }
    public boolean isTVSeries() { return lower(contentType).equals("tv_series"); }
    /**
     * Any video that is neither a single video nor a TV series, so a video with an empty or
     * unknown content type counts here.
     */
    public boolean isVideoBook() { return isVideo() && !isVideoSingle() && !isTVSeries(); }
    /**
     * Audio that is not a podcast or music, e.g. format "Audio" with content type "" or "lecture"
     * is an audio book.
     */
    public boolean isAudioBook() { return isSoundFormat() && !isPodcast() && !isMusic(); }
    public boolean isBoxMode() { return plusMode; }

    /**
     * A sample is a product the user may only try: not owned (not a user book, not bought, not
     * free) and not usable through a running subscription plan.
     */
    public boolean isSample(Context context) {
        // Any ownership flag on this object ends the check at once, before any database work.
        if (isUserBook == 1 || bought || free || owner) return false;
        // The database and subscription checks need a context and a non-empty id; without them
        // only the plusMode rule at the end decides.
        if (context != null && bookId != null && !bookId.isEmpty()) {
            try {
                // The stored library copy can carry ownership flags that this instance lacks.
                BooksSQLiteHelper db = new BooksSQLiteHelper(context);
                // Boolean.TRUE.equals treats a null answer the same as false.
                if (Boolean.TRUE.equals(db.isInListBookId(bookId))) {
                    HoldBook stored = db.getBookWithID(bookId);
                    // Only isUserBook, bought and free are read from the stored copy; its owner
                    // flag is not.
                    if (stored != null && (stored.isUserBook == 1 || stored.bought || stored.free)) return false;
                }
            } catch (Exception e) {
                // A failing lookup is printed and ignored, so the method goes on to the
                // subscription rule as if the book were not stored.
                e.printStackTrace();
            }
            // Products usable through a subscription are not samples while the user is subscribed,
            // e.g. subMode true and userIsInSub true gives false even when nothing is bought.
            if ((subMode || inMyPlan) && SubscriptionConfig.INSTANCE.userIsInSub(context)) return false;
        }
        // Whatever is left is a sample unless plusMode is set; trace: not owned, not stored, not
        // in a plan and plusMode false gives true.
        return !plusMode;
    }

    // ---- files
    public String getBookFilePath() {
        // The sub folder is used only for subMode products whose file is missing from the main
        // folder but present in the sub folder, e.g. fileName "a.epub" found only there gives the
        // sub folder plus "/a.epub".
        if (subMode && !bookFileExists(StaticMethods.mainStorageFolder) && bookFileExists(StaticMethods.getSubStorageFolder()))
            return StaticMethods.getSubStorageFolder() + "/" + fileName;
        // Otherwise the main-folder path is returned even if no file is there, so the path alone
        // does not prove a download.
        return StaticMethods.mainStorageFolder + "/" + fileName;
    }

    public String getBookTempFilePath() {
        // Same fileName under the temp folder, with no existence check.
        return StaticMethods.getMainStorageFolderTemp() + "/" + fileName;
    }

    private boolean bookFileExists(String folder) {
        // A null or empty fileName is never found, and isFile also rejects a directory of that
        // name.
        return fileName != null && !fileName.isEmpty() && new File(folder, fileName).isFile();
    }

    public boolean bookIsDownloaded() {
        // Audio and video are judged by their per-book media folder, not by fileName.
        if (isSoundFormat() || isVideo()) return audioBookIsDownloaded();
        // Reading formats count as downloaded in either the main or the sub folder, whatever
        // subMode is.
        return bookFileExists(StaticMethods.mainStorageFolder) || subBookIsDownloaded();
    }

    public boolean subBookIsDownloaded() {
        return bookFileExists(StaticMethods.getSubStorageFolder());
    }

    public boolean audioBookIsDownloaded() {
        // The folder comes from bookId; any entry in it, file or folder, counts.
        File dir = new File(StaticMethods.getAudioBookPath(bookId));
        // list can return null even for a directory, so both cases read as not downloaded.
        String[] files = dir.isDirectory() ? dir.list() : null;
        return files != null && files.length > 0;
    }

    /** Removes the product's files (book file, temp file, sub-mode copy, media folder). */
    public void deleteProduct() {
        // Tries all three folders whatever subMode is, since getBookFilePath may point at either;
        // delete results are ignored, so a missing file is no error.
        if (fileName != null && !fileName.isEmpty()) {
            new File(StaticMethods.mainStorageFolder, fileName).delete();
            new File(StaticMethods.getMainStorageFolderTemp(), fileName).delete();
            new File(StaticMethods.getSubStorageFolder(), fileName).delete();
        }
        // The media folder is removed only when bookId is non-empty.
        if (bookId != null && !bookId.isEmpty()) deleteRecursive(new File(StaticMethods.getAudioBookPath(bookId)));
    }

    private static void deleteRecursive(File f) {
        // Depth-first: children go before their parent because File.delete fails on a non-empty
        // directory.
        if (!f.exists()) return;
        // listFiles is null for a plain file, so a file skips the loop and is deleted directly.
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteRecursive(c);
        f.delete();
    }

    public void setTimeModify(Context context, String id) {
        // The in-memory value is set first and the same timestamp is written, so object and row
        // agree; the row is chosen by the id argument, not by bookId.
        lastModify = StaticMethods.getCurrentTime();
        if (context != null && id != null) new BooksSQLiteHelper(context).updateTimeModify(id, lastModify);
    }

    /** Percentage read or listened (0..100), from the local library when the book is there. */
    public float getLastPercentage(Context context) {
        // The stored copy wins when the book is in the local list; this object's own field is the
        // fallback.
        if (context != null && bookId != null && !bookId.isEmpty()) {
            try {
                BooksSQLiteHelper db = new BooksSQLiteHelper(context);
                // The int percentage widens to float, e.g. 42 returns 42.0.
                if (Boolean.TRUE.equals(db.isInListBookId(bookId))) return db.getBookWithID(bookId).readPercentage;
            } catch (Exception e) {
                // Any failure, including a stored row that cannot be loaded, falls back to this
                // object's readPercentage.
                e.printStackTrace();
            }
        }
        return readPercentage;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HoldBook)) return false;
        HoldBook other = (HoldBook) o;
        // Identity by bookId only: two instances with the same id are equal whatever their other
        // fields, and a null id equals only the same instance.
        return bookId != null && bookId.equals(other.bookId);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the same bookId gives the same hash, and a null id hashes to 0.
        return bookId == null ? 0 : bookId.hashCode();
    }

    // ---- accessors
    public String getBookId() { return bookId; }
    public void setBookId(String v) { bookId = v; }
    public String getBookName() { return bookName; }
    public void setBookName(String v) { bookName = v; }
    public String getFileName() { return fileName; }
    public void setFileName(String v) { fileName = v; }
    public String getPath() { return path; }
    public void setPath(String v) { path = v; }
    public String getCover() { return cover; }
    public void setCover(String v) { cover = v; }
    /**
     * Null-safe getters like this one return "" for null, while plain ones such as getCover may
     * return null.
     */
    public String getImageSquare() { return imageSquare == null ? "" : imageSquare; }
    public void setImageSquare(String v) { imageSquare = v; }
    public String getAuthor() { return author; }
    public void setAuthor(String v) { author = v; }
    public String getAuthorId() { return authorId; }
    public void setAuthorId(String v) { authorId = v; }
    public String getNarrator() { return narrator; }
    public void setNarrator(String v) { narrator = v; }
    public String getNarratorId() { return narratorId; }
    public void setNarratorId(String v) { narratorId = v; }
    public String getComposer() { return composer; }
    public void setComposer(String v) { composer = v; }
    public String getTranslator() { return translator; }
    public void setTranslator(String v) { translator = v; }
    public String getPublisher() { return publisher; }
    public void setPublisher(String v) { publisher = v; }
    public String getPublisherId() { return publisherId; }
    public void setPublisherId(String v) { publisherId = v; }
    /**
     * Falls back to publisher when the title is null or empty, e.g. publisherTitle "" with
     * publisher "North" gives "North".
     */
    public String getPublisherTitle() { return publisherTitle == null || publisherTitle.isEmpty() ? publisher : publisherTitle; }
    public void setPublisherTitle(String v) { publisherTitle = v; }
    public String getSubtitle() { return subtitle; }
    public void setSubtitle(String v) { subtitle = v; }
    public String getDescription() { return description == null ? "" : description; }
    public void setDescription(String v) { description = v; }
    public String getPublishDate() { return publishDate; }
    public void setPublishDate(String v) { publishDate = v; }
    public String getProducedYear() { return producedYear == null ? "" : producedYear; }
    public void setProducedYear(String v) { producedYear = v; }
    public String getImdbRank() { return imdbRank == null ? "" : imdbRank; }
    public void setImdbRank(String v) { imdbRank = v; }
    public String getAgeLimit() { return ageLimit == null ? "" : ageLimit; }
    public void setAgeLimit(String v) { ageLimit = v; }
    public String getVideoQuality() { return videoQuality == null ? "" : videoQuality; }
    public void setVideoQuality(String v) { videoQuality = v; }
    public String getChannelName() { return channelName; }
    public void setChannelName(String v) { channelName = v; }
    public String getPrice() { return price; }
    public void setPrice(String v) { price = v; }
    public String getPaperPrice() { return paperPrice; }
    public void setPaperPrice(String v) { paperPrice = v; }
    public String getPriceReplacement() { return priceReplacement; }
    public void setPriceReplacement(String v) { priceReplacement = v; }
    public String getBeforeDiscountPrice() { return beforeDiscountPrice; }
    public void setBeforeDiscountPrice(String v) { beforeDiscountPrice = v; }
    public String getDiscountPercentage() { return discountPercentage; }
    public void setDiscountPercentage(String v) { discountPercentage = v; }
    public String getGiftEmail() { return giftEmail; }
    public void setGiftEmail(String v) { giftEmail = v; }
    public String getPageCount() { return pageCount == null ? "" : pageCount; }
    public void setPageCount(String v) { pageCount = v; }
    public String getDuration() { return duration; }
    public void setDuration(String v) { duration = v; }
    public String getNumber() { return number; }
    public void setNumber(String v) { number = v; }
    public String getFormat() { return format; }
    public void setFormat(String v) { format = v; }
    public String getContentType() { return contentType; }
    public void setContentType(String v) { contentType = v; }
    public String getFdpp() { return fdpp; }
    public void setFdpp(String v) { fdpp = v; }
    public String getRaps() { return raps; }
    public void setRaps(String v) { raps = v; }
    public String getPercentSpain() { return percentSpain; }
    public void setPercentSpain(String v) { percentSpain = v; }
    public String getSyncBookState() { return syncBookState; }
    public void setSyncBookState(String v) { syncBookState = v; }
    public String getCustomCardID() { return customCardID; }
    public void setCustomCardID(String v) { customCardID = v; }
    public boolean getRTL() { return RTL; }
    public double getRate() { return rate; }
    public void setRate(double v) { rate = v; }
    public int getRateCount() { return rateCount; }
    public void setRateCount(int v) { rateCount = v; }
    public Integer getMyRate() { return myRate; }
    public void setMyRate(Integer v) { myRate = v; }
    public float getReadPosition() { return readPosition; }
    public void setReadPosition(float v) { readPosition = v; }
    public int getReadPercentage() { return readPercentage; }
    public void setReadPercentage(int v) { readPercentage = v; }
    public int getLastIndex() { return lastIndex; }
    public void setLastIndex(int v) { lastIndex = v; }
    public long getLastReadTime() { return lastReadTime; }
    public void setLastReadTime(long v) { lastReadTime = v; }
    public long getLastModify() { return lastModify; }
    public void setLastModify(long v) { lastModify = v; }
    public long getCrc() { return crc; }
    public void setCrc(long v) { crc = v; }
    public long getSampleCrc() { return sampleCrc; }
    public void setSampleCrc(long v) { sampleCrc = v; }
    public int getIsUserBook() { return isUserBook; }
    public void setIsUserBook(int v) { isUserBook = v; }
    public boolean isFavorite() { return favorite; }
    public void setFavorite(boolean v) { favorite = v; }
    public boolean isReading() { return reading; }
    public void setReading(boolean v) { reading = v; }
    public boolean isHasRead() { return hasRead; }
    public void setHasRead(boolean v) { hasRead = v; }
    public boolean isBought() { return bought; }
    public void setBought(boolean v) { bought = v; }
    public boolean isFree() { return free; }
    public void setFree(boolean v) { free = v; }
    public boolean isDeliveredToServer() { return deliveredToServer; }
    public void setDeliveredToServer(boolean v) { deliveredToServer = v; }
    public boolean isGetSyncFromServer() { return getSyncFromServer; }
    public void setGetSyncFromServer(boolean v) { getSyncFromServer = v; }
    public boolean isPlusMode() { return plusMode; }
    public void setPlusMode(boolean v) { plusMode = v; }
    public boolean isSubMode() { return subMode; }
    public void setSubMode(boolean v) { subMode = v; }
    public boolean isInMyPlan() { return inMyPlan; }
    public void setInMyPlan(boolean v) { inMyPlan = v; }
    public boolean isPrime() { return prime; }
    public void setPrime(boolean v) { prime = v; }
    /** The user owns the product: it is bought, free, or one of the user's library books. */
    public boolean isOwner() { return owner || bought || free || isUserBook == 1; }
    /**
     * Sets only the raw flag; isOwner still adds bought, free and isUserBook, so setOwner(false)
     * leaves a bought book owned.
     */
    public void setOwner(boolean v) { owner = v; }
    /**
     * A null badge, e.g. from a JSON null, is replaced and kept, so repeated calls return the same
     * instance.
     */
    public BadgeBookModel getBadge() { if (badge == null) badge = new BadgeBookModel(); return badge; }
    public void setBadge(BadgeBookModel v) { badge = v; }
    public CampaignModel getCampaignModel() { return campaignModel; }
    public void setCampaignModel(CampaignModel v) { campaignModel = v; }
    public ActionHandleModel getHandleModel() { return handleModel; }
    public void setHandleModel(ActionHandleModel v) { handleModel = v; }
    public ActionHandleModel getFlexAction() { return flexAction; }
    public void setFlexAction(ActionHandleModel v) { flexAction = v; }
    public ActionHandleModel getAuthorAction() { return authorAction; }
    public void setAuthorAction(ActionHandleModel v) { authorAction = v; }
    public ActionHandleModel getNarratorAction() { return narratorAction; }
    public void setNarratorAction(ActionHandleModel v) { narratorAction = v; }
    public ActionHandleModel getChannelAction() { return channelAction; }
    public void setChannelAction(ActionHandleModel v) { channelAction = v; }
    public ActionHandleModel getCommentListAction() { return commentListAction; }
    public void setCommentListAction(ActionHandleModel v) { commentListAction = v; }
    public Bitmap getCachedCover() { return cachedCover; }
    public void setCachedCover(Bitmap v) { cachedCover = v; }
}
