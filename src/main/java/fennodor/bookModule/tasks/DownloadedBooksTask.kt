/*
 * Reads every locally stored book on a background thread, keeps the ones reported as downloaded
 * and hands that list to the callback on the main thread. The Context is held only through a weak
 * reference, so the task does not keep it alive while it runs.
 */
package fennodor.bookModule.tasks

import android.content.Context
import android.os.AsyncTask
import fennodor.bookModule.helper.LocalBooksHelper
import fennodor.bookModule.model.HoldBook
import java.lang.ref.WeakReference

class DownloadedBooksTask(context: Context, val callback: CallBackInterface?) : AsyncTask<Void, Void, ArrayList<HoldBook>>() {
    private var contextRef: WeakReference<Context>? = null

    init {
        contextRef = WeakReference(context)
    }

    /**
     * Filters in the order returned by getAllBooks(null). For example, three local books of which
     * two report bookIsDownloaded() give a two-element list.
     */
    override fun doInBackground(vararg voids: Void?): ArrayList<HoldBook>? {
        val context = contextRef?.get()
        val sqliteHelper = LocalBooksHelper(context)
        val localBooks = sqliteHelper.getAllBooks(null)
        val downloadedBooks = ArrayList<HoldBook>()
        for (book in localBooks) {
            val isDownloaded = book.bookIsDownloaded()
            if (isDownloaded) {
                downloadedBooks.add(book)
            }
        }
        return downloadedBooks
    }

    override fun onPostExecute(result: ArrayList<HoldBook>) {
        super.onPostExecute(result)
        // The result is copied into a list typed HoldBook? to fit the callback's signature.
        // Nothing is delivered when callback is null.
        callback?.onResult(ArrayList<HoldBook?>(result))
    }

    interface CallBackInterface {
        fun onResult(bookList: ArrayList<HoldBook?>)
    }
}
