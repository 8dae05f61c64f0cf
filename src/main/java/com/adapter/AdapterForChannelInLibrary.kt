/*
 * Lists library channels in a RecyclerView, binding each ChannelModel's name, author, new track
 * count, last update date and cover into a row, and running the channel's action on tap. The rows
 * come from channels, which callers replace through setData or reorder through sortByLastModify,
 * each redrawing every row. FollowToServerListener also removes entries from that list directly.
 * Changes that matter to the surrounding screen are passed on through notifyStateChanged to the
 * optional ChangeBookStateCallback.
 */
package com.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.torveNex.CoverView
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.PersianClass
import com.soldaria.R
import com.model.CallToActionHandler
import fennodor.bookModule.model.ChannelModel
import java.util.Collections

@Suppress("DEPRECATION")
class AdapterForChannelInLibrary(val context: Context, var channels: ArrayList<ChannelModel>?) : RecyclerView.Adapter<AdapterForChannelInLibrary.ViewHolder>(), Filterable {

    var changeBookStateCallback: ChangeBookStateCallback? = null

    fun notifyStateChanged() {
        if (changeBookStateCallback != null) changeBookStateCallback!!.onChangedState()
    }

    override fun getItemCount(): Int {
        // Expects channels to be set; the count is read through a non-null assertion.
        return channels!!.size
    }

    fun glideClearMemory() {
        // Glide requires clearMemory to be called on the main thread.
        Glide.get(context).clearMemory()
    }

    fun setData(pushData: ArrayList<ChannelModel>) {
        channels = pushData
        notifyDataSetChanged()
    }

    fun sortByLastModify() {
        // Compares the second channel's updatedAt to the first's, so the list ends up in
        // descending order of updatedAt; every channel needs a non-null updatedAt.
        Collections.sort(channels!!) { channels1: ChannelModel, channels2: ChannelModel -> channels2.updatedAt!!.compareTo(channels1.updatedAt!!) }
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Each position gets its own view type, so rows are not recycled across positions.
        return position
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = channels!![position]

        holder.title.text = model.name
        holder.subTitle.text = model.author?.name
        holder.title.typeface = FontHelper.mainFont(context)
        holder.subTitle.typeface = FontHelper.mainFont(context)
        holder.date.typeface = FontHelper.mainFont(context)
        holder.newTrackCount.typeface = FontHelper.mainFont(context)
        // The count goes through PersianClass.farsiNumbers together with the label text around it.
        holder.newTrackCount.text = PersianClass.farsiNumbers(" " + model.newTracksCount + " جدید ")

        // The badge is hidden only when the count is exactly 0; a null count still shows it.
        if (model.newTracksCount == null || model.newTracksCount != 0)
            holder.newTrackCount.visibility = View.VISIBLE;
        else
            holder.newTrackCount.visibility = View.GONE;

        // The update date also goes through farsiNumbers before filling the channel_last_update
        // format string.
        holder.date.text = String.format(context.getString(R.string.channel_last_update), PersianClass.farsiNumbers(model.updatedAt))


        holder.itemView.setOnClickListener {
            // A tap needs model.action to be non-null, and a new CallToActionHandler is built on
            // each click.
            CallToActionHandler(model.action!!).doClick(context)
        }

        holder.coverView.initData(CoverView.CoverViewModel(model.cover, model.contentType, model.format, false), R.dimen.new_card_size_audio_lib, R.dimen.new_card_size_audio_lib)

        // Every row but the last shows a divider: with 3 items, positions 0 and 1 show it and
        // position 2 hides it.
        if (position < itemCount - 1)
            holder.dividerFrame.visibility = View.VISIBLE;
        else
            holder.dividerFrame.visibility = View.GONE;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_layout_lib_channel, parent, false)
        return ViewHolder(view)
    }

    override fun getFilter(): Filter? {
        // Filterable is declared, but no filter is supplied.
        return null
    }


    interface ChangeBookStateCallback {
        fun onChangedState()
    }

    /**
     * Inner so it can reach the adapter's members; menu and container are looked up but not set
     * during binding.
     */
    inner class ViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var date: TextView = convertView.findViewById(R.id.date)
        var title: TextView = convertView.findViewById(R.id.lbl_title)
        var subTitle: TextView = convertView.findViewById(R.id.lbl_subTitle)
        var newTrackCount: TextView = convertView.findViewById(R.id.newTrackCount)
        var menu: ImageView = convertView.findViewById(R.id.menu)
        var coverView = itemView.findViewById<CoverView>(R.id.coverView)
        var dividerFrame = itemView.findViewById<FrameLayout>(R.id.dividerFrame)
        var container = itemView.findViewById<RelativeLayout>(R.id.container)
    }

}
