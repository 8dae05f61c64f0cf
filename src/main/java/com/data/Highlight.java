/*
 * A highlight entity that adds a span, note, colour and public flag to the annotation fields. The
 * SerializedName keys map the server's JSON names ("title", "note", "color_id", "public") onto
 * differently named fields, and those fields' names are also the table's column names.
 */
package com.data;

import androidx.room.Entity;
import androidx.room.Ignore;

import com.google.gson.annotations.SerializedName;

/** A highlighted passage of a book chapter (character offsets start..end), with an optional note. */
@Entity(tableName = "highlight")
public class Highlight extends Annotation {
    @SerializedName("title")
    private String displayText;
    private Integer start;
    private Integer end;
    @SerializedName("note")
    private String textNote;
    private String color;
    @SerializedName("color_id")
    private String colorId;
    @SerializedName("public")
    private Boolean isPublic = false;

    public Highlight() {
    }

    /**
     * Room skips this constructor. A new highlight starts as New with no note or colour, and
     * isPublic stays false.
     */
    @Ignore
    public Highlight(String bookId, int index, int start, int end, String displayText, String colorId, String date) {
        setBookId(bookId);
        setIndex(index);
        this.start = start;
        this.end = end;
        this.displayText = displayText;
        this.colorId = colorId;
        setDate(date);
        setState(AnnotationState.New);
    }

    public boolean hasNote() {
        // A note of only whitespace counts as no note: "  " gives false.
        return textNote != null && !textNote.trim().isEmpty();
    }

    public String getDisplayText() { return displayText; }
    public void setDisplayText(String v) { displayText = v; }
    public Integer getStart() { return start; }
    public void setStart(Integer v) { start = v; }
    public Integer getEnd() { return end; }
    public void setEnd(Integer v) { end = v; }
    public String getTextNote() { return textNote; }
    public void setTextNote(String v) { textNote = v; }
    public String getColor() { return color; }
    public void setColor(String v) { color = v; }
    public String getColorId() { return colorId; }
    public void setColorId(String v) { colorId = v; }
    public Boolean getIsPublic() { return isPublic; }
    public void setIsPublic(Boolean v) { isPublic = v; }
}
