/*
 * Adds a title and a character position to the annotation fields. Room uses the no-argument
 * constructor; the app creates bookmarks with the other one.
 */
package com.data;

import androidx.room.Entity;
import androidx.room.Ignore;

/** A bookmarked position (character offset) in a book chapter. */
@Entity(tableName = "bookmark")
public class Bookmark extends Annotation {
    private String title;
    private Integer position;

    public Bookmark() {
    }

    /**
     * Room skips this constructor. A bookmark built here starts as New, so it waits to reach the
     * server.
     */
    @Ignore
    public Bookmark(String bookId, int index, int position, String title, String date) {
        setBookId(bookId);
        setIndex(index);
        this.position = position;
        this.title = title;
        setDate(date);
        setState(AnnotationState.New);
    }

    public String getTitle() { return title; }
    public void setTitle(String v) { title = v; }
    public Integer getPosition() { return position; }
    public void setPosition(Integer v) { position = v; }
}
