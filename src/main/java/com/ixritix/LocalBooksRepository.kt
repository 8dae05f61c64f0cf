/*
 * Gives screens access to locally stored books. Most methods forward straight to BooksSQLiteHelper
 * queries, custom lists come from DashboardBookListItemDBHelper, and the downloaded-only view
 * filters the full book list in memory. At construction a DownloadedBooksTask is created with this
 * repository as its callback. Each onResult it delivers replaces the contents of the LiveData that
 * both bookList and books expose.
 */
package com.ixritix

import android.content.Context
import androidx.lifecycle.MutableLiveData
import fennodor.bookModule.dashboardBookList.DashboardBookListItemDBHelper
import fennodor.bookModule.databases.BooksSQLiteHelper
import fennodor.bookModule.model.HoldBook
import fennodor.bookModule.tasks.DownloadedBooksTask

class LocalBooksRepository(context: Context) : DownloadedBooksTask.CallBackInterface {

    init {
        DownloadedBooksTask(context, this)
    }

    /**
     * Backing field shared by bookList and books; assigning through the books setter swaps the
     * instance, so observers attached to the previous one see no later results.
     */
    private var bookListLiveData = MutableLiveData<ArrayList<HoldBook>>()

    private val booksSQLiteHelper = BooksSQLiteHelper(context)
    private val dashboardBookListItemDbHelper = DashboardBookListItemDBHelper(context)

    val bookList: MutableLiveData<ArrayList<HoldBook>>
        get() = bookListLiveData

    fun getAllAudioBooks(offset: Int?): ArrayList<HoldBook> {
        return booksSQLiteHelper.getAllAudiBooks(offset)
    }

    fun getAllBooks(offset: Int?): ArrayList<HoldBook> {
        return booksSQLiteHelper.getAllBooks(offset)
    }

    fun getAllCustomListBooks(id: String, offset: Int?): ArrayList<HoldBook> {
        // Unlike the other queries, passes a fixed third argument of 30 alongside the offset.
        return dashboardBookListItemDbHelper.getCustomListBooks(id, offset, 30)
    }

    /**
     * Loads every book with a null offset and keeps one if its text or audio download is present,
     * so a book with both still appears once.
     */
    val allDownloadedBooks: ArrayList<HoldBook> get() {
        val list = ArrayList<HoldBook>()
        for (book in getAllBooks(null)) {
            if (book == null) continue
            if (book.bookIsDownloaded() || book.audioBookIsDownloaded()) {
                list.add(book)
            }
        }
        return list
    }

    fun getAllHasReadBooks(offset: Int?): ArrayList<HoldBook> {
        return booksSQLiteHelper.getAllHasReadBooks(offset)
    }

    fun getAllMySubscriptionBooks(offset: Int?): ArrayList<HoldBook> {
        return booksSQLiteHelper.getAllSubscriptionBooks(offset)
    }

    fun getAllPodcastBooks(offset: Int?): ArrayList<HoldBook> {
        return booksSQLiteHelper.getAllPodcastBooks(offset)
    }

    fun getAllReadingBooks(offset: Int?): ArrayList<HoldBook> {
        return booksSQLiteHelper.getAllReadingBooks(offset)
    }

    fun getAllTextBooks(offset: Int?): ArrayList<HoldBook> {
        return booksSQLiteHelper.getAllTextBooks(offset)
    }

    fun getAllVideoBooks(offset: Int?): ArrayList<HoldBook> {
        return booksSQLiteHelper.getAllVideoBooks(offset)
    }

    var books: MutableLiveData<ArrayList<HoldBook>>
        set(value) {
            bookListLiveData = value
        }
        get() = bookListLiveData

    override fun onResult(bookList: ArrayList<HoldBook?>) {
        // Drops null entries before publishing; setting value directly requires the caller to be
        // on the main thread.
        bookListLiveData.value = ArrayList(bookList.filterNotNull())
    }

}
