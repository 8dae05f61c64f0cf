/*
 * Builds the fixed dashboard rows and fills in each row's count for the calling context. Most
 * counts come from a LocalBooksHelper made for this call, and the favourites count comes from
 * FavoritesHelper. Each call builds a new list, so counts are current only as of that call.
 */
package com.dorririx

import android.content.Context
import com.enums.LibraryTypeBook
import com.model.DashboardRowModel

/** The rows of the library dashboard, in display order, with their counts from the local library. */
class DashboardListCreator {
    fun getList(context: Context): ArrayList<DashboardRowModel> {
        // The order of this list is the display order; each row pairs a library type with its
        // label.
        val list = arrayListOf(
            DashboardRowModel(LibraryTypeBook.AllBooks, "همه محتواها"),
            DashboardRowModel(LibraryTypeBook.AllDownloadBooks, "دانلود شده‌ها"),
            DashboardRowModel(LibraryTypeBook.AllReadingBooks, "در حال مطالعه"),
            DashboardRowModel(LibraryTypeBook.AllReadBooks, "خوانده شده‌ها"),
            DashboardRowModel(LibraryTypeBook.AllTextBooks, "کتاب‌های متنی"),
            DashboardRowModel(LibraryTypeBook.AllAudio, "کتاب‌های صوتی"),
            DashboardRowModel(LibraryTypeBook.allPodcastBooks, "پادکست‌ها"),
            DashboardRowModel(LibraryTypeBook.AllVideos, "ویدیوها"),
            DashboardRowModel(LibraryTypeBook.allSubscriptionBooks, "محتواهای اشتراک"),
            DashboardRowModel(LibraryTypeBook.allFavBooks, "نشان‌شده‌ها"),
            DashboardRowModel(LibraryTypeBook.allMyChannel, "کانال‌های من")
        )
        // A new helper is made on every call and its counts are read on the calling thread.
        val helper = fennodor.bookModule.helper.LocalBooksHelper(context)
        for (row in list) {
            // AllDownloadBooks and allMyChannel have no branch and fall to else, so their count is
            // always 0.
            row.count = when (row.type) {
                LibraryTypeBook.AllBooks -> helper.allBooksCount
                LibraryTypeBook.AllReadingBooks -> helper.allReadingBooksCount
                LibraryTypeBook.AllReadBooks -> helper.allHasReadBooksCount
                LibraryTypeBook.AllTextBooks -> helper.allTextBookCount
                LibraryTypeBook.AllAudio -> helper.allAudiBooksCount
                LibraryTypeBook.allPodcastBooks -> helper.allPodcastBooksCount
                LibraryTypeBook.AllVideos -> helper.allVideoBooksCount
                LibraryTypeBook.allSubscriptionBooks -> helper.allSubscriptionBooksCount
                // The favourites count is an Int, converted to Long to match the other counts.
                LibraryTypeBook.allFavBooks -> fennodor.bookModule.helper.FavoritesHelper.getFavCount(context).toLong()
                else -> 0L
            }
        }
        return list
    }
}
