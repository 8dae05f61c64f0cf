/*
 * Maps a content item's format and content type strings to Android resource IDs: pairs of
 * dimension IDs for cover sizes on each screen, drawable IDs for format and quality badges, and a
 * string ID for a format name. Every lookup lowercases its inputs with the default locale, so
 * "Audio" and "AUDIO" both match "audio". The size methods share one shape: format is checked
 * first, and contentType is read only when format matches none of the listed formats. The object
 * keeps no state, so its methods can be called in any order.
 */
package fennodor.bookModule.helper

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import fennodor.bookModule.R
import java.util.Locale

object ContentCoverHelper {

    /**
     * Returns two R.dimen IDs, not pixel sizes, so callers must resolve them through Resources.
     * Audio puts the same ID in both slots, which makes the cover square. Every branch builds an
     * array, so the nullable result is never null here. Example: ("EPUB", "Book") matches neither
     * format case, and contentType "book" then picks cover_size_audio_basket with
     * cover_size_height_basket, while ("epub", "article") falls through to the library card
     * dimensions.
     */
    fun getCoverSizeForStoreList(format: String, contentType: String): IntArray? {
        val value = when (format.lowercase(Locale.getDefault())) {
            "audio" -> intArrayOf(
                R.dimen.cover_size_audio_basket,
                R.dimen.cover_size_audio_basket
            )

            "video" -> intArrayOf(
                R.dimen.cover_size_audio_basket,
                R.dimen.cover_size_height_basket
            )

            else -> {
                when(contentType.lowercase(Locale.getDefault()))
                {
                    "book" -> intArrayOf(R.dimen.cover_size_audio_basket, R.dimen.cover_size_height_basket)

                    else -> intArrayOf(R.dimen.new_card_size_width_lib, R.dimen.new_card_size_height_lib)

                }
            }
        }
        return value
    }

    /**
     * Same lookup as the store list, but the "book" branch and the fallback give the same pair, so
     * every format other than audio and video gets cover_size_audio_basket with
     * cover_size_height_basket whatever the content type.
     */
    fun getCoverSizeForBasket(format: String, contentType: String): IntArray? {
        val value = when (format.lowercase(Locale.getDefault())) {
            "audio" -> intArrayOf(
                R.dimen.cover_size_audio_basket,
                R.dimen.cover_size_audio_basket
            )

            "video" -> intArrayOf(
                R.dimen.cover_size_audio_basket,
                R.dimen.cover_size_height_basket
            )

            else -> {
                when(contentType.lowercase(Locale.getDefault()))
                {
                    "book" -> intArrayOf(R.dimen.cover_size_audio_basket, R.dimen.cover_size_height_basket)

                    else -> intArrayOf(R.dimen.cover_size_audio_basket, R.dimen.cover_size_height_basket)

                }
            }
        }
        return value
    }

    /**
     * Library cards use their own dimensions: audio repeats one ID to get a square cover, and
     * video keeps the book width but swaps in a separate height. Both contentType branches are
     * identical, so the inner check gives the same pair for every other format.
     */
    fun getCoverSizeForLibrary(format: String, contentType: String): IntArray? {
        val value = when (format.lowercase(Locale.getDefault())) {
            "audio" -> intArrayOf(
                R.dimen.new_card_size_audio_lib,
                R.dimen.new_card_size_audio_lib
            )

            "video" -> intArrayOf(
                R.dimen.new_card_size_width_lib,
                R.dimen.new_card_size_video_height_lib
            )

            else -> {
                when(contentType.lowercase(Locale.getDefault()))
                {
                    "book" -> intArrayOf(R.dimen.new_card_size_width_lib, R.dimen.new_card_size_height_lib)

                    else -> intArrayOf(R.dimen.new_card_size_width_lib, R.dimen.new_card_size_height_lib)

                }
            }
        }
        return value
    }

