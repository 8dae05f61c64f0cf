/*
 * Merges one batch of server book records into the shared userBooks list and, only when lastStep
 * is true, reconciles the local database against everything accumulated so far. Because the
 * caller's list is mutated, earlier batches build up the list and the final one acts on it. On
 * that last step, local books are cleaned and sample files renamed first. Each user book is then
 * inserted or updated, and non-visible ones are removed. The listener is notified on the main
 * thread after every run.
 */
package fennodor.bookModule.tasks

import android.content.Context
import android.os.AsyncTask
import com.fennodor.helpers.StaticMethods
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import fennodor.bookModule.databases.BooksSQLiteHelper
import fennodor.bookModule.model.HoldBook
import org.json.JSONArray
import java.io.File
import java.lang.ref.WeakReference

class LibrarySyncTask(context: Context, private val results: JSONArray, private var userBooks: ArrayList<HoldBook>,
                      private val lastStep: Boolean, private val listener: LibrarySyncTaskInterface) : AsyncTask<Void, Void, Void>() {
    private var contextRef: WeakReference<Context>? = null

    /**
     * Returns at the first book with an equal fileName, using ==, and returns false for an empty
     * list.
     */
    private fun containsSameFile(lst:ArrayList<HoldBook>, book: HoldBook): Boolean{
        var flag = false
        for (i in 0 .. lst.size - 1) {
            val book2 = lst[i]
            if(book.fileName == book2.fileName){
                return true
            }
        }
        return flag
    }

    /**
     * The shown code only compares against VISIBLE, through its lowercased name "visible".
     */
    enum class SyncBookState {
        TRASH,
        DELETED,
        VISIBLE
    }

    interface LibrarySyncTaskInterface {
        fun taskIsComplete()
    }

    init {
        this.contextRef = WeakReference(context)
    }

    override fun doInBackground(vararg voids: Void): Void? {
        val context = contextRef?.get()
        val sqLiteDatabase = BooksSQLiteHelper(context)

        // The TypeToken keeps the generic type, so Gson builds HoldBook objects from the array's
        // JSON text.
        val token = object : TypeToken<ArrayList<HoldBook>>() {

        }.type
        //userBooks is list of Books
        userBooks.addAll(Gson().fromJson(results.toString(), token))

        if (lastStep) {
            val localBooks = sqLiteDatabase.getAllBooksTable(null)
            for (localBook in localBooks) {
                // These books have deleteProduct called but keep their table row and still go
                // through the checks below.
                if (localBook.isInMyPlan && !localBook.isPrime) {
                    localBook.deleteProduct()
                }
                // A sample sharing a file name with any user book loses its row, its product and
                // its temp file. The continue skips the rename step even when the deletion throws.
                if (localBook.isSample(context)){
                    if(containsSameFile(userBooks, localBook)){
                        try {
                            sqLiteDatabase.deleteBook(localBook.bookId)
                            localBook.deleteProduct()
                            val sampleBookFile = File(localBook.bookTempFilePath)
                            if (sampleBookFile.exists()) {
                                sampleBookFile.delete()
                            }
                            continue
                        } catch (e: Exception) {
                            e.printStackTrace()
                            continue
                        }
                    }
                }
                if (localBook.isSample(context)) {
                    // The contains checks are case-sensitive, and lowercasing happens before the
                    // markers are stripped. For example, sample_abc_nemune.epub becomes abc.epub.
                    // The stored file name is updated whatever renameTo returns.
                    if (localBook.fileName.contains("sample_") && localBook.fileName.contains("_nemune") && localBook.bookIsDownloaded()) {
                        val correctName = localBook.fileName.lowercase().replace("sample_", "").replace("_nemune", "")
                        val _folder = File(StaticMethods.mainStorageFolder)
                        val _from = File(_folder, localBook.fileName)
                        val _to = File(_folder, correctName)
                        _from.renameTo(_to)
                        sqLiteDatabase.updateFileName(localBook.bookId, correctName)
                    }
                }
            }
            for (i in userBooks.indices) {
                val userBook = userBooks[i]
                // An existing bookId is updated, otherwise the book is inserted with 1. The !!
                // throws if the helper returns null.
                if (sqLiteDatabase.isInListBookId(userBook.bookId)!!) {
                    sqLiteDatabase.updateBook(userBook)
                } else {
                    sqLiteDatabase.addBook(userBook, 1)
                }
                // Any state other than "visible", including null, deletes the row just written and
                // calls deleteProduct.
                if (userBook.syncBookState != SyncBookState.VISIBLE.name.lowercase()) {
                    sqLiteDatabase.deleteBook(userBook.bookId)
                    userBook.deleteProduct()
                }
            }
        }
        return null
    }

    /**
     * Runs after every execution, including ones where lastStep was false.
     */
    override fun onPostExecute(s: Void?) {
        super.onPostExecute(s)
        listener.taskIsComplete()
    }
}
