/*
 * Shows search results as rows with an icon, a title and a divider, plus a trailing loading row.
 * onCreateViewHolder chooses the row by viewType: 0 gets a card with a logo, and any other type
 * gets an EndOfListLoadingHolder. onBindViewHolder casts the item to GenericDataModel, loads its
 * icon through FrescoLoader, sets the divider and sends clicks to CallToActionHandler. The list is
 * the same object passed to ContentListBaseAdapter, so clearing it here empties the list the base
 * was given.
 */
package com.melsaVik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.adapter.ContentListBaseAdapter
import com.melsaVik.componentFlexViews.DividerComponent
import com.melsaVik.models.GenericDataModel
import com.facebook.drawee.view.SimpleDraweeView
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.FrescoLoader
import com.soldaria.R
import com.dorririx.EndOfListLoadingHolder
import com.model.CallToActionHandler

class SearchProfileListAdapter(
    private val context: Context,
    private var data: ArrayList<*>
) : ContentListBaseAdapter(data) {

    override fun clearList() {
        // Empties the shared list in place and redraws, leaving only what the base counts after
        // that.
        data.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MyViewHolder -> {
                // The cast throws if an item that is not a GenericDataModel reaches a result row.
                val data = this.data[position] as GenericDataModel
                val h = holder

                h.title.text = (data.title)

                // The icon is requested at a square size taken from logoImgSize; getDimension
                // returns pixels as a float, and toInt drops any fraction, so 48.75 becomes 48.
                FrescoLoader.load(
                    data.icon,
                    h.logoImage,
                    context.resources.getDimension(R.dimen.logoImgSize).toInt(),
                    context.resources.getDimension(R.dimen.logoImgSize).toInt()
                )


                // The divider is hidden only on the last position, so with itemCount 3, rows 0 and
                // 1 show it and row 2 does not.
                if (position < itemCount - 1) {
                    h.dividerFrame.visibility = View.VISIBLE
                } else {
                    h.dividerFrame.visibility = View.GONE
                }

                h.itemView.setOnClickListener() {
                    // The click uses the model captured at bind time for this row.
                    handleItemClick(data)
                }
            }

            is EndOfListLoadingHolder -> {
                holder.progressBar.isIndeterminate = true
            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // Only 0 gives a result card; every other type is inflated as the loading row.
        if (viewType == 0) {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.component_v_card_simple_more, parent, false)
            holder = MyViewHolder(view)
        } else {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_loading_item, parent, false)
            holder = EndOfListLoadingHolder(view)
        }
        return holder
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The title is read from the card's text view, whose id differs from the other search
         * list's layout.
         */
        var title: TextView = itemView.findViewById(R.id.text)
        var logoImage: SimpleDraweeView = itemView.findViewById(R.id.logoImage)
        var dividerFrame: DividerComponent =
            itemView.findViewById(R.id.dividerFrame) as DividerComponent

        init {
            // The font is set once per holder, not on each bind.
            title.typeface = FontHelper.mainFont(context)
        }
    }

    override fun setData(data: ArrayList<*>) {
        // Redraws every row from the list the adapter already holds.
        notifyDataSetChanged()
    }


    private fun handleItemClick(data: GenericDataModel) {
        // An item with no action model does nothing.
        CallToActionHandler(data.actionHandleModel).doClick(context)
    }

}
