/*
 * Constant names mix leading capitals and lower case; use each exactly as spelled.
 */
package com.enums

/** Which part of the library a list shows. */
enum class LibraryTypeBook {
    AllBooks, AllDownloadBooks, AllReadingBooks, AllReadBooks, AllTextBooks, AllAudio, AllVideos,
    CustomUserList, allFavBooks, allMyChannel, allPodcastBooks, allSubscriptionBooks
}
