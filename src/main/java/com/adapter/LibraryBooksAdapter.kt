/*
 * Shows a library list of HoldBook rows in a RecyclerView and keeps each row's download state,
 * cover, divider and click handling in step with a shared download service. Two lists are kept:
 * allBooks is the full source that BookFilter searches by title or author, and dataList is the
 * list that gets bound. dataList starts as that same list and is replaced by each filter result.
 * Sort calls reorder dataList in place and refresh every row. The download callbacks redraw only
 * the one row whose position was last recorded by onBindViewHolder or a row click, using a single
 * progress value stored in this adapter.
 */
package com.adapter

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Filter
import android.widget.Filterable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.enums.LibraryTypeBook
import com.fennodor.helpers.PersianClass
import com.soldaria.R
import com.dorririx.DownloadService
import com.dorririx.EndOfListLoadingHolder
import com.interfaces.ProductListItemClickCallback
import com.synoRa.LibrarySortMode
import fennodor.bookModule.helper.EbookDownloadCancel
import fennodor.bookModule.model.HoldBook
import fennodor.bookModule.security.BookSorter
import fennodor.testapp.com.subscriptionmodule.SubscriptionConfig
import java.util.Locale

class LibraryBooksAdapter(
    private val context: Activity,
    data: ArrayList<HoldBook>,
    type: LibraryTypeBook
) :
    BooksLibraryBaseAdapter(data as ArrayList<HoldBook?>), Filterable {
    /**
     * Starts as the very list passed in, so until a filter publishes, dataList and allBooks are
     * one object and an edit to either shows in both.
     */
    var dataList = data
        private set
    private var itemClickCallbackProduct: ProductListItemClickCallback? = null
    private var filter: BookFilter? = null
    var type: LibraryTypeBook = type
    /**
     * Unfiltered source for BookFilter; removals from dataList are mirrored here only when the two
     * lists are different objects.
     */
    private val allBooks: ArrayList<HoldBook> = data
    var disableModeInPlus = false
    var customListId = "-1"
    /**
     * Last percentage reported through setDownloadProgress; one value shared by every row, shown
     * only on the row whose book matches DownloadService.book_id.
     */
    private var downloadProgress = 0
    /**
     * Position of the row to redraw on download events, or -1 while no row has been recorded; it
     * is set during bind and on row clicks and never cleared in this class.
     */
    private var downloadingPosition = -1

    /**
     * A book counts as downloading when its id equals the id held by DownloadService, so at most
     * one book id matches at a time.
     */
    fun isBookDownloading(bookId: String): Boolean {
        return DownloadService.book_id == bookId
    }

    /**
     * While dataList is still the same object as allBooks, this also empties the filter source, so
     * a later empty query shows nothing.
     */
    fun clearAllChild() {
        dataList.clear()
        notifyDataSetChanged()
    }

    /**
     * Created lazily and then reused, so every caller gets the same BookFilter instance.
     */
    override fun getFilter(): Filter {
        if (filter == null) {
            filter = BookFilter()
        }
        return filter as BookFilter
    }

    fun getItemClickCallbackProduct(): ProductListItemClickCallback? {
        return itemClickCallbackProduct
    }

    fun setItemClickCallbackProduct(itemClickCallback: ProductListItemClickCallback?) {
        itemClickCallbackProduct = itemClickCallback
    }

    /**
     * Renders the drawable at its intrinsic size into a new ARGB_8888 bitmap and stores it on the
     * book. With a null drawable, or when memory runs out, the book keeps its previous
     * cachedCover.
     */
    fun cacheCover(book: HoldBook, coverDrawable: Drawable?) {
        //cache the cover bitmap on the book
        if (coverDrawable == null) {
            return
        }
        try {
            val bitmap = Bitmap.createBitmap(coverDrawable.intrinsicWidth, coverDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            coverDrawable.setBounds(0, 0, canvas.width, canvas.height)
            coverDrawable.draw(canvas)
            book.cachedCover = bitmap
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
    }

    /**
     * Dispatches to one of the four sorts; any other mode leaves both the order and the view
     * untouched.
     */
    fun sort(sortMode: LibrarySortMode) {
        when (sortMode) {
            LibrarySortMode.Alphabetic -> {
                sortByName()
            }
            LibrarySortMode.Author -> {
                sortByAuthor()
            }
            LibrarySortMode.IsPrime -> {
                sortByPrime()
            }
            LibrarySortMode.LastModify -> {
                sortByLastModify()
            }
            else -> {
            }
        }
    }

    /**
     * Ascending by bookName through compareByName; every row is redrawn afterwards because any
     * position may have moved.
     */
    fun sortByName() {
        BookSorter.sortWith(dataList) { object1: HoldBook?, object2: HoldBook? ->
            compareByName(
                object1,
                object2
            )
        }
        notifyDataSetChanged()
    }

    fun sortByAuthor() {
        BookSorter.sortWith(dataList) { object1: HoldBook?, object2: HoldBook? ->
            compareByAuthor(
                object1,
                object2
            )
        }
        notifyDataSetChanged()
    }

    /**
     * Prime books first; compareByPrime explains the order.
     */
    fun sortByPrime() {
        BookSorter.sortWith(dataList) { object1: HoldBook?, object2: HoldBook? ->
            compareByPrime(
                object1,
                object2
            )
        }
        notifyDataSetChanged()
    }

    /**
     * Newest last-modify value first, through compareByLastModify.
     */
    fun sortByLastModify() {
        BookSorter.sortWith(dataList) { object1: HoldBook?, object2: HoldBook? ->
            compareByLastModify(
                object1,
                object2
            )
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, holderPosition: Int) {
        // Uses the holder's current adapter position rather than holderPosition; both the dataList
        // lookup and the click handlers rely on this value.
        val position = holder.adapterPosition
        if (holder is BooksLibraryBaseViewHolder) {
            val book: HoldBook = dataList[position]

            val cover = holder.coverView
            if (cover != null) {
                // The cover is greyed when the whole list is in disable mode, or when the book is
                // in the user's plan but SubscriptionConfig reports no subscription.
                cover.disableMode =
                    disableModeInPlus || (book.isInMyPlan() && !SubscriptionConfig.userIsInSub(
                        context
                    ))
            }
            holder.initData(book)

            //remember the position of the book being downloaded
            if (book.bookId == DownloadService.book_id) {
                // Recording the position here lets later progress callbacks redraw this row
                // without a full refresh, even after a sort has moved the book.
                downloadingPosition = holder.getAdapterPosition()
            }
            holder.menu?.setOnClickListener(View.OnClickListener {
                // Menu taps are ignored while this book downloads. Otherwise the visible thumbnail
                // is first cached on the book, so the menu handler receives the book with a cover
                // bitmap.
                if (isBookDownloading(book.bookId)) return@OnClickListener
                var coverDrawable: Drawable? = null
                val thumbnail = holder.coverView?.thumbnail
                if (thumbnail != null) {
                    coverDrawable = thumbnail.drawable
                }
                cacheCover(book, coverDrawable)
                if (itemClickCallbackProduct != null) {
                    itemClickCallbackProduct!!.onMenuClicked(
                        book,
                        holder.getAdapterPosition()
                    )
                }
            })
            holder.itemView.setOnClickListener(View.OnClickListener {
                // Tapping the downloading row hands off to EbookDownloadCancel; tapping any other
                // row while the service runs does nothing.
                if (isBookDownloading(book.bookId)) {
                    EbookDownloadCancel(context)
                    return@OnClickListener
                }
                if (DownloadService.isRunning) return@OnClickListener
                // Tapping a book that is not yet downloaded makes its row the one that progress
                // callbacks redraw.
                if (!book.bookIsDownloaded()) downloadingPosition = holder.getAdapterPosition()
                if (itemClickCallbackProduct != null) {
                    // Passes the position captured when this row was bound, whereas the menu
                    // handler passes the holder's position at tap time.
                    itemClickCallbackProduct!!.onRowClicked(
                        book,
                        position
                    )
                }
            })
            // There are three icon states. A downloaded book shows the done icon and hides
            // progress. The active download shows the bar, the label and a cross icon. Any other
            // book hides progress and shows a download icon only for reading formats.
            if (book.bookIsDownloaded()) {
                val downloadImg = holder.downloadImg
                if (downloadImg != null) {
                    downloadImg.setImageResource(R.drawable.ic_downloaded_player)
                }
                val downloadBar = holder.downloadBar
                if (downloadBar != null) {
                    downloadBar.setVisibility(View.GONE)
                }
                val progressLabel = holder.progressLabel
                if (progressLabel != null) {
                    progressLabel.setVisibility(View.GONE)
                }
            } else if (isBookDownloading(book.bookId)) {
                val downloadBar = holder.downloadBar
                if (downloadBar != null) {
                    downloadBar.setVisibility(View.VISIBLE)
                }
                val progressLabel = holder.progressLabel
                if (progressLabel != null) {
                    progressLabel.setVisibility(View.VISIBLE)
                }
                val downloadBar1 = holder.downloadBar
                if (downloadBar1 != null) {
                    downloadBar1.setProgress(downloadProgress)
                }
                val progressLabel1 = holder.progressLabel
                if (progressLabel1 != null) {
                    // The label is the Arabic percent sign followed by the stored progress passed
                    // through PersianClass.farsiNumbers; for example, 40 gives a space, the sign,
                    // a space and the converted 40.
                    progressLabel1.setText(
                        String.format(
                            " \u066a " + PersianClass.farsiNumbers(
                                downloadProgress
                            )
                        )
                    )
                }
                val downloadImg = holder.downloadImg
                if (downloadImg != null) {
                    downloadImg.setImageResource(R.drawable.circle_progress_cross)
                }
            } else {
                val downloadBar = holder.downloadBar
                if (downloadBar != null) {
                    downloadBar.setVisibility(View.GONE)
                }
                val progressLabel = holder.progressLabel
                if (progressLabel != null) {
                    progressLabel.setVisibility(View.GONE)
                }
                if (book.isReadingFormat()) {
                    val downloadImg = holder.downloadImg
                    if (downloadImg != null) {
                        downloadImg.setImageResource(R.drawable.ic_download_player)
                    }
                } else {
                    val downloadImg = holder.downloadImg
                    if (downloadImg != null) {
                        // Resource id 0 clears the image, so non-reading formats show no download
                        // icon.
                        downloadImg.setImageResource(0)
                    }
                }
            }
            //gone last divider
            if (position < itemCount - 1) {
                // Only the last row hides its divider; with 5 items, positions 0 to 3 show it and
                // position 4 hides it.
                holder.dividerFrame.setVisibility(View.VISIBLE)
            } else {
                holder.dividerFrame.setVisibility(View.GONE)
            }
            // Prime books get a blue divider only in the all-subscription-books list; everywhere
            // else the standard divider colour is used.
            if (book.isPrime() && type === LibraryTypeBook.allSubscriptionBooks) {
                holder.dividerFrame.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.blue_v6
                    )
                )
            } else {
                holder.dividerFrame.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.dividerColor
                    )
                )
            }
        } else if (holder is EndOfListLoadingHolder) {
            // The footer row shows a spinner with no progress value.
            holder.progressBar.isIndeterminate = true
        }
    }

    /**
     * Removes by equality and redraws all rows. allBooks is edited separately only when a filter
     * has replaced dataList; otherwise the single shared list already lost the book.
     */
    fun removeItem(product: HoldBook) {
        dataList.remove(product)
        if (allBooks !== dataList) allBooks.remove(product)
        notifyDataSetChanged()
    }

    internal fun removeItem(position: Int) {
        // Throws IndexOutOfBoundsException for a position outside dataList. allBooks is updated
        // with the removed object rather than the index because positions differ between the two
        // lists once filtered.
        val removed = dataList.removeAt(position)
        if (allBooks !== dataList) allBooks.remove(removed)
        // notify the item removed by position
        // to perform recycler view delete animations
        // NOTE: don't call notifyDataSetChanged()
        notifyItemRemoved(position)
    }

    /**
     * Appends the non-null entries to dataList and skips nulls; a null list adds nothing but still
     * refreshes. After a filter has replaced dataList, allBooks does not receive these books.
     */
    fun setData(Data: List<HoldBook?>?) {
        Data?.filterNotNull()?.let { dataList.addAll(it) }
        this.notifyDataSetChanged()
    }

    /**
     * Success and cancel both reset the shared progress to 0 and redraw the recorded row;
     * downloadingPosition itself keeps its value.
     */
    fun setDownloadSuccessResult() {
        downloadProgress = 0
        if (downloadingPosition != -1) {
            notifyItemChanged(downloadingPosition)
        }
    }

    /**
     * bookId is not used: the value always goes to the row at downloadingPosition, whichever book
     * that row holds.
     */
    fun setDownloadProgress(bookId: String?, process: Int) {
        downloadProgress = process
        if (downloadingPosition != -1) {
            notifyItemChanged(downloadingPosition)
        }
    }

    fun setDownloadCancel() {
        downloadProgress = 0
        if (downloadingPosition != -1) {
            notifyItemChanged(downloadingPosition)
        }
    }

    inner class BookFilter : Filter() {
        /**
         * Runs on Filter's worker thread. Matching is a case-insensitive substring test in the
         * default locale, first against bookName, then against author.
         */
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val results = FilterResults()

            // We implement here the filter logic
            if (constraint == null || constraint.isEmpty()) {
                // No filter implemented we return all the list
                results.values = allBooks
                // An empty or null query returns allBooks itself, so after publishing, dataList
                // and allBooks are again the same object.
                results.count = allBooks.size
            } else {
                // We perform filtering operation
                val nTypeList = ArrayList<HoldBook>()
                for (i in allBooks.indices) {
                    if (allBooks[i].bookName.uppercase(Locale.getDefault())
                            .contains(constraint.toString().uppercase(Locale.getDefault()))
                    ) {
                        nTypeList.add(allBooks[i])
                    } else if (allBooks[i].author.uppercase(Locale.getDefault())
                            .contains(constraint.toString().uppercase(Locale.getDefault()))
                    ) {
                        // Reached only when the title did not match, so a book matching both title
                        // and author is still added once.
                        nTypeList.add(allBooks[i])
                    }
                }
                results.values = nTypeList
                results.count = nTypeList.size
            }
            return results
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            // Now we have to inform the adapter about the new list filtered
            dataList = results.values as ArrayList<HoldBook>
            // dataList now points at the result list, and parentNotify from the base adapter
            // receives that same list.
            parentNotify(dataList as ArrayList<HoldBook?>)
        }
    }

    companion object {
        private fun compareByName(book: HoldBook?, book1: HoldBook?): Int {
            // Ascending order. A null first book compares as 0 (equal), and a missing second book
            // is treated as an empty name.
            return book?.bookName?.compareTo(book1?.bookName ?: "") ?: 0
        }

        private fun compareByAuthor(book: HoldBook?, book1: HoldBook?): Int {
            return book?.author?.compareTo(book1?.author ?: "") ?: 0
        }

        private fun compareByPrime(book: HoldBook?, book1: HoldBook?): Int {
            // The arguments are swapped to sort in descending order. With book prime and book1
            // not, false.compareTo(true) is -1, so the prime book sorts first. A null book1 gives
            // 0, and a null book counts as not prime.
            return book1?.isPrime()?.compareTo(book?.isPrime() ?: false) ?: 0
        }

        private fun compareByLastModify(book: HoldBook?, book1: HoldBook?): Int {
            // Also descending: with book=200 and book1=100, 100.compareTo(200) is -1, so the newer
            // value comes first. A null book counts as 0, and a null book1 gives 0.
            return book1?.getLastModify()?.compareTo(book?.getLastModify() ?: 0L) ?: 0
        }
    }
}
