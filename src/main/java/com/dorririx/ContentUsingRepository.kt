/*
 * Routes a selected HoldBook to the screen that plays or shows it. Audio and video go to the
 * in-app player on MainActivity, downloaded EPUB and PDF files start reader activities for a
 * result, and the remaining cases fall back to an overview fragment. handleContent is the main
 * entry point. For non-sample books it first reloads the book from the database, then resets the
 * box password before it dispatches. The intent builders are also used by openBookFromShortCut, so
 * shortcuts reach the same activities. Several methods cast the context's base to Activity or
 * MainActivity, so they need a context backed by that activity.
 */
package com.dorririx

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutManager
import android.net.Uri
import android.os.Build

import com.welnonex.MainActivity
import com.briteTec.phonemidea.AudioPlayListRepo
import com.fennodor.helpers.getBase
import com.fennodor.helpers.KeyMapper
import com.quarevex.ProductOverviewFragment

import fennodor.bookModule.databases.BooksSQLiteHelper
import fennodor.bookModule.helper.BookResolver
import fennodor.bookModule.model.BookPassword
import fennodor.bookModule.model.HoldBook
import fennodor.com.fidiboxmodule.FidiboxConfig

/**
 * Holds no state; every member lives in the companion, so callers use
 * ContentUsingRepository.method(...) without creating an instance.
 */
class ContentUsingRepository {

