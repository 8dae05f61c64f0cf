/*
 * Start intents are queued by onStartCommand and drained by a single worker thread, one download
 * at a time. Each download streams into a ".part" file while computing a CRC32, checks it, moves
 * the file to its target, then stores the book password. The companion fields are process-wide
 * status: isRunning and book_id describe the active download, and waiting_list is shared with
 * callers and locked on itself. The stop broadcast sets cancelled, which the read loop checks
 * before each buffer, and empties the queue. When the queue is empty, the worker resets the status
 * and stops the service.
 */
package com.dorririx

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import com.fennodor.helpers.StaticMethods
import fennodor.bookModule.databases.BooksSQLiteHelper
import fennodor.bookModule.helper.BookResolver
import fennodor.bookModule.helper.EbookDownloadCancel
import fennodor.com.fidiboxmodule.FidiboxConfig
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.LinkedBlockingQueue
import java.util.zip.CRC32

/**
 * Downloads book files (EPUB/PDF) one after another. Each start intent carries fileName, URL,
 * BOOK_CRC, BOOK_P (the server's book password), NAME, ID, is_sub_mode, is_plus_mode and
 * IS_SUB_MODE_DOWNLOADING. The file is written to the storage folder (the subscription folder for
 * subscription downloads), checked against BOOK_CRC when given, and the password is stored for the
 * book. Progress goes out as "progress.com.euphratesmedia.downloadmanager" {ID, result=percent},
 * the end as "com.euphratesmedia.downloadmanager" {ID, NAME, IS_SUB_MODE_DOWNLOADING, result}
 * (DOWNLOAD_FAILED on failure) plus BOOK_DOWNLOADED_KEY on success. "STOP_DOWNLOADING_KEY" cancels
 * the running download.
 */
class DownloadService : Service() {

    companion object {
        @JvmField
        var waiting_list: ArrayList<String> = ArrayList()
        @JvmField
        @Volatile
        var isRunning: Boolean = false
        @JvmField
        @Volatile
        var book_id: String = ""
        const val DOWNLOAD_FAILED: Int = -1
        const val DOWNLOAD_DONE: Int = 100
        const val BOOK_DOWNLOADED_KEY: String = "BOOK_DOWNLOADED_KEY"
        const val RESULT_ACTION = "com.euphratesmedia.downloadmanager"
        const val PROGRESS_ACTION = "progress.com.euphratesmedia.downloadmanager"
    }

    /**
     * A thread-safe queue, because onStartCommand adds from the main thread while the worker
     * polls.
     */
    private val queue = LinkedBlockingQueue<Intent>()
    @Volatile
    private var cancelled = false
    /**
     * This is the single download thread, kept so a second start does not spawn another while it
     * is alive.
     */
    private var worker: Thread? = null

