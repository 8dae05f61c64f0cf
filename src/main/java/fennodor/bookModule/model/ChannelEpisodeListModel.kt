/*
 * Carries one page of a channel's episodes as HoldBook items, plus the sort, section names,
 * selected section and counts as nullable strings.
 */
package fennodor.bookModule.model

/** Gson model of a channel's episode page: the episodes, the sort and the series sections. */
class ChannelEpisodeListModel {
    var sectionItemCount: String? = null
    var sort: String? = null
    var selectedSection: String? = null
    var userLastTrack: String? = null
    var episodeList: ArrayList<HoldBook>? = null
    var sections: ArrayList<String>? = null
}
