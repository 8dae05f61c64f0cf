/*
 * Builds the ordered entries of a product page action menu, one getter per kind of content, each
 * pairing a drawable, a localized label and a PPActionMenuKey. A caller picks the getter for the
 * product's kind and receives a fresh ArrayList. It can reorder or extend that list without
 * touching this class. Every getter ends with the same three entries in the same order:
 * ADD_TO_CUSTOM_BOOKS, SHARE, REPORT_PROBLEM. Only the podcast and single video getters read the
 * product's state, to choose between a DOWNLOAD and a DOWNLOADED entry.
 */
package com.belvoNex.itemsCore

import android.content.Context

import com.soldaria.R

import fennodor.bookModule.model.HoldBook

/**
 * The context is used only to resolve label strings through getString. The product is consulted
 * only through bookIsDownloaded. No state is kept between calls, so the getters can be called in
 * any order and repeatedly.
 */
class ProductPageActionListCreator(private val context: Context, private val product: HoldBook) {

    /**
     * Returns four entries whose first depends on download state. A downloaded podcast gives
     * [DOWNLOADED, ADD_TO_CUSTOM_BOOKS, SHARE, REPORT_PROBLEM]; otherwise the first entry is
     * DOWNLOAD. There is no TOC or GIFT entry.
     */
    fun getPodcastItems(): ArrayList<PPActionMenuModel> {
        val list = ArrayList<PPActionMenuModel>()

        // The check runs once, when the list is built. If a download finishes later, the returned
        // list still shows DOWNLOAD until the caller asks for a new list.
        if (product.bookIsDownloaded()){
            list.add(
                PPActionMenuModel(R.drawable.ic_downloaded_pp, context.getString(R.string.downloaded), PPActionMenuKey.DOWNLOADED)
            )
        } else {
            list.add(
                PPActionMenuModel(R.drawable.ic_download_pp, context.getString(R.string.download), PPActionMenuKey.DOWNLOAD)
            )
        }

        list.add(
            PPActionMenuModel(R.drawable.ic_add_to_custom_list, context.getString(R.string.addToCustomListLabel), PPActionMenuKey.ADD_TO_CUSTOM_BOOKS)
        )

        list.add(
            PPActionMenuModel(R.drawable.ic_share_action_menu, context.getString(R.string.share), PPActionMenuKey.SHARE)
        )

        list.add(
            PPActionMenuModel(R.drawable.ic_report_problem_action_menu, context.getString(R.string.reportProblem), PPActionMenuKey.REPORT_PROBLEM)
        )

        return list
    }

    /**
     * Returns five entries: TOC, GIFT, then the shared tail. The TOC label comes from
     * music_book_toc, unlike the book and audiobook lists.
     */
    fun getMusicItems(): ArrayList<PPActionMenuModel> {
        val list = ArrayList<PPActionMenuModel>()

        list.add(
            PPActionMenuModel(R.drawable.ic_toc, context.getString(R.string.music_book_toc), PPActionMenuKey.TOC)
        )

        list.add(
            PPActionMenuModel(R.drawable.ic_gift_action_menu, context.getString(R.string.gift), PPActionMenuKey.GIFT)
        )

        list.add(
            PPActionMenuModel(R.drawable.ic_add_to_custom_list, context.getString(R.string.addToCustomListLabel), PPActionMenuKey.ADD_TO_CUSTOM_BOOKS)
        )

        list.add(
            PPActionMenuModel(R.drawable.ic_share_action_menu, context.getString(R.string.share), PPActionMenuKey.SHARE)
        )

        list.add(
            PPActionMenuModel(R.drawable.ic_report_problem_action_menu, context.getString(R.string.reportProblem), PPActionMenuKey.REPORT_PROBLEM)
        )

        return list
    }

    /**
     * Returns five entries: TOC labelled with book_toc, then GIFT and the shared tail. No download
     * entry is offered, whatever the product's state.
     */
    fun getBookItems(): ArrayList<PPActionMenuModel>{
        val list = ArrayList<PPActionMenuModel>()

        list.add(
            PPActionMenuModel(R.drawable.ic_toc, context.getString(R.string.book_toc), PPActionMenuKey.TOC)
        )

        list.add(
            PPActionMenuModel(R.drawable.ic_gift_action_menu, context.getString(R.string.gift), PPActionMenuKey.GIFT)
        )

        list.add(
            PPActionMenuModel(R.drawable.ic_add_to_custom_list, context.getString(R.string.addToCustomListLabel), PPActionMenuKey.ADD_TO_CUSTOM_BOOKS)
        )

        list.add(
            PPActionMenuModel(R.drawable.ic_share_action_menu, context.getString(R.string.share), PPActionMenuKey.SHARE)
        )

        list.add(
            PPActionMenuModel(R.drawable.ic_report_problem_action_menu, context.getString(R.string.reportProblem), PPActionMenuKey.REPORT_PROBLEM)
        )

        return list
    }