    /**
     * Audio uses the width ID twice, video pairs that width with the video height, and any other
     * format gets the book width and height.
     */
    fun getCoverSizeForCustomLibrary(format: String, contentType: String): IntArray? {
        val value = when (format.lowercase(Locale.getDefault())) {
            "audio" -> intArrayOf(
                R.dimen.width_book_cover_custom_library_list,
                R.dimen.width_book_cover_custom_library_list
            )

            "video" -> intArrayOf(
                R.dimen.width_book_cover_custom_library_list,
                R.dimen.height_video_cover_custom_library_list,
            )

            else -> {
                when(contentType.lowercase(Locale.getDefault()))
                {
                    "book" -> intArrayOf(R.dimen.width_book_cover_custom_library_list, R.dimen.height_book_cover_custom_library_list)

                    else -> intArrayOf(R.dimen.width_book_cover_custom_library_list, R.dimen.height_book_cover_custom_library_list)

                }
            }
        }
        return value
    }

    /**
     * Format wins before contentType is read, so ("video", "book") returns the full video width
     * and height.
     */
    fun getCoverSizeByType(format: String, contentType: String): IntArray? {
        val value = when (format.lowercase(Locale.getDefault())) {
            "audio" -> intArrayOf(
                R.dimen.audio_book_in_recent_component,
                R.dimen.audio_book_in_recent_component
            )

            "video" -> intArrayOf(
                R.dimen.width_full_video_book_component,
                R.dimen.height_full_video_book_component
            )

            else -> {
                when(contentType.lowercase(Locale.getDefault()))
                {
                    "book" -> intArrayOf(R.dimen.width_full_book_component, R.dimen.height_full_book_component)

                    else -> intArrayOf(R.dimen.width_full_book_component, R.dimen.height_full_book_component)

                }
            }
        }
        return value
    }

    /**
     * Audio uses the book-cover height ID in both slots, so the square's side matches the height
     * of a book cover on this page rather than its width.
     */
    fun getProductPageCoverSizeByType(format: String, contentType: String): IntArray? {
        val value = when (format.lowercase(Locale.getDefault())) {
            "audio" -> intArrayOf(
                R.dimen.height_book_cover_product_page,
                R.dimen.height_book_cover_product_page
            )

            "video" -> intArrayOf(
                R.dimen.width_video_product_page,
                R.dimen.height_video_product_page
            )

            else -> {
                when(contentType.lowercase(Locale.getDefault()))
                {
                    "book" -> intArrayOf(R.dimen.width_book_cover_product_page, R.dimen.height_book_cover_product_page)

                    else -> intArrayOf(R.dimen.width_book_cover_product_page, R.dimen.height_book_cover_product_page)

                }
            }
        }
        return value
    }

    /**
     * Unlike the other size methods, this one also recognises the channel formats:
     * "channel_podcast" is sized like audio and "channel_video" like video. Every branch uses
     * height_full_book_pp_action_menu as the second ID, so only the first ID varies.
     */
    fun getCoverSizeForPPActionMenu(format: String, contentType: String): IntArray? {
        val value = when(format.lowercase(Locale.getDefault())){
            "audio"-> intArrayOf(
                R.dimen.height_full_book_pp_action_menu,
                R.dimen.height_full_book_pp_action_menu
            )
            "channel_podcast"-> intArrayOf(
                R.dimen.height_full_book_pp_action_menu,
                R.dimen.height_full_book_pp_action_menu
            )
            "video"-> intArrayOf(
                R.dimen.width_video_pp_action_menu,
                R.dimen.height_full_book_pp_action_menu
            )
            "channel_video"-> intArrayOf(
                R.dimen.width_video_pp_action_menu,
                R.dimen.height_full_book_pp_action_menu
            )
            else-> {
                when(contentType.lowercase(Locale.getDefault())){
                    "book"-> intArrayOf(
                        R.dimen.width_full_book_pp_action_menu,
                        R.dimen.height_full_book_pp_action_menu
                    )
                    else-> intArrayOf(
                        R.dimen.width_full_book_pp_action_menu,
                        R.dimen.height_full_book_pp_action_menu
                    )
                }
            }
        }
        return value
    }

