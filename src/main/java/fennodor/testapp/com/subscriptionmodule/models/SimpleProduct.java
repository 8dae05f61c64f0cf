/*
 * A mutable holder. It can be filled field by field through the no-arg constructor and setters, or
 * built at once with the three-argument constructor. Fields left unset stay null or false.
 */
package fennodor.testapp.com.subscriptionmodule.models;

/** A product reduced to what the subscription views show of it: its id and cover. */
public class SimpleProduct {
    private String bookId;
    private String cover;
    private boolean square;

    public SimpleProduct() {
    }

    public SimpleProduct(String bookId, String cover, boolean square) {
        this.bookId = bookId;
        this.cover = cover;
        this.square = square;
    }

    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public String getCover() { return cover; }
    public void setCover(String cover) { this.cover = cover; }
    /** True for square covers (audio, podcast, music). */
    public boolean isSquare() { return square; }
    public void setSquare(boolean square) { this.square = square; }
}
