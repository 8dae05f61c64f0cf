/*
 * Carries one basket row as Gson fills it from the basket replies, plus two checks that classify
 * the row by its format text. Every value, prices and discount included, is kept as a string, so
 * code doing arithmetic must parse it first and handle null for keys the reply leaves out. The
 * nested action is an ActionHandleModel read in the same Gson pass. isReadingFormat is defined
 * through isSoundFormat, so changing the sound keywords also changes which rows count as reading.
 */
package com.fennodor.models;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the user's basket, as the basket calls return it ("items"). price is the Rial
 * price, price2 the dollar price.
 */
public class BasketItem {
    @SerializedName("id")
    private String id;
    @SerializedName("bookId")
    private String bookId;
    @SerializedName("bookTitle")
    private String bookTitle;
    @SerializedName("author")
    private String author;
    @SerializedName("narrator")
    private String narrator;
    @SerializedName("translator")
    private String translator;
    @SerializedName("publisherTitle")
    private String publisherTitle;
    @SerializedName("cover")
    private String cover;
    @SerializedName("contentType")
    private String contentType;
    @SerializedName("format")
    private String format;
    @SerializedName("price")
    private String price;
    @SerializedName("price2")
    private String price2;
    @SerializedName("beforeDiscountPrice")
    private String beforeDiscountPrice;
    @SerializedName("discountPercentage")
    private String discountPercentage;
    @SerializedName("giftEmail")
    private String giftEmail;
    @SerializedName("action")
    private ActionHandleModel action;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public String getBookTitle() { return bookTitle; }
    public void setBookTitle(String bookTitle) { this.bookTitle = bookTitle; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getNarrator() { return narrator; }
    public void setNarrator(String narrator) { this.narrator = narrator; }
    public String getTranslator() { return translator; }
    public void setTranslator(String translator) { this.translator = translator; }
    public String getPublisherTitle() { return publisherTitle; }
    public void setPublisherTitle(String publisherTitle) { this.publisherTitle = publisherTitle; }
    public String getCover() { return cover; }
    public void setCover(String cover) { this.cover = cover; }
    public String getContentType() { return contentType; }
    public void setContentType(String contentType) { this.contentType = contentType; }
    public String getFormat() { return format; }
    public void setFormat(String format) { this.format = format; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getPrice2() { return price2; }
    public void setPrice2(String price2) { this.price2 = price2; }
    public String getBeforeDiscountPrice() { return beforeDiscountPrice; }
    public void setBeforeDiscountPrice(String beforeDiscountPrice) { this.beforeDiscountPrice = beforeDiscountPrice; }
    public String getDiscountPercentage() { return discountPercentage; }
    public void setDiscountPercentage(String discountPercentage) { this.discountPercentage = discountPercentage; }
    public String getGiftEmail() { return giftEmail; }
    public void setGiftEmail(String giftEmail) { this.giftEmail = giftEmail; }
    public ActionHandleModel getAction() { return action; }
    public void setAction(ActionHandleModel action) { this.action = action; }

    /** Audio formats (audio books, podcasts) are listened to rather than read. */
    public boolean isSoundFormat() {
        // Lower-casing with Locale.ROOT keeps the match independent of the device language; a null
        // format becomes "" and matches nothing.
        String f = format == null ? "" : format.toLowerCase(java.util.Locale.ROOT);
        // This is a substring match, so "AUDIO_BOOK" becomes "audio_book", contains "audio" and
        // gives true; "podcast_episode" matches as well.
        return f.contains("audio") || f.contains("podcast") || f.contains("sound") || f.contains("mp3");
    }

    /** Text formats (books, magazines, articles). */
    public boolean isReadingFormat() {
        // Null again becomes "", so a row with no format counts as reading.
        String f = format == null ? "" : format.toLowerCase(java.util.Locale.ROOT);
        // Anything that is neither sound nor contains "video" counts, unknown formats included:
        // "pdf" gives true, "VIDEO" gives false.
        return !isSoundFormat() && !f.contains("video");
    }
}
