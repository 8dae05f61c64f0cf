/*
 * Names the kinds of item a content list page can show.
 */
package fennodor.bookModule.enums

/** Which kind of items a content list page shows. */
enum class ContentListType {
    Book, Publisher, ProducerList, Author, News, ChannelList, ProposedList, SearchList
}