    companion object {

        /**
         * The fallback used by handleContent and openPlayerForBook whenever content cannot be
         * opened directly.
         */
        fun showContentOverView(context: Context, book: HoldBook) {
            val fragment = ProductOverviewFragment.newInstance(book, false)
            FragmentCentralManger(context).replaceFragment(fragment)
        }

        fun handleContent(context: Context, selectedBook: HoldBook) {
            var book = selectedBook
            // Non-sample books are replaced by their database copy, so the checks below use stored
            // fields; sample books keep the passed instance as it is.
            if (!book.isSample(context)) {
                book = BooksSQLiteHelper(context).getBookWithID(book.bookId)
            }
            // Runs on every path with false and two empty strings, before any content is opened.
            FidiboxConfig.setBoxBookPassword(context, false, "", "")
            // Media records a modify time before anything else. Samples and plus-mode books then
            // show the overview, and the rest open the player.
            if (book.isSoundFormat || book.isVideo) {
                book.setTimeModify(context, book.bookId)
                if (book.isSample(context) || book.isPlusMode) {
                    showContentOverView(context, book)
                } else {
                    openPlayerForBook(context, book)
                }
            } else if (book.fileName.isNotEmpty()) {
                // A downloaded file that is neither EPUB nor PDF also matches no inner branch, so
                // nothing is opened.
                if (book.bookIsDownloaded()) {
                    book.setTimeModify(context, book.bookId)
                    if (book.isEPUB) {
                        // Both readers use request code REQ_CODE_BOOK_STUDY, so the activity's result handling
                        // treats them alike.
                        if (book.isSample(context) || BookResolver.isValidPass(context, book))
                            (getBase(context) as Activity).startActivityForResult(getEpubReaderIntent(context, book), MainActivity.REQ_CODE_BOOK_STUDY)
                        else
                            showContentOverView(context, book)
                    } else if (book.isPDF) {
                        // A null, "0" or empty fdpp counts as having no password. Non-sample books
                        // then show the overview and return early. The braceless nested if means
                        // every other PDF, including samples without a password, reaches the
                        // reader launch below.
                        if (book.fdpp == null || book.fdpp == "0" || book.fdpp == "")
                            if (!book.isSample(context)) {
                                showContentOverView(context, book)
                                return
                            }
                        (getBase(context) as Activity).startActivityForResult(getPDFReaderIntent(context, book), MainActivity.REQ_CODE_BOOK_STUDY)
                    }
                } else {
                    // A book that is not yet downloaded always goes to the overview instead of a
                    // reader.
                    showContentOverView(context,book)
                }
            }
        }

        /**
         * ShortcutManager exists from API 25. Shortcut IDs are "shortcut_dynamic" plus the book
         * ID, so book "57" matches "shortcut_dynamic57".
         */
        fun removeShortcut(context: Context, book: HoldBook) {
            if (Build.VERSION.SDK_INT >= 25) {
                val shortcutManager = context.getSystemService(ShortcutManager::class.java)
                for (sc in shortcutManager.dynamicShortcuts) {
                    if (sc.id == "shortcut_dynamic" + book.bookId)
                        shortcutManager.removeDynamicShortcuts(arrayListOf(sc.id))
                }
            }
        }

        fun removeAllShortcut(context: Context) {
            if (Build.VERSION.SDK_INT >= 25) {
                val shortcutManager = context.getSystemService(ShortcutManager::class.java)
                shortcutManager.removeAllDynamicShortcuts()
            }
        }

        fun openPlayerForBook(context: Context, book: HoldBook) {
            // Podcasts and single videos open with the first track stored for that book, and an
            // empty list falls back to the overview. Other media open with a null track. In both
            // cases nothing happens while MainActivity is not running.
            if (book.isPodcast || book.isVideoSingle) {
                val list = AudioPlayListRepo.getListFromDB(context, book.bookId)
                if (list.size > 0) {
                    val itemTrack = list[0]
                    if ((getBase(context) as MainActivity).activityIsRunning) {
                        (getBase(context) as MainActivity).openMedia(book, itemTrack)
                    }
                } else {
                    showContentOverView(context, book)
                }
            } else {
                if ((getBase(context) as MainActivity).activityIsRunning) {
                    (getBase(context) as MainActivity).openMedia(book, null)
                }
            }
        }

        fun openAudioPlayerList(context: Context, book: HoldBook) {
            // The same running-activity check applies, so the call is dropped silently when
            // MainActivity is not active.
            if ((getBase(context) as MainActivity).activityIsRunning) {
                (getBase(context) as MainActivity).setPlayListFragment(book)
            }
        }

        fun getEpubReaderIntent(context: Context, book: HoldBook): Intent {
            val intent = Intent(Intent.ACTION_VIEW)
            // Uses an explicit component inside the package named by
            // KeyMapper.FENNODOR_APP_ID_KEY. The file path goes in as the intent data, and the
            // extra key names must match what ReadingActivity reads.
            intent.setComponent(ComponentName(KeyMapper.FENNODOR_APP_ID_KEY, "net.nightwhistler.pageturner.activity.ReadingActivity"))
            intent.putExtra("RTL", book.RTL)
            intent.putExtra("bookId", book.bookId)
            intent.putExtra("publisherTitle", book.publisher)
            intent.putExtra("isSample", book.isSample(context))
            intent.data = Uri.parse(book.bookFilePath)
            return intent
        }

        fun getPDFReaderIntent(context: Context, book: HoldBook): Intent {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setComponent(ComponentName(KeyMapper.FENNODOR_APP_ID_KEY, "com.radaee.reader.PDFViewAct"))
            // The keys differ from the EPUB intent ("rtl" vs "RTL", and the path sent as an extra
            // rather than as data), because each reader reads its own names. isPlusMode is filled
            // from isBoxMode.
            intent.putExtra("PDFPath", book.bookFilePath)
            intent.putExtra("rtl", book.RTL)
            intent.putExtra("bookId", book.bookId)
            intent.putExtra("fileName", book.fileName)
            intent.putExtra("bookTitle", book.bookName)
            intent.putExtra("isSample", book.isSample(context))
            intent.putExtra("isPlusMode", book.isBoxMode)
            intent.putExtra("isSubMode", book.isSubMode)
            // The stored fdpp is decrypted here, so the reader receives the usable password in the
            // intent.
            intent.putExtra("PDFPswd", BookPassword(context).decriptPassword(book.fdpp))
            return intent
        }

        fun openBookFromShortCut(context: Context, book: HoldBook): Intent? {
            // Unlike handleContent, this applies no sample, password or download checks, and it
            // returns null for any other format.
            if (book.isEPUB) {
                return getEpubReaderIntent(context, book)
            } else if (book.isAudioFormat || book.isVideo) {
                return buildPlayerIntent(book.bookId)
            } else if (book.isPDF) {
                return getPDFReaderIntent(context, book)
            } else
                return null
        }

        fun buildPlayerIntent(bookID: String): Intent {
            val intent = Intent(Intent.ACTION_VIEW)
            // Targets MainActivity and carries the book ID under SHOW_PLAYER_FROM_HOME_KEY.
            intent.putExtra(KeyMapper.SHOW_PLAYER_FROM_HOME_KEY, bookID)
            intent.setComponent(ComponentName(KeyMapper.FENNODOR_APP_ID_KEY, "com.welnonex.MainActivity"))
            return intent
        }
    }
}
