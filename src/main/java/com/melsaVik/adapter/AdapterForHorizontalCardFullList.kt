/*
 * Fills full-width cards from a ComponentModel's generic list. Each card has a title, a creator
 * name and avatar, a count line and a large image. MyViewHolder finds the views and sets their
 * fonts once when it is created. onBindViewHolder copies one GenericDataModel into those views and
 * wires a click that runs the item's action through CallToActionHandler.
 */
package com.melsaVik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melsaVik.models.ComponentModel
import com.melsaVik.models.GenericDataModel
import com.facebook.drawee.view.SimpleDraweeView
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.FrescoLoader
import com.fennodor.helpers.PersianClass
import com.fennodor.helpers.StaticMethods
import com.soldaria.R
import com.model.CallToActionHandler

class AdapterForHorizontalCardFullList(private val context: Context,
                                       private val componentData: ComponentModel) :
    RecyclerView.Adapter<AdapterForHorizontalCardFullList.MyViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    override fun getItemCount(): Int {
        return componentData.dataModel.genericList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = componentData.dataModel.genericList[position] as GenericDataModel
        holder.creatorName.text = item.iconTitle
        holder.title.text = item.title
        // Only footerText passes through PersianClass.farsiNumbers before it fills the
        // cardFullCount format; the rest of the format text is left as it is.
        holder.bookCount.text = String.format(
                context.getString(R.string.cardFullCount),
                PersianClass.farsiNumbers(item.footerText)
        )
        // The avatar is loaded square, with cardImgProfileSize in pixels as both its width and its
        // height.
        FrescoLoader.load(
                item.icon,
                holder.creatorImage,
                context.resources.getDimension(R.dimen.cardImgProfileSize).toInt(),
                context.resources.getDimension(R.dimen.cardImgProfileSize).toInt()
        )
        // The card image is requested at the full screen width and the hl_card_full_height
        // dimension, so its requested size does not depend on the row's measured width.
        FrescoLoader.load(
                item.image,
                holder.cardImage,
                StaticMethods.getScreenWidth(context),
                context.resources.getDimension(R.dimen.hl_card_full_height).toInt()
        )
        holder.itemView.setOnClickListener { view -> handleItemClick(item, this, view) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View =
            inflater.inflate(R.layout.adapter_layout_hl_card_full, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * One view type per position means a holder is only reused at the position it was created for.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.title)
        var bookCount: TextView = itemView.findViewById(R.id.bookCount)
        var creatorName: TextView = itemView.findViewById(R.id.creatorName)
        var cardImage: SimpleDraweeView = itemView.findViewById(R.id.cardImage)
        var creatorImage: SimpleDraweeView = itemView.findViewById(R.id.creatorImage)

        /**
         * Fonts are set here, once per holder, because the same typeface applies to every item;
         * onBindViewHolder only changes the text and the images.
         */
        init {
            title.typeface = FontHelper.getMainBoldFont(context)
            bookCount.typeface = FontHelper.mainFont(context)
            creatorName.typeface = FontHelper.mainFont(context)
        }
    }

    companion object {
        private fun handleItemClick(item: GenericDataModel, adapter: AdapterForHorizontalCardFullList,
                                    view: View) {
            val handleModel = item.actionHandleModel
            // The item must carry an actionHandleModel; a null one throws NullPointerException.
            CallToActionHandler(handleModel!!).doClick(adapter.context)
        }
    }
}
