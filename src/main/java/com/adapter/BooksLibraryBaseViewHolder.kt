/*
 * Holds the views of one library book row and fills them from a HoldBook. The constructor looks up
 * each view once and sets the main font on the six text labels. initData then sets the format
 * badge, cover, plus badge, title, subtitle and reading progress. The holder keeps nothing but its
 * views, so initData can run again with another book when the row is recycled.
 */
package com.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.briteTec.uicomponent.CircularSeekBar
import com.torveNex.CoverView
import com.fennodor.FidiboxCheckerMode
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.PersianClass
import com.soldaria.R

import fennodor.bookModule.helper.ContentCoverHelper
import fennodor.bookModule.model.HoldBook

open class BooksLibraryBaseViewHolder(val context: Context, view: View) : RecyclerView.ViewHolder(view) {

    var percentage: TextView? = null
    var sampleView: TextView? = null
    var progressLabel: TextView? = null
    var title: TextView? = null
    var subTitle: TextView? = null
    var price: TextView? = null
    var downloadImg: ImageView? = null
    var format: ImageView? = null
    var subOffline: ImageView? = null
    var menu: ImageView? = null
    /**
     * These properties and dividerFrame have no initializer, so init must assign each of them.
     */
    var plusFormatView: ImageView?
    var coverView: CoverView?
    var container: RelativeLayout?
    var downloadBar: CircularSeekBar? = null
    var topContainer: RelativeLayout?
    var dividerFrame: View

    init {
        title = view.findViewById<TextView>(R.id.lbl_title).apply {
            typeface = FontHelper.mainFont(context)
        }
        subTitle = view.findViewById<TextView>(R.id.lbl_subTitle).apply {
            typeface = FontHelper.mainFont(context)
        }
        price = view.findViewById<TextView>(R.id.price).apply {
            typeface = FontHelper.mainFont(context)
        }

        percentage = view.findViewById<TextView>(R.id.pageCount).apply {
            typeface = FontHelper.mainFont(context)
        }
        sampleView = view.findViewById<TextView>(R.id.sampleView).apply {
            typeface = FontHelper.mainFont(context)
        }
        progressLabel = view.findViewById<TextView>(R.id.progressLabel).apply {
            typeface = FontHelper.mainFont(context)
        }

        // An `as` cast throws if the id is missing from the layout. plusFormatView and downloadBar
        // are assigned without a cast and just stay null in that case.
        downloadImg = view.findViewById<View>(R.id.downloadImg) as ImageView

        format = view.findViewById<View>(R.id.format) as ImageView
        subOffline = view.findViewById<View>(R.id.sub_offline) as ImageView
        menu = view.findViewById<View>(R.id.menu) as ImageView
        plusFormatView = view.findViewById(R.id.plusFormatView)
        coverView = view.findViewById<View>(R.id.coverView) as CoverView
        container = view.findViewById<View>(R.id.container) as RelativeLayout
        downloadBar = view.findViewById(R.id.downloadProgressBar)
        topContainer = view.findViewById<View>(R.id.topContainer) as RelativeLayout
        dividerFrame = view.findViewById(R.id.dividerFrame)
    }

    fun initData(book: HoldBook) {
        // set format icon
        format?.let {
            // The `!!` throws NullPointerException if the helper has no badge for this format and
            // content type pair.
            ContentCoverHelper.getFormatBadgeTypeForLibrary(book.format, book.contentType)!!.apply {
                it.setImageResource(this)
            }
        }

        // show coverview
        coverView?.initLibrary(CoverView.CoverViewModel(book.cover, book.contentType, book.format, book.isSubMode))

        // set plusformat view
        plusFormatView?.apply {
            // The badge shows only for a plus-mode book that is neither bought nor free. A
            // plus-mode free book hides it.
            if (book.isPlusMode && !book.bought && !book.free) { visibility = View.VISIBLE } else { visibility = View.GONE }
        }

        // set title and subtitle
        title?.apply {
            text = book.bookName
            isFocusable = false
        }

        subTitle?.apply {
            // A "tv_series" item shows its subtitle where other items show the author.
            if (book.contentType == "tv_series") {
                text = book.subtitle
            } else {
                text = book.author
            }
            isFocusable = false
        }

        // last percentage
        if (book.isSample(context)) {
            // A sample shows the sample label in place of the progress percentage.
            sampleView?.visibility = View.VISIBLE
            percentage?.visibility = View.GONE
        } else {
            sampleView?.visibility = View.GONE
            // This visibility is only a default: the seekBarPosition check below can turn it into
            // INVISIBLE.
            percentage?.visibility = View.VISIBLE
            // toInt drops any fraction, so 42.9 becomes 42.
            val seekBarPosition = book.getLastPercentage(context).toInt()
            percentage?.text = PersianClass.farsiNumbers("٪ $seekBarPosition")

            // A position of 0 uses INVISIBLE rather than GONE, so the label keeps its space and
            // the row layout stays the same.
            if (seekBarPosition > 0) {
                percentage?.visibility = View.VISIBLE
            } else {
                percentage?.visibility = View.INVISIBLE
            }
        }

        if (book.isPlusMode) {
            FidiboxCheckerMode.getIsBoxMode(context)
        }
    }
}
