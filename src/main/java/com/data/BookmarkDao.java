/*
 * Room queries on the bookmark table, scoped by book. The state literals compare against the enum
 * names stored in the column.
 */
package com.data;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/** The bookmarks of the reader, per book. */
@Dao
public interface BookmarkDao {
    @Query("SELECT * FROM bookmark WHERE bookId = :bookId")
    List<Bookmark> getAllInTable(String bookId);

    /**
     * REPLACE overwrites a row that has the same localId; the returned value is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Bookmark item);

    /**
     * Finds a row by its server id and returns null when there is none.
     */
    @Query("SELECT * FROM bookmark WHERE cloudId = :cloudId LIMIT 1")
    Bookmark isExist(String cloudId);

    @Update
    int update(Bookmark item);

    @Delete
    int delete(Bookmark item);

    /** Everything not waiting to be deleted, in reading order. */
    @Query("SELECT * FROM bookmark WHERE bookId = :bookId AND state <> 'Deleted' ORDER BY `index`")
    LiveData<List<Bookmark>> getAllValid(String bookId);

    /**
     * state is bound through the type converter as its name; passing New returns bookmarks not yet
     * sent.
     */
    @Query("SELECT * FROM bookmark WHERE bookId = :bookId AND state = :state")
    List<Bookmark> getList(String bookId, AnnotationState state);

    /** Drops the rows that came from the server (they are fetched again by the sync). */
    @Query("DELETE FROM bookmark WHERE bookId = :bookId AND cloudId IS NOT NULL AND state = 'None'")
    int deleteCloudAnt(String bookId);

    /**
     * Physically removes rows that were only marked Deleted; getAllValid already hides them.
     */
    @Query("DELETE FROM bookmark WHERE bookId = :bookId AND state = 'Deleted'")
    int deleteAllDeleted(String bookId);
}
