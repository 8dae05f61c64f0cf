/*
 * Shares a book from an Activity. start records the caller's callback, logs a link share event
 * when both activity and book exist, then opens a chooser with a plain-text message. As a
 * ShareContentTaskHelper callback, it forwards task start and completion to the recorded callback.
 * On success, it shares the produced file through a FileProvider URI with the same message
 * attached.
 */
package com.dorririx

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.content.FileProvider
import com.galtemex.analyticsmodule.events.ShareContentType
import com.galtemex.analyticsmodule.helper.getAnalyticService
import com.fennodor.helpers.KeyMapper
import fennodor.bookModule.model.HoldBook
import java.io.File

class BookShareHelper constructor(
    val activity: Activity?,
    cover: Bitmap?,
    val book: HoldBook?
) : ShareContentTaskHelper.ShareContentTaskCallback {

    interface BookShareHelperInterface {
        fun onStart()
        fun taskIsComplete()
    }

    /**
     * This is set only by start, so task events that arrive before start reach no one.
     */
    private var callback: BookShareHelperInterface? = null

    fun shareFile(file: File?) {
            val uriPdf =
                FileProvider.getUriForFile(
                    activity!!,
                    KeyMapper.FENNODOR_APP_ID_KEY + ".provider",
                    file!!
                )
            if (uriPdf != null) {
                val share = Intent()
                share.action = Intent.ACTION_SEND
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // The MIME type is resolved from the content URI, so the chooser offers apps that
                // accept that file type.
                share.type = activity.contentResolver.getType(uriPdf)
                share.putExtra(
                    Intent.EXTRA_STREAM,
                    uriPdf
                )
                // The message has three lines: the fixed prefix, the base link followed by the
                // book id, and an empty line. For bookId 7, the second line ends in 7.
                val preWriteMessage = String.format(
                    "%s\n%s%s\n%s",
                    "یک پیشنهاد خوب برای شما",
                    "https://www.bookstore.example/book/",
                    book!!.bookId,
                    ""
                )
                share.putExtra(Intent.EXTRA_TEXT, preWriteMessage)
                activity.startActivity(Intent.createChooser(share, "Choose an app"))
            }
    }

    fun shareBookAsText() {
        val share = Intent()
        share.action = Intent.ACTION_SEND
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        share.type = "text/plain"
        val preWriteMessage = String.format(
            "%s\n%s%s\n%s",
            "یک پیشنهاد خوب برای شما",
            "https://www.bookstore.example/book/",
            book!!.bookId,
            ""
        )
        share.putExtra(Intent.EXTRA_TEXT, preWriteMessage)
        activity?.startActivity(Intent.createChooser(share, "Choose an app"))
    }

    fun start(shareInterface: BookShareHelperInterface?) {
        callback = shareInterface
        if (activity != null && book != null) {
            val analyticService = activity.getAnalyticService()
            val share = "https://www.bookstore.example/book/${book?.bookId}"
            analyticService.sendShareEvent(book.bookId, book.bookName, ShareContentType.link, share)
        }
        shareBookAsText()
    }

    override fun onStartTask() {
        callback?.apply {
            onStart()
        }
    }

    override fun onCompleteTask() {
        callback?.apply {
            taskIsComplete()
        }
    }

    override fun onSuccessTask(result: File?) {
        shareFile(result)
    }

    override fun onFailTask() {
        println("task failed")
    }
}
