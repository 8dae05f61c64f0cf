/*
 * Downloads the user's library page by page and hands each page to a background task.
 * fetchAllUserBooksFromServer requests one page, and the reply starts a LibrarySyncTask with this
 * object as its callback. When the task finishes, taskIsComplete asks for the next page, until the
 * server marks a page as the last one. isSyncRunning, currentPage, lastPageReached and the shared
 * holdBooks list carry state between these rounds, and resetState clears it after success or
 * failure. The last_sync_id from each reply is stored in preferences and sent with the next
 * request.
 */
package fennodor.bookModule

import android.content.Context
import android.os.AsyncTask

import com.fennodor.helpers.PreferencesHelper
import com.fennodor.helpers.StaticMethods
import com.fennodor.helpers.UserInfoManager
import com.fennodor.newAPI.APINameList
import com.fennodor.superToast.SToastType
import com.fennodor.superToast.ToastBuilder

import fennodor.bookModule.interfaces.LibrarySyncInterface
import fennodor.bookModule.model.HoldBook
import fennodor.bookModule.tasks.LibrarySimpleSyncTask
import fennodor.bookModule.tasks.LibrarySyncTask
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.LogCenter
import fennodor.com.apicoremodule.api.SuperInterfaceListener

import java.lang.ref.WeakReference

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class LibrarySync(context: Context) : LibrarySyncTask.LibrarySyncTaskInterface, LibrarySimpleSyncTask.LibrarySimpleSyncTaskInterface {
    /**
     * True while a page request or its task is in flight. It also stays true after the last page,
     * so the follow-up fetch in taskIsComplete is refused.
     */
    var isSyncRunning = false
    var currentPage = 0
    var bookCount = 0
    var favCount = 0
    var librarySyncInterface: LibrarySyncInterface? = null
    var lastPageReached = false
    /**
     * One-shot switch: the next fetch call only clears it and returns.
     */
    var skipFetch = false
    var apiClient: APIClient? = null
    /**
     * Passed to every page's task and emptied only by resetState.
     */
    var holdBooks: ArrayList<HoldBook> = ArrayList()
    var showMessage = true
    /**
     * Held weakly; once the context is collected, the preference helpers receive null.
     */
    var contextRef: WeakReference<Context>? = WeakReference(context)

    fun getSyncId(): Int {
        return PreferencesHelper.getIntPreferences(contextRef?.get(), "SYNC_ID_KEY")
    }

    /**
     * Leaves favCount, showMessage and isSyncRunning alone; callers clear the running flag
     * themselves.
     */
    fun resetState() {
        bookCount = 0
        lastPageReached = false
        currentPage = 0
        skipFetch = false
        holdBooks.clear()
    }

    fun setLoading(isLoading: Boolean) {
        librarySyncInterface?.setSyncLoading(isLoading)
    }

    fun fetchAllUserBooksFromServer(showMsg: Boolean) {
        if (skipFetch) {
            skipFetch = false
            return
        }
        showMessage = showMsg
        val context: Context? = contextRef?.get()
        // showMessage is updated before this guard, so even a refused call changes how the running
        // sync reports its result.
        if (isSyncRunning) return
        if (!StaticMethods.isNetworkAvailable(context, showMsg))
            return
        if (!UserInfoManager.userIsLogin(context)) {
            if (showMessage)
                ToastBuilder(context).run {
                    setMessage(this, R.string.notYetLogin)
                    build().show(SToastType.WARNING)
                }
            return
        }

        // The page number is only advanced past the guards, so a refused call does not skip a
        // page.
        currentPage += 1
        isSyncRunning = true
        if (currentPage == 1) {
            setLoading(true)
        }
        val entity = APIEntity()
        // Pages are requested 30 at a time, along with the last stored sync id.
        entity.addParam("page", currentPage).addParam("size", 30).addParam("sync_id", getSyncId())
        val ctx = context

        apiClient = APIClient(context, APINameList.USER_BOOKS, false)
        apiClient?.run {
            setSuperInterfaceListener(object : SuperInterfaceListener {
                override fun onSuccessJSONObject(response: JSONObject) {
                    try {

                        val resultJSON = response.getJSONObject("output")
                        val isLastPage = resultJSON.getBoolean("last_page")
                        var bookArray = JSONArray()

                        if (resultJSON.has("count")) resultJSON.getInt("count")
                        if (resultJSON.has("fav_count")) favCount = resultJSON.getInt("fav_count")
                        if (resultJSON.has("books")) {
                            bookArray = resultJSON.getJSONArray("books")
                            // Running total over all pages, for example 30 + 30 + 5 = 65 after
                            // three pages.
                            bookCount += bookArray.length()
                        }
                        // Clearing the flag only for non-final pages is what lets taskIsComplete
                        // start the next request.
                        if (!isLastPage) isSyncRunning = false
                        else lastPageReached = true
                        if (resultJSON.has("last_sync_id")) saveSyncId(resultJSON.getInt("last_sync_id"))
                        LibrarySyncTask(ctx!!, bookArray, holdBooks, lastPageReached, this@LibrarySync).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

                    } catch (e: JSONException) {
                        e.printStackTrace()
                        // A malformed reply is handled like a network failure: state is reset and
                        // failure is reported.
                        onError()
                        LogCenter.sendFailedDataToServer(ctx, entity.entitiesString, response, APINameList.USER_BOOKS, e.message)

                    }
                }

                override fun onError() {
                    isSyncRunning = false
                    resetState()
                    setLoading(false)
                    librarySyncInterface?.syncBooksFailed(showMessage)
                }
            })
        }
        apiClient?.postData(entity, true, false)

    }

    fun saveSyncId(syncId: Int) {
        PreferencesHelper.setIntPreferences(contextRef?.get(), "SYNC_ID_KEY", syncId)
    }

    // Each stored page requests the next one; the last page finishes the sync
    override fun taskIsComplete() {
        // Trace with three pages: after pages 1 and 2 the flag is clear, so this fetches the next
        // page and lastPageReached stays false. After page 3 the fetch is refused because the flag
        // is still set, and the branch below resets state and reports success.
        fetchAllUserBooksFromServer(showMessage)
        if (lastPageReached) {
            isSyncRunning = false
            resetState()
            setLoading(false)
            librarySyncInterface?.syncBooksDone(favCount, showMessage)
        }
    }

    /**
     * Only hides the loading indicator and frees the running flag; it keeps the page counters and
     * reports nothing.
     */
    override fun taskSimpleIsComplete() {
        setLoading(false)
        isSyncRunning = false
    }
}
