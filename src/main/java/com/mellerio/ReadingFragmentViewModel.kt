/*
 * Backs a book's reading screen: it exposes highlight and bookmark LiveData from a repository tied
 * to bookId and runs annotation edits on the IO dispatcher inside viewModelScope. Inserts and
 * updates push annotations with sendAnnotations after the local write. Deletes make no push. A
 * cloud download posts to a sync endpoint, parses the highlight and bookmark arrays with Gson and
 * passes them to syncAnnotations.
 */
package com.mellerio

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.data.Annotation
import com.data.AnnotationState
import com.data.Bookmark
import com.data.Highlight
import com.fennodor.newAPI.APINameList
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telleTor.AnnotationRepository
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.LogCenter
import fennodor.com.apicoremodule.api.SuperInterfaceListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class ReadingFragmentViewModel(application: Application, val bookId: String) : AndroidViewModel(application) {

    /**
     * The repository is scoped to this one bookId, and both LiveData fields below are taken from
     * it once, at construction.
     */
    private val repository = AnnotationRepository(application.applicationContext, bookId)
    var highlightList: LiveData<MutableList<Highlight>> = repository.highlightList
    var bookmarkList: LiveData<MutableList<Bookmark>> = repository.bookmarkList

    fun insertAnnotation(annotation: Annotation) = viewModelScope.launch(Dispatchers.IO) {
        repository.insertAnnotation(annotation)

        // This runs in the same coroutine, so the push starts only after the local insert returns.
        repository.sendAnnotations()
    }

    fun updateAnnotation(annotation: Annotation) = viewModelScope.launch(Dispatchers.IO) {
        repository.updateAnnotation(annotation)

        repository.sendAnnotations()
    }

    fun deleteAnnotation(annotation: Annotation) = viewModelScope.launch(Dispatchers.IO) {
        // Unlike insert and update, no sendAnnotations call follows this write.
        repository.deleteAnnotation(annotation)
    }

    fun syncAnnotations(
        downloadedHighlights: ArrayList<Highlight>,
        downloadedBookmarks: ArrayList<Bookmark>
    ) = viewModelScope.launch(Dispatchers.IO) {
        repository.syncAnnotations(downloadedHighlights, downloadedBookmarks)
    }

    fun getAllHighlightFromCloud() {
        var model = APIEntity()
        model.addParam("book_id", bookId)
        // The endpoint path is made by formatting bookId into SYNC_GET, and bookId is also sent as
        // the book_id parameter.
        val client = APIClient(
            this.getApplication(),
            java.lang.String.format(APINameList.SYNC_GET, bookId),
            false
        )
        client.setSuperInterfaceListener(object : SuperInterfaceListener {
            override fun onSuccessJSONObject(response: JSONObject) {
                try {
                    // The response must have the shape {"output": {"highlight": [...], "bookmark":
                    // [...]}}. A missing key throws a JSONException, which the catch below
                    // handles.
                    val data = response.getJSONObject("output")
                    var jA = data.getJSONArray("highlight")
                    var jarray = data.getJSONArray("bookmark")

                    val gson = Gson()
                    // A TypeToken keeps the full ArrayList<Highlight> type, which generic erasure
                    // would otherwise hide from Gson.
                    val highlightArrayList = gson.fromJson<ArrayList<Highlight>>(
                        jA.toString(),
                        object : TypeToken<ArrayList<Highlight>>() {

                        }.type
                    ) as ArrayList<Highlight>
                    val bookmarkArrayList = gson.fromJson<ArrayList<Bookmark>>(
                        jarray.toString(),
                        object : TypeToken<ArrayList<Bookmark>>() {

                        }.type
                    ) as ArrayList<Bookmark>
                    // This launches its own IO coroutine, so the callback returns without waiting
                    // for the merge.
                    syncAnnotations(highlightArrayList, bookmarkArrayList)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // On a parse failure, the request parameters, raw response, endpoint and error
                    // message are sent to LogCenter.
                    LogCenter.sendFailedDataToServer(
                        this@ReadingFragmentViewModel.getApplication(),
                        model.entitiesString,
                        response,
                        java.lang.String.format(APINameList.SYNC_GET, bookId),
                        e.message
                    )
                }
            }

            // Client errors are ignored, and the local annotations stay as they were.
            override fun onError() {
            }
        })
        client.postData(model, false, false)
    }

    @Throws(InterruptedException::class)
    fun getList(state: AnnotationState): List<Highlight> {
        // runBlocking holds the calling thread until the IO query returns its list.
        return runBlocking {
            withContext(Dispatchers.IO) {
                repository.getList(state)
            }
        }

    }
}