    /**
     * Returns only the shared three entries, so an article menu has no TOC, GIFT or download
     * entry.
     */
    fun getArticleItems(): ArrayList<PPActionMenuModel> {
        val list = ArrayList<PPActionMenuModel>()

        list.add(
            PPActionMenuModel(R.drawable.ic_add_to_custom_list, context.getString(R.string.addToCustomListLabel), PPActionMenuKey.ADD_TO_CUSTOM_BOOKS)
        )

        list.add(
            PPActionMenuModel(R.drawable.ic_share_action_menu, context.getString(R.string.share), PPActionMenuKey.SHARE)
        )

        list.add(
            PPActionMenuModel(R.drawable.ic_report_problem_action_menu, context.getString(R.string.reportProblem), PPActionMenuKey.REPORT_PROBLEM)
        )

        return list
    }

    /**
     * Produces the same keys, icons and labels as getBookItems, including the book_toc string for
     * the TOC entry. A change to one list does not carry over to the other.
     */
    fun getVideoItems(): ArrayList<PPActionMenuModel> {
        val list = ArrayList<PPActionMenuModel>()

        list.add(
            PPActionMenuModel(R.drawable.ic_toc, context.getString(R.string.book_toc), PPActionMenuKey.TOC)
        )

        list.add(
            PPActionMenuModel(R.drawable.ic_gift_action_menu, context.getString(R.string.gift), PPActionMenuKey.GIFT)
        )

        list.add(
            PPActionMenuModel(R.drawable.ic_add_to_custom_list, context.getString(R.string.addToCustomListLabel), PPActionMenuKey.ADD_TO_CUSTOM_BOOKS)
        )

        list.add(
            PPActionMenuModel(R.drawable.ic_share_action_menu, context.getString(R.string.share), PPActionMenuKey.SHARE)
        )

        list.add(
            PPActionMenuModel(R.drawable.ic_report_problem_action_menu, context.getString(R.string.reportProblem), PPActionMenuKey.REPORT_PROBLEM)
        )

        return list
    }

    /**
     * Matches getBookItems apart from the TOC label, which comes from audio_book_toc.
     */
    fun getAudioBookItems(): ArrayList<PPActionMenuModel> {
        val list = ArrayList<PPActionMenuModel>()

        list.add(
            PPActionMenuModel(R.drawable.ic_toc, context.getString(R.string.audio_book_toc), PPActionMenuKey.TOC)
        )

        list.add(
            PPActionMenuModel(R.drawable.ic_gift_action_menu, context.getString(R.string.gift), PPActionMenuKey.GIFT)
        )

        list.add(
            PPActionMenuModel(R.drawable.ic_add_to_custom_list, context.getString(R.string.addToCustomListLabel), PPActionMenuKey.ADD_TO_CUSTOM_BOOKS)
        )

        list.add(
            PPActionMenuModel(R.drawable.ic_share_action_menu, context.getString(R.string.share), PPActionMenuKey.SHARE)
        )

        list.add(
            PPActionMenuModel(R.drawable.ic_report_problem_action_menu, context.getString(R.string.reportProblem), PPActionMenuKey.REPORT_PROBLEM)
        )

        return list
    }

    /**
     * Returns five entries: the DOWNLOAD or DOWNLOADED entry, then GIFT and the shared tail. It
     * differs from getVideoItems by having no TOC entry and by reading download state at call
     * time.
     */
    fun getSingleVideoItems(): ArrayList<PPActionMenuModel> {
        val list = ArrayList<PPActionMenuModel>()

        if (product.bookIsDownloaded()){
            list.add(
                PPActionMenuModel(R.drawable.ic_downloaded_pp, context.getString(R.string.downloaded), PPActionMenuKey.DOWNLOADED)
            )
        } else {
            list.add(
                PPActionMenuModel(R.drawable.ic_download_pp, context.getString(R.string.download), PPActionMenuKey.DOWNLOAD)
            )
        }

        list.add(
            PPActionMenuModel(R.drawable.ic_gift_action_menu, context.getString(R.string.gift), PPActionMenuKey.GIFT)
        )

        list.add(
            PPActionMenuModel(R.drawable.ic_add_to_custom_list, context.getString(R.string.addToCustomListLabel), PPActionMenuKey.ADD_TO_CUSTOM_BOOKS)
        )

        list.add(
            PPActionMenuModel(R.drawable.ic_share_action_menu, context.getString(R.string.share), PPActionMenuKey.SHARE)
        )

        list.add(
            PPActionMenuModel(R.drawable.ic_report_problem_action_menu, context.getString(R.string.reportProblem), PPActionMenuKey.REPORT_PROBLEM)
        )

        // Labels were resolved through the context while this list was built. A locale change
        // after this point is not reflected until the getter is called again.
        return list
    }

}