    /**
     * Channel formats reuse the audio and video icons, and both "book" and any unrecognised format
     * give ic_lib_book, so the nullable result is never null.
     */
    @DrawableRes
    fun getFormatBadge(format: String): Int? {
        val value = when(format.lowercase(Locale.getDefault())){
            "audio"-> R.drawable.ic_lib_audio
            "video"-> R.drawable.ic_lib_video
            "book"-> R.drawable.ic_lib_book
            "channel_podcast"-> R.drawable.ic_lib_audio
            "channel_video"-> R.drawable.ic_lib_video
            else-> R.drawable.ic_lib_book
        }
        return value
    }

    /**
     * Returns from inside the nested when statements, and reaching the end yields null. Audio
     * always gets a badge, falling back to audio_badge for unlisted content types, and "channel"
     * under audio maps to movie_badge. Video has no fallback: ("video", "trailer") leaves the
     * inner when, the outer when ends, and null is returned. Other formats get a badge only for
     * "epub" and "pdf".
     */
    @DrawableRes
    fun getFormatBadgeType(format: String, contentType: String): Int? {
        when (format.lowercase(Locale.getDefault())) {
            "audio" -> {
                when(contentType.lowercase(Locale.getDefault())){
                    "podcast" ->  return R.drawable.podcast_badge
                    "channel" ->  return R.drawable.movie_badge
                    "multiple_music" -> return R.drawable.music_badge
                    "single_music" -> return R.drawable.music_badge
                }
                return R.drawable.audio_badge
            }
            "video" -> {
                when(contentType.lowercase(Locale.getDefault()))
                {
                    "tv_series" -> return R.drawable.series_badge
                    "single_video" -> return R.drawable.movie_badge
                    "multiple_video" -> return R.drawable.video_badge
                }
            }
            "epub" -> return R.drawable.epub_badge
            "pdf" -> return R.drawable.pdf_badge
        }

        return null
    }

    /**
     * A null format makes the safe call yield null, which matches no case and lands in else, so
     * the result is the book icon.
     */
    @Suppress("UNUSED")
    fun getFormatBadgeTypeForLibrary(format: String?, contentType: String?): Int? {
        return when(format?.lowercase(Locale.getDefault())){
            "audio" -> R.drawable.ic_lib_audio
            "video" -> R.drawable.ic_lib_video
            else -> R.drawable.ic_lib_book
        }
    }

    /**
     * A null or unrecognised format resolves to txtHomeBottomNavTitle, the same way the library
     * badge falls back to the book icon.
     */
    @StringRes
    @Suppress("UNUSED")
    fun getFormatName(format: String?, contentType: String?): Int? {
        return when(format?.lowercase(Locale.getDefault())){
            "audio" -> R.string.audioBottomNavTitle
            "video" -> R.string.videoBottomNavTitle
            else -> R.string.txtHomeBottomNavTitle
        }
    }

    /**
     * Format "audio" is square for any content type; otherwise only the content types "channel"
     * and "podcast" are square, so ("video", "podcast") returns true.
     */
    @Suppress("UNUSED")
    fun isSquareCover(format: String, contentType: String): Boolean{
        return when(format.lowercase(Locale.getDefault())){
            "audio" -> true
            else -> {
                when(contentType.lowercase(Locale.getDefault())) {
                    "channel" -> true
                    "podcast" -> true
                    else -> false
                }
            }
        }
    }

    /**
     * Only "fhd" and "hd" are matched, ignoring case; any other quality string returns the 4K
     * drawable.
     */
    fun getQualityBadgeType(quality: String): Int {
        return when(quality.lowercase(Locale.getDefault())){
            "fhd" -> R.drawable.ic_full_hd
            "hd" -> R.drawable.ic_hd_logo
            else -> R.drawable.ic_4k
        }
    }

    /**
     * Exact match after lowercasing: "Article" is true, but "articles" is false.
     */
    fun isArticle(contentType: String): Boolean {
        return when(contentType.lowercase(Locale.getDefault())){
            "article" -> true
            else -> false
        }
    }
}
