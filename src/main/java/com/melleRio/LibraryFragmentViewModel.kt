/*
 * Loads one page of locally stored books for the library screen, optionally filters them by format
 * or status, and publishes the result through the repository's own books LiveData, which books
 * exposes. loadBooksFromDB runs in a main-thread scope. getBooksByType picks the repository query
 * for the list type on the IO dispatcher, and countOfResult receives the unfiltered count.
 * filterBooks then narrows the list on IO unless no filter is set. The scope's job is cancelled in
 * onCleared, which stops any load still running when the view model goes away.
 */
package com.melleRio

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.enums.LibraryTypeBook
import com.telroNor.LibraryFilterMode
import com.ixritix.LocalBooksRepository
import fennodor.bookModule.model.HoldBook
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class LibraryFragmentViewModel(application: Application) : AndroidViewModel(application){
    private val job = Job()
    /**
     * Uses the Main dispatcher so LiveData values can be set directly after each await, and is
     * tied to job so onCleared can cancel it.
     */
    private val scope = CoroutineScope(Dispatchers.Main + job)
    private val localBooksRepository: LocalBooksRepository
    val countOfResult: MutableLiveData<Int> = MutableLiveData()
    init {
        localBooksRepository = LocalBooksRepository(application)
    }


    /**
     * Maps the list type to a repository query. Offset is passed through unchanged except for
     * downloaded books, which ignore it, and customListId is read only for CustomUserList. Types
     * not listed get an empty list.
     */
    private fun getBooksByType(theListType: LibraryTypeBook, offset: Int, customListId: String): ArrayList<HoldBook>? {

        return when (theListType) {
            LibraryTypeBook.AllBooks -> {
                localBooksRepository.getAllBooks(offset)
            }

            LibraryTypeBook.AllReadingBooks -> {
                localBooksRepository.getAllReadingBooks(offset)
            }

            LibraryTypeBook.AllDownloadBooks -> {
                localBooksRepository.allDownloadedBooks
            }

            LibraryTypeBook.AllTextBooks -> {
                localBooksRepository.getAllTextBooks(offset)
            }

            LibraryTypeBook.AllReadBooks -> {
                localBooksRepository.getAllHasReadBooks(offset)
            }

            LibraryTypeBook.allPodcastBooks -> {
                localBooksRepository.getAllPodcastBooks(offset)
            }

            LibraryTypeBook.AllVideos -> {
                localBooksRepository.getAllVideoBooks(offset)
            }

            LibraryTypeBook.AllAudio -> {
                localBooksRepository.getAllAudioBooks(offset)
            }

            LibraryTypeBook.allSubscriptionBooks -> {
                localBooksRepository.getAllMySubscriptionBooks(offset)
            }
            LibraryTypeBook.CustomUserList -> {
                localBooksRepository.getAllCustomListBooks(customListId, offset)
            }

            else -> {
                arrayListOf()
            }
        }
    }

    private fun filterBooks(items: ArrayList<HoldBook>?, filterMode: LibraryFilterMode): ArrayList<HoldBook> {
        val filteredList = arrayListOf<HoldBook>()

        // A null list from getBooksByType gives an empty result here.
        items?.forEach { holdBook ->
            holdBook?.let {
                when (filterMode) {
                    // None keeps nothing. loadBooksFromDB never calls this with None and instead
                    // passes the list through as it is.
                    LibraryFilterMode.None -> {}
                    LibraryFilterMode.Downloaded -> {
                        if (it.bookIsDownloaded())
                            filteredList.add(it)
                    }

                    LibraryFilterMode.Plus -> {
                        if (it.isSubMode)
                            filteredList.add(it)
                    }

                    LibraryFilterMode.PDF -> {
                        if (it.isPDF)
                            filteredList.add(it)
                    }

                    LibraryFilterMode.Text -> {
                        if (it.isReadingFormat)
                            filteredList.add(it)
                    }

                    LibraryFilterMode.Audio -> {
                        if (it.isAudioFormat)
                            filteredList.add(it)
                    }

                    LibraryFilterMode.Video -> {
                        if (it.isVideo)
                            filteredList.add(it)
                    }
                }
            }
        }
        return filteredList
    }

    /**
     * @param filterMode: return only this books kind
     * @param offset: offset number is depend on localBooksRepository implementation
     *
     * So If you change your repository methods, must be cahnge this number
     **/
    fun loadBooksFromDB(theListType: LibraryTypeBook, offset: Int, customListId : String, filterMode: LibraryFilterMode) {
        scope.launch {
            val books =
                async(Dispatchers.IO) {
                    getBooksByType(theListType, offset, customListId)
                }.await()


            // Counts before filtering. With 20 books and a PDF filter matching 5, countOfResult is
            // 20 while the published list holds 5. A null list sets the count to null.
            countOfResult.value = books?.size
            val newList = if (filterMode == LibraryFilterMode.None)
                books
            else
                async(Dispatchers.IO) {
                    filterBooks(books, filterMode)
                }.await()


                // Writes into the repository's LiveData, so anything observing that LiveData
                // through books receives this list.
                localBooksRepository.books.value = newList
        }
    }

    val books: MutableLiveData<java.util.ArrayList<HoldBook>>
        get() = localBooksRepository.books

    override fun onCleared() {
        super.onCleared()
        job.cancel()
    }
}
