/*
 * Room queries on the highlight table, scoped by book, matching the bookmark DAO query for query;
 * state literals compare against stored enum names.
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

/** The highlights of the reader, per book. */
@Dao
public interface HighlightDao {
    @Query("SELECT * FROM highlight WHERE bookId = :bookId")
    List<Highlight> getAllInTable(String bookId);

    /**
     * REPLACE overwrites a row that has the same localId; the returned value is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Highlight item);

    /**
     * Finds a row by its server id and returns null when no highlight has that id.
     */
    @Query("SELECT * FROM highlight WHERE cloudId = :cloudId LIMIT 1")
    Highlight isExist(String cloudId);

    @Update
    int update(Highlight item);

    @Delete
    int delete(Highlight item);

    /** Everything not waiting to be deleted, in reading order. */
    @Query("SELECT * FROM highlight WHERE bookId = :bookId AND state <> 'Deleted' ORDER BY `index`")
    LiveData<List<Highlight>> getAllValid(String bookId);

    /**
     * state is bound as its name; passing Edited returns highlights changed locally but not yet
     * synced.
     */
    @Query("SELECT * FROM highlight WHERE bookId = :bookId AND state = :state")
    List<Highlight> getList(String bookId, AnnotationState state);

    /** Drops the rows that came from the server (they are fetched again by the sync). */
    @Query("DELETE FROM highlight WHERE bookId = :bookId AND cloudId IS NOT NULL AND state = 'None'")
    int deleteCloudAnt(String bookId);

    /**
     * Physically removes rows that were only marked Deleted; getAllValid already hides them.
     */
    @Query("DELETE FROM highlight WHERE bookId = :bookId AND state = 'Deleted'")
    int deleteAllDeleted(String bookId);
}
