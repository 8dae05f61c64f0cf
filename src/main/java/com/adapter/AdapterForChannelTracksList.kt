/*
 * Shows a list of HoldBook episodes in a RecyclerView, where a null entry in the list stands for a
 * loading row at the end. Callers add pages with setData, add the loading row with setLoading
 * before fetching more, and remove it with removeLoadingItem afterwards. isSeries, fixed at
 * construction, picks the item layout and the way titles are built. lastTrack holds a bookId, and
 * the row with that id is drawn with a highlighted background.
 */
package com.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.melsaVik.componentFlexViews.DividerComponent
import com.torveNex.CoverView
import com.fennodor.helpers.AttributeHelper
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.getBase
import com.fennodor.helpers.PersianClass
import com.soldaria.R
import com.dorririx.EndOfListLoadingHolder
import com.model.CallToActionHandler

import fennodor.bookModule.model.HoldBook

class AdapterForChannelTracksList(context: Context?, isSeries: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var isSeries = false
    private var context: Context? = null
    /**
     * Null elements mark loading rows, so getItemViewType, removeLoadingItem and setLoading all
     * rely on null rather than a separate flag.
     */
    private var episodes = ArrayList<HoldBook?>()
    var lastTrack = ""

    /**
     * Ids are positions, so they shift whenever rows are added or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    private fun inflateItemView(parent: ViewGroup): View {
        return if (isSeries) LayoutInflater.from(parent.context)
                .inflate(R.layout.series_episode_list_item, parent, false) else LayoutInflater.from(
            parent.context
        )
                .inflate(R.layout.podcast_episode_list_item, parent, false)
    }


    fun clearList() {
        episodes.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return episodes.size
    }

    override fun getItemViewType(position: Int): Int {
        // Type 1 is the loading row and type 0 a normal episode; onCreateViewHolder uses the same
        // numbers.
        return if (episodes[position] == null) 1 else 0
    }

    fun removeLoadingItem() {
        // indexOf finds only the first null, so one call removes one loading row.
        val loadingPosition = episodes.indexOf(null)
        if (loadingPosition != -1) {
            episodes.removeAt(loadingPosition)
            notifyItemRemoved(loadingPosition)
        }
    }

    override fun onBindViewHolder(holderInput: RecyclerView.ViewHolder, position: Int) {
        if (holderInput is MyViewHolder) {
            val book = episodes[position]
            if (isSeries) {
                holderInput.title.text = book?.bookName
                holderInput.subTitle?.text = book?.subtitle
            } else {
                // Non-series titles join name and subtitle. For example, name "Ep" and subtitle
                // "Intro" show "Ep - Intro", while an empty subtitle shows just "Ep".
                if (book?.subtitle!!.length == 0)
                    holderInput.title.text = book?.bookName
                else
                    holderInput.title.text = book?.bookName + " - " + book?.subtitle
            }
            holderInput.createDate?.text = book?.publishDate
            holderInput.coverView.initPPActionMenu(
                CoverView.CoverViewModel(book?.cover, book?.contentType, book?.format, false)
            )
            // The progress comes from the book's last saved percentage, truncated to an Int. It
            // drives three things: the progress label, the foreground frame shown at 100 and the
            // label hidden at 0.
            val percentage = book?.getLastPercentage(context)?.toInt()
            holderInput.progress.text = PersianClass.farsiNumbers("٪ $percentage")
            holderInput.duration.text = PersianClass.farsiNumbers(book?.duration)
            holderInput.ratBar?.let {
                it.rating = book?.rate?.toFloat()!!
            }

            holderInput.foregroundFrame.visibility = if (percentage == 100) View.VISIBLE else View.GONE
            holderInput.progress.visibility = if (percentage == 0) View.GONE else View.VISIBLE
            // findViewById returns null when the inflated layout lacks an id, so the optional
            // views are set through safe calls.
            holderInput.sectionNumber?.text = PersianClass.farsiNumbers(episodes[position]?.number)
            holderInput.itemView.setOnClickListener {
                // The click builds its handler from the book's handleModel each time and runs it
                // with the adapter's context.
                val handler = CallToActionHandler(book!!.handleModel!!)
                handler.doClick(context!!)
            }
            // Only the last row hides its divider, and a highlighted row hides it too.
            if (position < itemCount - 1)
                holderInput.divider.visibility = View.VISIBLE
            else
                holderInput.divider.visibility = View.INVISIBLE

            val itemView = holderInput.itemView

            // Both branches set a background, so a recycled view never keeps the highlight from
            // another row. Colours are theme attributes resolved through the base Activity of the
            // context.
            if (lastTrack == book!!.bookId) {
                itemView.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        AttributeHelper.get(getBase(context) as Activity, R.attr.backgroundComponentColor)
                    )
                )
                holderInput.divider.visibility = View.INVISIBLE

            } else {
                itemView.setBackgroundColor(
                    ContextCompat.getColor(
                        context!!,
                        AttributeHelper.get(getBase(context) as Activity, android.R.attr.windowBackground)
                    )
                )
            }
        } else if (holderInput is EndOfListLoadingHolder) {
            holderInput.progressBar.isIndeterminate = true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        // Any type other than 0 gets the loading layout.
        if (viewType == 0) {
            val layoutView: View = inflateItemView(parent)
            holder = MyViewHolder(layoutView)
        } else {
            val layoutView: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_loading_item, parent, false)
            holder = EndOfListLoadingHolder(layoutView)
        }
        return holder!!
    }


    fun setLoading() {
        // The null placeholder is appended at the end, and only that last slot is reported as
        // inserted.
        episodes.add(null)
        notifyItemInserted(episodes.size - 1)
    }

    fun setData(episodeList: java.util.ArrayList<HoldBook>) {
        // Rows are appended, not replaced; clearList must be called first to start over.
        this.episodes.addAll(episodeList)
        notifyDataSetChanged()
    }

    /**
     * Declared inner so that its init can read the adapter's context for the fonts.
     */
    inner class MyViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var coverView: CoverView = itemView.findViewById(R.id.coverView)
        var title: TextView = itemView.findViewById(R.id.title)
        var duration: TextView = itemView.findViewById(R.id.duration)
        var progress: TextView = itemView.findViewById(R.id.progress)
        var subTitle: TextView? = itemView.findViewById(R.id.subTitle)
        var sectionNumber: TextView? = itemView.findViewById(R.id.sectionNumber)
        var createDate: TextView? = itemView.findViewById(R.id.createDate)
        var ratBar: RatingBar? = itemView.findViewById(R.id.ratBar)
        var divider : DividerComponent  = itemView.findViewById(R.id.divider)
        var foregroundFrame: RelativeLayout =  itemView.findViewById(R.id.foregroundFrame)

        init {

            title.typeface = FontHelper.mainFont(context)
            subTitle?.typeface = FontHelper.mainFont(context)
            duration.typeface = FontHelper.mainFont(context)
            progress.typeface = FontHelper.mainFont(context)
            createDate?.typeface = FontHelper.mainFont(context)
            sectionNumber?.typeface = FontHelper.mainFont(context)

        }
    }


    /**
     * Copies the constructor arguments into the fields that binding reads.
     */
    init {
        this.context = context
        this.isSeries = isSeries
    }
}
