/*
 * Applies a JSON array of per-book sync records to the local books database on a background
 * thread, then signals the listener on the main thread. Each record supplies book_id, reading,
 * had_read and last_update. The last_update text is turned into epoch seconds by parseTimestamp
 * before being stored.
 */
package fennodor.bookModule.tasks

import android.content.Context
import android.os.AsyncTask
import fennodor.bookModule.databases.BooksSQLiteHelper
import org.json.JSONArray
import java.sql.Timestamp
import java.text.SimpleDateFormat

/**
 * Updates the reading status and modification time of local books from the sync results.
 */

class LibrarySimpleSyncTask : AsyncTask<Void, Void, Void> {
    private val results: JSONArray
    private val dbHelper: BooksSQLiteHelper
    private val listener: LibrarySimpleSyncTaskInterface?

    interface LibrarySimpleSyncTaskInterface {
        fun taskSimpleIsComplete()
    }

    constructor(context: Context, results: JSONArray,
                listener: LibrarySimpleSyncTaskInterface?) : super() {
        this.results = results
        dbHelper = BooksSQLiteHelper(context)
        this.listener = listener
    }


    /**
     * Parses with the pattern yyyy-MM-dd HH:mm:ss in the default time zone and drops the
     * milliseconds by integer division, so a parsed time of 1500 ms becomes 1. Any parse failure
     * is printed and returns 0.
     */
    private fun parseTimestamp(sTimestamp: String): Long {
        var timestamp: Long = 0
        try {
            val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sTimestamp)
            val ts = Timestamp(date.time)
            timestamp = ts.time / 1000
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return timestamp
    }

    override fun doInBackground(vararg voids: Void): Void? {

        // An empty array skips the loop, so only the completion callback runs.
        val count = results.length()
        if (count > 0) {

            for (i in 0 until count) {
                // Each record has its own try block, so a missing key or wrong type skips only
                // that record. If the failure happens after updateReadBookStatus, the status
                // change stays but the time update is lost. Later records are still processed.
                try {
                    val singleObject = results.getJSONObject(i)
                    dbHelper.updateReadBookStatus(singleObject.getString("book_id"), singleObject.getBoolean("reading"), singleObject.getBoolean("had_read"))
                    dbHelper.updateTimeModify(singleObject.getString("book_id"), parseTimestamp(singleObject.getString("last_update")))
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

            }
        }
        return null
    }

    /**
     * The listener is called once all records have been attempted, whether or not some of them
     * failed.
     */
    override fun onPostExecute(s: Void?) {
        super.onPostExecute(s)
        if (listener != null)
            listener.taskSimpleIsComplete()

    }
}
