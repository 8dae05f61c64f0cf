/*
 * Keeps one book's highlights and bookmarks in a local database and pushes their pending changes
 * to a server. Most methods hand straight off to AnnotationDBRepository. sendAnnotations reads
 * every stored row and sorts New, Edited and Deleted items into add, edit and delete arrays, one
 * set for highlights and one for bookmarks, then posts them in one request. On a readable reply, a
 * background coroutine calls deleteAllDeleted, stores the returned ids on New items and sets New
 * and Edited items to None. syncAnnotations calls deleteAllCloudAnt, stores the downloaded sets,
 * then sends local changes.
 */
package com.telleTor

import android.content.Context
import com.data.Annotation
import com.data.AnnotationState
import com.data.Bookmark
import com.data.Highlight
import com.fennodor.newAPI.APINameList
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.LogCenter
import fennodor.com.apicoremodule.api.SuperInterfaceListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.nightwhistler.pageturner.Configuration
import org.json.JSONArray
import org.json.JSONObject

class AnnotationRepository(private val context: Context, private val bookId: String) {

    private val dbRepository = AnnotationDBRepository(context, bookId)
    /**
     * Both lists are assigned once, when the repository is built; no method in this class
     * reassigns them.
     */
    var highlightList = dbRepository.getAllValidHighlight()
    var bookmarkList = dbRepository.getAllValidBookmark()

    /**
     * Not a suspend function. syncAnnotations passes it both highlight and bookmark lists, so both
     * are Annotation types.
     */
    fun insertAllAnnotations(annotations: List<Annotation>) {
        dbRepository.insertAll(annotations)
    }

    suspend fun insertAnnotation(annotation: Annotation) {
        dbRepository.insert(annotation)
    }

    suspend fun updateAnnotation(annotation: Annotation) {
        dbRepository.update(annotation)
    }

    suspend fun deleteAnnotation(annotation: Annotation) {
        dbRepository.delete(annotation)
    }

    suspend fun getList(annotationState: AnnotationState): List<Highlight> {
        return dbRepository.getHighlightList(annotationState)
    }

