/*
 * Binds a ComponentModel's generic list to small cards that each show a title and an image, with
 * the image loaded through PicassoHelper. A click on a row runs the item's action through
 * CallToActionHandler, by way of the companion handleItemClick.
 */
package com.melsaVik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melsaVik.models.ComponentModel
import com.melsaVik.models.GenericDataModel
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.PicassoHelper
import com.soldaria.R
import com.model.CallToActionHandler

class AdapterForHorizontalCardMiniList(private val context: Context,
                                       val componentData: ComponentModel) :
    RecyclerView.Adapter<AdapterForHorizontalCardMiniList.MyViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    override fun getItemCount(): Int {
        return componentData.dataModel.genericList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // An entry that is not a GenericDataModel makes this cast throw ClassCastException.
        val item = componentData.dataModel.genericList[position] as GenericDataModel
        holder.title.text = item.title
        // Unlike the Fresco calls in the other adapters, this call passes dimension resource ids
        // rather than pixel sizes: width_h_card_mini and height_h_card_mini_image.
        PicassoHelper.loadImageWithDimenSize(
                item.image, holder.image, R.dimen.width_h_card_mini, R.dimen.height_h_card_mini_image)
        holder.itemView.setOnClickListener { view -> handleItemClick(item, this, view) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View =
            inflater.inflate(R.layout.adapter_layout_hl_card_mini, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * The position serves as both the view type and the item id: position 5 gives type 5 and id
     * 5L.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView
        var image: ImageView

        /**
         * title and image are assigned here before any use, and only the title gets the main font.
         */
        init {
            title = itemView.findViewById(R.id.title)
            image = itemView.findViewById(R.id.cardImage)
            title.typeface = FontHelper.mainFont(context)
        }
    }

    companion object {
        private fun handleItemClick(item: GenericDataModel, adapter: AdapterForHorizontalCardMiniList,
                                    view: View) {
            val handleModel = item.actionHandleModel
            // A null actionHandleModel throws NullPointerException before any action runs.
            CallToActionHandler(handleModel!!).doClick(adapter.context)
        }
    }
}
