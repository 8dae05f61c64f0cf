/*
 * Binds a ComponentModel's generic item list to rows that each show a title, a formatted subtitle,
 * a cover image and a divider. onCreateViewHolder inflates a row, and MyViewHolder finds its views
 * and sets their fonts once. onBindViewHolder then fills the row from genericList at that position
 * and attaches a click listener. A click goes to the companion handleItemClick, which runs the
 * item's action through CallToActionHandler with the adapter's context.
 */
package com.melsaVik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melsaVik.componentFlexViews.DividerComponent
import com.melsaVik.models.ComponentModel
import com.melsaVik.models.GenericDataModel
import com.facebook.drawee.view.SimpleDraweeView
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.FrescoLoader
import com.fennodor.helpers.PersianClass
import com.soldaria.R
import com.model.CallToActionHandler

class AdapterForChannelTracksListComponent(private val context: Context?,
                                           private val componentData: ComponentModel) :
    RecyclerView.Adapter<AdapterForChannelTracksListComponent.MyViewHolder>() {

    override fun getItemCount(): Int {
        return componentData.dataModel.genericList.size
    }

    override fun onBindViewHolder(holderInput: MyViewHolder, position: Int) {
        val holder = holderInput
        // Each list entry is cast to GenericDataModel, so an entry of any other type throws
        // ClassCastException here.
        val item = componentData.dataModel.genericList[position] as GenericDataModel
        holder.title.text = item.title
        // context!! throws when the adapter was built with a null context. After that check,
        // context is smart-cast to non-null for the resource lookups below. The two icon fields
        // fill the format string, and the whole result then goes through
        // PersianClass.farsiNumbers.
        holder.subTitle.text = PersianClass.farsiNumbers(
                String.format(
                        context!!.getString(R.string.podcastDetailFormatListComponent),
                        item.iconTitle,
                        item.iconText
                )
        )
        FrescoLoader.load(
                item.image,
                holder.cover,
                context.resources.getDimension(R.dimen.itemChannelTracksListCoverSize)
                        .toInt(),
                context.resources.getDimension(R.dimen.itemChannelTracksListCoverSize)
                        .toInt()
        )
        holder.itemView.setOnClickListener { view ->
            handleItemClick(
                    item,
                    this@AdapterForChannelTracksListComponent,
                    view
            )
        }
        // Every row except the last shows its divider: with 4 items, positions 0 to 2 show it and
        // position 3 hides it. Both branches set the visibility, so a reused holder never keeps an
        // earlier state.
        if (position < itemCount - 1) {
            holder.divider.visibility = View.VISIBLE
        } else {
            holder.divider.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.channel_tracks_list_component_item, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position makes each row its own view type, so RecyclerView only hands a holder
     * back to the position it was created for.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView
        var subTitle: TextView
        var cover: SimpleDraweeView
        var divider: DividerComponent

        init {
            title = itemView.findViewById(R.id.title)
            subTitle = itemView.findViewById(R.id.subTitle)
            cover = itemView.findViewById(R.id.thumb)
            divider = itemView.findViewById(R.id.divider)
            title.typeface = FontHelper.getMainBoldFont(context)
            subTitle.typeface = FontHelper.mainFont(context)
        }
    }

    companion object {
        private fun handleItemClick(item: GenericDataModel, adapter: AdapterForChannelTracksListComponent,
                                    view: View) {
            val handleModel = item.actionHandleModel
            // A null actionHandleModel or a null context throws NullPointerException here.
            CallToActionHandler(handleModel!!).doClick(adapter.context!!)
        }
    }
}
