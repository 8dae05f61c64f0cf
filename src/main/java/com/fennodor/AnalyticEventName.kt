/*
 * Events go out under the constant's name, so renaming a constant changes what analytics records
 * for that event. The constants are kept in strict alphabetical order, so a duplicate or the place
 * for a new event is easy to find.
 */
package com.fennodor

/** Names of the screen and action events sent to analytics (by `.name`). */
enum class AnalyticEventName {
    AddToBasket, AddToCustomList, AllBooksTab, AllCustomTab, AudioPlayListOpen, AudioPlayerOpen,
    BasketFromToolbar, BasketOpen, BookRequestOpen, BookTocOpen, ChannelOverviewOpen,
    ChooseCategory, CommentListOpen, ContentDescriptionOpen, ContentListOpen, CreateCustomBookList,
    DashboardOpen, DeleteCustomList, DrivingModePlayer, EditCustomBookList, EditProfile,
    FavoritesOpen, GeneralProfileOpen, GiftBookFromOverView, HomePageOpen, IncreaseCashActivity,
    LibraryChannelsOpen, LibraryPageOpen, MenuReaderOpen, MoreComponent, MoreRecentHome,
    PlusBasketPageOpen, PlusHistoryPageOpen, PlusLibraryPageOpen, PlusPageOpen,
    PlusPurchasePageOpen, ProductOverviewOpen, ProfilePageOpen, ReadingListOpen,
    RemoveBookFromCustomList, ReplyToCommentListOpen, SearchAndCategory, SearchPageOpen,
    SearchReaderOpen, SendBookRequest, SetRatingFromComponent, ShareAppFromProfile,
    ShareBookFromOverView, SpecialPageOpen, StartReadingEpub, UserSignUp, UserSingIn,
    VideoPlayerOpen
}
