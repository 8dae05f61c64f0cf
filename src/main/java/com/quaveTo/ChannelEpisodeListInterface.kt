/*
 * Implementers receive either a section name string or a ChannelEpisodeListView.PodcastSort value.
 */
package com.quaveTo

/** What the episode list asks its channel page to reload: another section or the other order. */
interface ChannelEpisodeListInterface {
    fun changeSection(section: String)
    fun changeSort(sort: ChannelEpisodeListView.PodcastSort)
}
