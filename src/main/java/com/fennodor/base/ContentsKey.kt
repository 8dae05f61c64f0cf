/*
 * String keys for each content kind, kept as compile-time constants so every caller compares
 * against one shared spelling.
 */
package com.fennodor.base

object ContentsKey {
    const val BOOK = "book"
    const val VIDEO = "video"
    const val PODCAST = "podcast"
    const val MAGAZINE = "magazine"
    const val EPUB = "epub"
    const val PDF = "pdf"
    const val AUDIO = "audio"
    const val MULTIPLE_VIDEO = "multiple_video"
    const val SINGLE_VIDEO = "single_video"
    const val MULTIPLE_MUSIC = "multiple_music"
    const val SINGLE_MUSIC = "single_music"
    const val LECTURE = "lecture"
    const val CHANNEL = "channel"
    const val PODCAST_CHANNEL = "channel_podcast"
    /**
     * SERIES_CHANNEL carries the value "channel_video", so match on the constant itself rather
     * than on what its name suggests.
     */
    const val SERIES_CHANNEL = "channel_video"
    const val TV_SERISE = "tv_series"
    const val MICRO_BOOK = "microbook"
    const val ARTICLE = "article"
}
