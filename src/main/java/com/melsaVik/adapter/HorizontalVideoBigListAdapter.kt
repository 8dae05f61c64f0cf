/*
 * Shows a horizontal list of large video cards whose images load through Fresco at the wide-cover
 * size. Each tap runs the entry's action; when the component's resource type is BOOK, the matching
 * HoldBook is first stored in ConfigClass.bookCache under its bookId. Unlike the product-list
 * adapters, it has no long-press menu.
 */
package com.melsaVik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melsaVik.models.ComponentModel
import com.melsaVik.models.GenericDataModel
import com.melsaVik.models.ResourceType
import com.facebook.drawee.view.SimpleDraweeView
import com.fennodor.helpers.FrescoLoader
import com.soldaria.R
import com.dorririx.ConfigClass
import com.model.CallToActionHandler

import fennodor.bookModule.model.HoldBook

class HorizontalVideoBigListAdapter(
    private val context: Context,
    private val componentData: ComponentModel
) : RecyclerView.Adapter<HorizontalVideoBigListAdapter.MyViewHolder>() {
    private val layoutInflater: LayoutInflater

    /**
     * The inflater is created once per adapter and reused for every onCreateViewHolder call.
     */
    init {
        layoutInflater = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = layoutInflater.inflate(R.layout.adapter_layout_hl_video_big, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val i = position
        val item = componentData.dataModel.genericList[i] as GenericDataModel
        // getDimension returns pixels as a float, and toInt drops the fraction, so 120.6 px
        // becomes 120.
        FrescoLoader.load(
            item.image,
            holder.cardImage,
            context.resources.getDimension(R.dimen.width_wide_book_cover_component).toInt(),
            context.resources.getDimension(R.dimen.height_wide_book_cover_component).toInt()
        )
        holder.itemView.setOnClickListener { view ->
            run {
                // resourceType is compared with the enum constant's name, so it must hold exactly
                // that string.
                if (componentData.resourceType == ResourceType.BOOK.name) {
                    // Uses the position captured at bind time, so bookList needs an entry at every
                    // index of genericList or this throws; the cache write happens before the
                    // action handler runs.
                    val book = componentData.dataModel.bookList[i] as HoldBook
                    ConfigClass.bookCache[book.bookId] = book
                }
                CallToActionHandler(item.actionHandleModel).doClick(context)
            }
        }
    }

    override fun getItemCount(): Int {
        return componentData.dataModel.genericList.size
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cardImage: SimpleDraweeView = itemView.findViewById(R.id.cardImage)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }
}
