/*
 * Gives access to the stored highlights and bookmarks of one book, with bookId passed to every DAO
 * query. Insert, update and delete pick the highlight or bookmark DAO by the runtime type of the
 * Annotation. Most calls are suspend functions for use from coroutines. insertAll instead queues
 * its work on HighlightDB.databaseWriteExecutor and returns before anything is written. The
 * valid-item queries return LiveData for observers rather than one-off lists.
 */
package com.telleTor

import android.content.Context

import androidx.lifecycle.LiveData

import com.data.Annotation
import com.data.AnnotationState
import com.data.Bookmark
import com.data.Highlight
import com.data.HighlightDB

class AnnotationDBRepository(context: Context,private val bookId:String) {
    private var database= HighlightDB.getDatabase(context)

    suspend fun getAllHighlightInTable(): MutableList<Highlight> {
        return database.highlightDao().getAllInTable(bookId)
    }
    suspend fun getAllBookmarkInTable(): MutableList<Bookmark> {
        return database.bookmarkDao().getAllInTable(bookId)
    }
    /**
     * Any Annotation that is neither a Highlight nor a Bookmark is ignored without error.
     */
    suspend fun insert(highlight: Annotation) {
        if (highlight is Highlight)
            database.highlightDao().insert(highlight)
        else if (highlight is Bookmark)
            database.bookmarkDao().insert(highlight)
    }
    /**
     * Items whose cloudId already exists in their table are skipped, so repeated syncs do not
     * duplicate rows. A null cloudId throws on the executor thread and stops the remaining items
     * in the loop.
     */
    fun insertAll(annotations: List<Annotation>) {
        HighlightDB.databaseWriteExecutor.execute {
            for (item in annotations) {
                if (item is com.data.Highlight) {
                    if (database.highlightDao().isExist(item.cloudId!!) == null)
                        database.highlightDao().insert(item)
                } else if (item is Bookmark) {
                    if (database.bookmarkDao().isExist(item.cloudId!!) == null)
                        database.bookmarkDao().insert(item)
                }
            }
        }
    }

    suspend fun update(highlight: Annotation) {
        if (highlight is Highlight)
            database.highlightDao().update(highlight)
        else if (highlight is Bookmark)
            database.bookmarkDao().update(highlight)
    }
    suspend fun delete(highlight: Annotation) {
        if (highlight is Highlight)
            database.highlightDao().delete(highlight)
        else if (highlight is Bookmark)
            database.bookmarkDao().delete(highlight)
    }
    fun getAllValidBookmark(): LiveData<MutableList<Bookmark>> {
        return database.bookmarkDao().getAllValid(bookId)
    }
    fun getAllValidHighlight():LiveData<MutableList<Highlight>>{
        return database.highlightDao().getAllValid(bookId)
    }
    suspend fun getBookmarkList(state: AnnotationState): MutableList<Bookmark> {
        return database.bookmarkDao().getList(bookId, state)
    }
    suspend fun getHighlightList(state: AnnotationState):MutableList<Highlight> {
        return database.highlightDao().getList(bookId,state)
    }
    /**
     * The highlight table is cleared first; if that call throws, the bookmark table is left
     * untouched.
     */
    suspend fun deleteAllCloudAnt() {
        database.highlightDao().deleteCloudAnt(bookId)
        database.bookmarkDao().deleteCloudAnt(bookId)
    }
    suspend fun deleteAllDeleted() {
        database.highlightDao().deleteAllDeleted(bookId)
        database.bookmarkDao().deleteAllDeleted(bookId)
    }
}
