/*
 * Writes a bitmap to a PNG in the activity's cache on a background thread and reports progress
 * through a callback. Constructing the helper starts the task at once on AsyncTask's thread pool,
 * and onStartTask fires first on the calling thread. Afterwards onCompleteTask always runs,
 * preceded by onFailTask when no file was produced, or followed by onSuccessTask with the file.
 */
package com.dorririx

import android.app.Activity
import android.graphics.Bitmap
import android.os.AsyncTask
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference

class ShareContentTaskHelper(context: Activity?, bitmap: Bitmap, callback: ShareContentTaskCallback?) {
    init {
        AsyncHelper(context, bitmap, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    class AsyncHelper(activity: Activity?, val bitmap: Bitmap, val callback: ShareContentTaskCallback?) : AsyncTask<Void, Void, File?>() {

        var activityRef : WeakReference<Activity>? = null

        init {
            // The activity must be non-null here; the weak reference lets it be collected while
            // the task runs.
            activityRef = WeakReference(activity!!)
        }
        override fun onPreExecute() {
            super.onPreExecute()
            callback?.onStartTask()
        }

        override fun doInBackground(vararg params: Void?): File? {
            try {
                // If the activity has been collected, the failed non-null assertion is caught
                // below and the task reports failure.
                val cachePath = File(activityRef?.get()!!.cacheDir,  "images")
                // The name is fixed, so each share overwrites the previous image.
                val myImageFile = cachePath.toString() + "/image.png"
                cachePath.mkdirs() // don't forget to make the directory
                val stream = FileOutputStream(myImageFile)
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                // If compress throws, the stream is not closed and null is returned.
                stream.close()

                return File(myImageFile)
            }catch (e : Exception) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: File?) {
            super.onPostExecute(result)
            if (result == null) callback?.onFailTask()
            callback?.onCompleteTask()
            result?.let {
                callback?.onSuccessTask(it)

            }
        }
    }

    interface ShareContentTaskCallback {
        fun onStartTask()
        fun onCompleteTask()
        fun onFailTask()
        fun onSuccessTask(result: File?)
    }
}
