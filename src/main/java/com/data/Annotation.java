/*
 * Holds the fields shared by every annotation. Because the subclasses are Room entities, these
 * fields become columns of each subclass's table. The SerializedName keys map server JSON onto the
 * same fields, and state is stored by name (see MyTypeConverter).
 */
package com.data;

import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

/** Common part of the reader's highlights and bookmarks (Room entities, also Gson-parsed from the server's sync data). */
public abstract class Annotation {
    /**
     * With autoGenerate, a localId of 0 marks an object not yet inserted, and Room assigns the id
     * on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private long localId;
    /** The server's id (null until the server has it). */
    @SerializedName("id")
    private String cloudId;
    /**
     * A freshly built object starts as None, so it counts as already in sync.
     */
    private AnnotationState state = AnnotationState.None;
    @SerializedName("book_id")
    private String bookId;
    /** Spine index of the chapter. */
    @SerializedName("chapter")
    private Integer index;
    @SerializedName("creation_time")
    private String date;

    public long getLocalId() { return localId; }
    public void setLocalId(long v) { localId = v; }
    public String getCloudId() { return cloudId; }
    public void setCloudId(String v) { cloudId = v; }
    /**
     * A null state, for example one set explicitly, reads as None.
     */
    public AnnotationState getState() { return state == null ? AnnotationState.None : state; }
    public void setState(AnnotationState v) { state = v; }
    public String getBookId() { return bookId; }
    public void setBookId(String v) { bookId = v; }
    public Integer getIndex() { return index; }
    public void setIndex(Integer v) { index = v; }
    public String getDate() { return date; }
    public void setDate(String v) { date = v; }
}