    private val stopReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Stops the running download at its next buffer and drops everything queued or
            // waiting; a later start intent runs normally, because cancelled is reset per item.
            cancelled = true
            queue.clear()
            synchronized(waiting_list) { waiting_list.clear() }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        registerReceiver(stopReceiver, IntentFilter(EbookDownloadCancel.STOP_DOWNLOADING_KEY))
    }

    override fun onDestroy() {
        try {
            unregisterReceiver(stopReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        cancelled = true
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent adds nothing and only makes sure the worker runs.
        if (intent != null) queue.add(intent)
        // A new thread starts only when none is alive; a live worker picks up intents added while
        // it drains.
        if (worker?.isAlive != true) {
            worker = Thread({ runQueue() }, "book-download").also { it.start() }
        }
        // The service is not recreated after the system kills it.
        return START_NOT_STICKY
    }

    private fun runQueue() {
        while (true) {
            // poll does not block, so an empty queue ends the loop.
            val intent = queue.poll() ?: break
            // Clears a cancel left over from the previous item, so each queued download starts
            // uncancelled.
            cancelled = false
            download(intent)
        }
        // Status resets only after the whole queue is done, not between items.
        isRunning = false
        book_id = ""
        stopSelf()
    }

    private fun download(intent: Intent) {
        val fileName = intent.getStringExtra("fileName") ?: ""
        val id = intent.getStringExtra("ID") ?: ""
        val name = intent.getStringExtra("NAME")
        val url = intent.getStringExtra("URL")
        val crc = intent.getStringExtra("BOOK_CRC")
        val pass = intent.getStringExtra("BOOK_P")
        val isPlusMode = intent.getBooleanExtra("is_plus_mode", false)
        val subDownloading = intent.getBooleanExtra("IS_SUB_MODE_DOWNLOADING", false)
        isRunning = true
        book_id = id
        var ok = false
        // Subscription downloads go to the subscription folder; all others go to the main storage
        // folder.
        val folder = File(if (subDownloading) StaticMethods.getSubStorageFolder() else StaticMethods.mainStorageFolder)
        val target = File(folder, fileName)
        // The partial file lives in the temp folder under fileName plus ".part", so an unfinished
        // download never takes the target name.
        val temp = File(StaticMethods.getMainStorageFolderTemp(), "$fileName.part")
        try {
            // Throwing here goes to the catch below and ends as DOWNLOAD_FAILED.
            if (fileName.isEmpty() || url.isNullOrEmpty()) throw IllegalArgumentException("no file")
            folder.mkdirs()
            temp.parentFile?.mkdirs()
            val connection = URL(url).openConnection() as HttpURLConnection
            // 30 s connect and read timeouts; a stalled read throws and fails the download.
            connection.connectTimeout = 30000
            connection.readTimeout = 30000
            try {
                // Any non-2xx response fails the download before anything is written.
                if (connection.responseCode !in 200..299) throw IllegalStateException("HTTP ${connection.responseCode}")
                // This is −1 when there is no Content-Length, and then no progress is broadcast.
                val total = connection.contentLengthLong
                val checksum = CRC32()
                connection.inputStream.use { input ->
                    FileOutputStream(temp).use { out ->
                        val buffer = ByteArray(16 * 1024)
                        var done = 0L
                        var lastPercent = -1
                        while (!cancelled) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            out.write(buffer, 0, n)
                            checksum.update(buffer, 0, n)
                            done += n
                            if (total > 0) {
                                // Long arithmetic keeps done × 100 from overflowing; 5,242,880 of
                                // 20,971,520 bytes gives 25.
                                val percent = (done * 100 / total).toInt()
                                // One broadcast per whole-percent change, so at most 101 per file.
                                if (percent != lastPercent) {
                                    lastPercent = percent
                                    sendBroadcast(Intent(PROGRESS_ACTION).putExtra("ID", id).putExtra("result", percent))
                                }
                            }
                        }
                    }
                }
                // Checked after the streams have closed, so the catch can delete the partial file.
                if (cancelled) throw InterruptedException("cancelled")
                // The check runs only when BOOK_CRC parses as a decimal Long; a blank or
                // non-numeric value skips it. checksum.value is the unsigned 32-bit CRC, so
                // BOOK_CRC must be in that form to match.
                if (!crc.isNullOrBlank() && crc.toLongOrNull() != null && crc.toLong() != checksum.value)
                    throw IllegalStateException("crc mismatch")
            } finally {
                connection.disconnect()
            }
            // Clears any old file so the rename can take its name.
            if (target.exists()) target.delete()
            // The temp and target folders can differ, and when the rename fails, the file is
            // copied and the temp file deleted.
            if (!temp.renameTo(target)) {
                temp.copyTo(target, true)
                temp.delete()
            }
            // The password is stored only once the file is in place.
            storePassword(id, pass, isPlusMode)
            ok = true
        } catch (e: Exception) {
            e.printStackTrace()
            // Every failure, cancellation included, removes the partial file.
            temp.delete()
        } finally {
            // The name leaves waiting_list on success and on failure alike.
            synchronized(waiting_list) { waiting_list.remove(fileName) }
        }
        // The result is always sent; DOWNLOAD_DONE is 100, the same value as the last progress
        // percent.
        val result = Intent(RESULT_ACTION)
            .putExtra("ID", id)
            .putExtra("NAME", name)
            .putExtra("IS_SUB_MODE_DOWNLOADING", subDownloading)
            .putExtra("result", if (ok) DOWNLOAD_DONE else DOWNLOAD_FAILED)
        sendBroadcast(result)
        // Only a successful download also sends BOOK_DOWNLOADED_KEY.
        if (ok) sendBroadcast(Intent(BOOK_DOWNLOADED_KEY).putExtra("ID", id))
    }

    /** The server's password is kept re-encrypted with the device key (box books in the box store). */
    private fun storePassword(bookId: String, pass: String?, isPlusMode: Boolean) {
        // Nothing is stored without both a password and a book id.
        if (pass.isNullOrEmpty() || bookId.isEmpty()) return
        val stored = BookResolver.resolveP(this, pass, false)
        // Plus-mode books keep the password in FidiboxConfig; all others keep it in the books
        // database.
        if (isPlusMode) FidiboxConfig.setBoxBookPassword(this, true, bookId, stored)
        else BooksSQLiteHelper(this).updatePass(bookId, stored)
    }
}
