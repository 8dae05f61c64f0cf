/*
 * Shows a list of full-width cards, each bound from one GenericDataModel in the supplied
 * ComponentModel's genericList. Binding fills the titles, loads the creator icon and the card
 * image through FrescoLoader at sizes read from dimension resources, and decides whether the
 * card's divider shows. The divider hides on the final row; on a table-sized screen with an even
 * item count it hides on the final two rows. A tap hands the item's actionHandleModel to
 * CallToActionHandler with the adapter's context.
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
import com.fennodor.helpers.StaticMethods
import com.soldaria.R
import com.model.CallToActionHandler

class VerticalCardFullAdapter(val context: Context
                              , val componentData: ComponentModel) : RecyclerView.Adapter<VerticalCardFullAdapter.MyViewHolder>() {
    /**
     * The count is read live from componentData, so the adapter reflects that list's current size
     * each time RecyclerView asks.
     */
    override fun getItemCount(): Int =  componentData.dataModel.genericList.size


    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position as the view type gives every row its own type, so RecyclerView never
     * reuses a holder from one position for a different position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The list element is cast to GenericDataModel; an element of any other type makes this
        // cast throw.
        var item = componentData.dataModel.genericList[position] as GenericDataModel
        holder.iconTitle.text = item.iconTitle
        holder.iconSubTitle.text = PersianClass.farsiNumbers(item.iconSubTitle)
        holder.title.text = item.title
        FrescoLoader.load(item.icon, holder.creatorImage,
                context.resources.getDimension(R.dimen.cardImgProfileSize).toInt(),
                context.resources.getDimension(R.dimen.cardImgProfileSize).toInt())
        FrescoLoader.load(item.image, holder.cardImage,
                context.resources.getDimension(R.dimen.width_v_card_full_img).toInt(),
                context.resources.getDimension(R.dimen.height_v_card_full_img).toInt())
        // Worked example: on a table-sized screen with 6 items, positions 0 to 3 show the divider
        // and positions 4 and 5 hide it. With 5 items, or on a smaller screen, only position 4
        // hides it.
        if (StaticMethods.isTableSize(context) && itemCount%2==0){
            if (position < itemCount - 2) {
                holder.dividerFrame.visibility = View.VISIBLE
            } else {
                holder.dividerFrame.visibility = View.GONE
            }
        }
        else{
            if (position < itemCount - 1) {
                holder.dividerFrame.visibility = View.VISIBLE
            } else {
                holder.dividerFrame.visibility = View.GONE
            }
        }
        // The listener is set again on every bind, so it always captures the item now at this
        // position.
        holder.itemView.setOnClickListener { handleItemClick(item, this, it) }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        var view = LayoutInflater.from(context)
                .inflate(R.layout.adapter_layout_v_card_full, parent, false)
        return MyViewHolder(view)


    }

    companion object {
        private fun handleItemClick(item: GenericDataModel, adapter: VerticalCardFullAdapter, view: View) {
            // A card with no actionHandleModel does nothing when clicked.
            CallToActionHandler(item.actionHandleModel).doClick((adapter.context))
        }
    }


    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        var title : TextView = itemView.findViewById(R.id.title)
        var iconTitle  : TextView = itemView.findViewById(R.id.iconTitle)
        var iconSubTitle : TextView = itemView.findViewById(R.id.iconSubTitle)
        var cardImage : SimpleDraweeView = itemView.findViewById(R.id.cardImage)
        var creatorImage : SimpleDraweeView = itemView.findViewById(R.id.creatorImage)
        var dividerFrame : DividerComponent = itemView.findViewById(R.id.dividerFrame)

        /**
         * Fonts are set once, when the holder is created, rather than on every bind.
         */
        init {
            title.typeface = FontHelper.mainFont(context)
            iconTitle.typeface = FontHelper.mainFont(context)
            iconSubTitle.typeface = FontHelper.mainFont(context)
        }

    }
}
