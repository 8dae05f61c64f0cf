/*
 * Binds channel entries to store-style rows with a title, author, Persian-digit update date and
 * cover, or to a loading row for view types other than 0. Row taps and menu taps go to an optional
 * ChannelListItemCallback: the menu reports the row's current adapter position and model, and the
 * row reports the model's action. After the host changes a follow state it calls
 * updateFollowState, which writes the flag into the shared data list and rebinds that one row.
 */
package com.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torveNex.CoverView
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.PersianClass
import com.fennodor.models.ActionHandleModel
import com.fennodor.superClasses.BaseEnumInterface
import com.soldaria.R
import com.dorririx.EndOfListLoadingHolder

import fennodor.bookModule.model.ChannelModel

class ChannelListAdapter(
    val context: Context,
    val data: ArrayList<*>
) : ContentListBaseAdapter(data) {

    /**
     * Optional listener for row and menu taps; while it is null, taps do nothing.
     */
    var channelListItemCallback: ChannelListItemCallback? = null

    override fun clearList() {
        data.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MyViewHolder) {
            // The element is cast to a nullable ChannelModel, so a null entry still binds, with
            // empty texts and a cover model made of nulls.
            val model = data[position] as ChannelModel?
            holder.title.text = model?.name
            holder.subTitle.text = model?.author?.name
            holder.title.typeface = FontHelper.mainFont(context)
            holder.date.typeface = FontHelper.mainFont(context)
            holder.newTrackCount.typeface = FontHelper.mainFont(context)
            // The update date is the localized lastUpdate prefix followed by updatedAt with its
            // digits converted by farsiNumbers.
            holder.date.text = context.resources.getString(R.string.lastUpdate) + PersianClass.farsiNumbers(model?.updatedAt)
            holder.coverView.initData(
                CoverView.CoverViewModel(model?.cover, model?.contentType, model?.format, false),
                R.dimen.new_card_size_audio_lib, R.dimen.new_card_size_audio_lib
            )

            // adapterPosition is read when the tap happens, not at bind time, so the position
            // reported stays current if rows shift after binding.
            holder.menu.setOnClickListener {
                model?.let { model ->
                    channelListItemCallback?.onChannelFollowBtnClicked(
                        holder.adapterPosition, model
                    )
                }
            }
            holder.itemView.setOnClickListener {
                // A model with no action makes the row tap do nothing.
                model?.action?.let { action ->
                    channelListItemCallback?.onChannelItemClicked(action)
                }
            }
            // Only the final row hides its divider, and INVISIBLE keeps its space. With an
            // itemCount of 5, rows 0 to 3 show a divider and row 4 does not.
            if(position<itemCount-1){
                holder.divider.visibility = View.VISIBLE
            }else{
                holder.divider.visibility = View.INVISIBLE
            }
        } else if (holder is EndOfListLoadingHolder) {
            holder.progressBar.isIndeterminate = true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // View type 0 inflates a channel row; every other type inflates the loading row.
        if (viewType == 0) {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_of_channel_list_store, parent, false
            )
            holder = MyViewHolder(view)
        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.layout_loading_item, parent, false)
            holder = EndOfListLoadingHolder(view)
        }
        return holder
    }

    override fun setData(data: ArrayList<*>) {
        this.notifyDataSetChanged()
    }

    /**
     * Casts without a null check and writes followed straight into the shared data list, then
     * rebinds only that position.
     */
    fun updateFollowState(position: Int, isFollow: Boolean) {
        (data[position] as ChannelModel).followed = isFollow
        notifyItemChanged(position)
    }

    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var date: TextView = convertView.findViewById(R.id.date)
        var title: TextView = convertView.findViewById(R.id.lbl_title)
        var subTitle: TextView = convertView.findViewById(R.id.lbl_subTitle)
        var newTrackCount: TextView = convertView.findViewById(R.id.newTrackCount)

        var menu: ImageView = convertView.findViewById(R.id.menu)
        var coverView: CoverView = itemView.findViewById(R.id.coverView)
        var divider: FrameLayout = itemView.findViewById(R.id.dividerFrame)
        var container: RelativeLayout = itemView.findViewById(R.id.container)
    }

    enum class ChannelFollowMode : BaseEnumInterface {
        Following,
        UnFollow
    }

    interface ChannelListItemCallback {
        fun onChannelFollowBtnClicked(position: Int, channel: ChannelModel)
        fun onChannelItemClicked(action: ActionHandleModel)
    }
}