    suspend fun sendAnnotations() {
        // The New and Edited lists are read apart from the full table so the success callback can
        // update those same objects. Ids are matched by index, so highlightsNew must follow the
        // same order as the New rows that this loop adds.
        val highlights = dbRepository.getAllHighlightInTable()
        val highlightsNew = dbRepository.getHighlightList(AnnotationState.New)
        val highlightsEdit = dbRepository.getHighlightList(AnnotationState.Edited)

        val bookmarks = dbRepository.getAllBookmarkInTable()
        val bookmarksNew = dbRepository.getBookmarkList(AnnotationState.New)
        val bookmarksEdit = dbRepository.getBookmarkList(AnnotationState.Edited)

        try {
            val highlightObj = JSONObject()
            val add = JSONArray()
            val edit = JSONArray()
            val delete = JSONArray()

            for (highlight in highlights) {
                val obj = JSONObject()
                // The current time is stamped at send time; it is not the item's own creation
                // time.
                obj.put("creation_time", Configuration.currentDateTime())
                obj.put("title", highlight.displayText ?: "")
                obj.put("chapter", highlight.index)
                // current_page and total_page are the fixed values 1 and 10000 for every item.
                obj.put("current_page", 1)
                obj.put("total_page", 10000)
                obj.put("start", highlight.start)
                obj.put("end", highlight.end)
                obj.put("note", highlight.textNote ?: "")
                obj.put("color", highlight.color)
                obj.put("color_id", highlight.colorId)
                obj.put("public", highlight.isPublic)
                when (highlight.state) {
                    AnnotationState.New -> {
                        add.put(obj)
                    }
                    AnnotationState.Edited -> {
                        // Edited items carry their cloudId so the server can match them. Deleted
                        // items send only that id.
                        obj.put("id", highlight.cloudId)
                        obj.put("last_update", Configuration.currentDateTime())
                        edit.put(obj)
                    }
                    AnnotationState.Deleted -> {
                        delete.put(highlight.cloudId)
                    }
                    else -> {
                    }
                }
            }
            highlightObj.put("add", add)
            highlightObj.put("edit", edit)
            highlightObj.put("delete", delete)

            val bookmarkObj = JSONObject()
            val add2 = JSONArray()
            val edit2 = JSONArray()
            val delete2 = JSONArray()

            for (bookmark in bookmarks) {
                val obj = JSONObject()
                obj.put("creation_time", Configuration.currentDateTime())
                obj.put("title", bookmark.title)
                obj.put("chapter", bookmark.index)
                obj.put("current_page", 1)
                obj.put("total_page", 10000)
                obj.put("position", bookmark.position)
                when (bookmark.state) {
                    AnnotationState.New -> {
                        add2.put(obj)
                    }
                    AnnotationState.Edited -> {
                        obj.put("id", bookmark.cloudId)
                        obj.put("last_update", Configuration.currentDateTime())
                        edit2.put(obj)
                    }
                    AnnotationState.Deleted -> {
                        delete2.put(bookmark.cloudId)
                    }
                    else -> {
                    }
                }
            }
            bookmarkObj.put("add", add2)
            bookmarkObj.put("edit", edit2)
            bookmarkObj.put("delete", delete2)

            // Example: no New, Edited or Deleted rows gives 0 + 0 + 0 + 0 + 0 + 0 = 0, so the
            // method returns without a network call.
            val modifiedSize =
                add.length() + edit.length() + delete.length() + add2.length() + edit2.length() + delete2.length()
            if (modifiedSize == 0) {
                return
            }

            val entity = APIEntity()
            entity.addParam("book_id", bookId).addParam("highlight", highlightObj)
                .addParam("bookmark", bookmarkObj)
            val url = String.format(APINameList.SYNC_SET, bookId)
            val client = APIClient(context, url, false)

            client.superInterfaceListener = object : SuperInterfaceListener {
                override fun onSuccessJSONObject(result: JSONObject) {

                    try {
                        val output = result.getJSONObject("output")
                        val highlightOutputId =
                            output.getJSONObject("highlight").getJSONArray("add")
                        val bookmarkOutputId =
                            output.getJSONObject("bookmark").getJSONArray("add")
                        // Takes the first highlightsNew.size ids from the reply. If the reply
                        // holds fewer ids, getString throws. The catch below then handles it and
                        // leaves every row unchanged.
                        val highlightIds = highlightsNew.indices.map { highlightOutputId.getString(it) }
                        val bookmarkIds = bookmarksNew.indices.map { bookmarkOutputId.getString(it) }
                        // Store the cloud ids returned for added items and mark the synced items as clean
                        GlobalScope.launch(Dispatchers.IO) {
                            dbRepository.deleteAllDeleted()
                            for (i in highlightsNew.indices) {
                                highlightsNew[i].state = AnnotationState.None
                                // Example: the second New highlight, at i = 1, gets
                                // highlightOutputId[1].
                                highlightsNew[i].cloudId = highlightIds[i]
                                // Setting state to None stops the item from being sent again on
                                // the next call.
                                updateAnnotation(highlightsNew[i])
                            }
                            for (i in highlightsEdit.indices) {
                                highlightsEdit[i].state = AnnotationState.None
                                updateAnnotation(highlightsEdit[i])
                            }
                            for (i in bookmarksNew.indices) {
                                bookmarksNew[i].state = AnnotationState.None
                                bookmarksNew[i].cloudId = bookmarkIds[i]
                                updateAnnotation(bookmarksNew[i])
                            }
                            for (i in bookmarksEdit.indices) {
                                bookmarksEdit[i].state = AnnotationState.None
                                updateAnnotation(bookmarksEdit[i])
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // When the reply cannot be parsed, the request body, the reply, the URL
                        // and the error message go to LogCenter.
                        LogCenter.sendFailedDataToServer(
                            context,
                            entity.entitiesString,
                            result,
                            String.format(APINameList.SYNC_SET, bookId),
                            e.message
                        )
                    }
                }

                // When the request fails, no rows are changed. Pending items keep their states and
                // go out again on the next send.
                override fun onError() {}
            }
            client.postData(entity, false, false)
            return
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    suspend fun syncAnnotations(
        downloadedHighlights: ArrayList<Highlight>,
        downloadedBookmarks: ArrayList<Bookmark>
    ) {
        // These steps must run in this order. Local pending rows are read by sendAnnotations only
        // after the downloaded items are stored.
        dbRepository.deleteAllCloudAnt()
        insertAllAnnotations(downloadedHighlights)
        insertAllAnnotations(downloadedBookmarks)
        sendAnnotations()
    }
}
