/*
 * Fills a vertical grid with cards from componentData's genericList, each showing an image and a
 * title. When a card is tapped, its actionHandleModel is passed to CallToActionHandler. Unlike the
 * row adapters, it draws no divider. The inner MyViewHolder finds the title and cardImage views
 * and sets the main font, and onBindViewHolder sets the title and loads the image for each
 * position.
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
import com.soldaria.R
import com.model.CallToActionHandler

class AdapterForVerticalGridList(val context: Context ,
                                 val componentData: ComponentModel) :
    RecyclerView.Adapter<AdapterForVerticalGridList.MyViewHolder>() {

    val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getItemCount(): Int {
        return componentData.dataModel.genericList.size
    }

    override fun onBindViewHolder(
        holder: MyViewHolder,

        position: Int) {

        // Every element of genericList must be a GenericDataModel, because any other type makes
        // this cast throw ClassCastException.
        val item = componentData.dataModel.genericList[position] as GenericDataModel

        holder.title.text = item.title

        // The width comes from width_hl_grid and the height from height_h_grid_image. Each is
        // given in Float pixels and truncated to Int, so 120.9 becomes 120.
        FrescoLoader.load(item.image, holder.image,
            context.resources.getDimension(R.dimen.width_hl_grid)
                .toInt(),
            context.resources
                .getDimension(R.dimen.height_h_grid_image)
                .toInt() )


        // The listener is replaced on every bind, so it always captures the current item. An item
        // with no actionHandleModel does nothing on tap.
        holder.itemView.setOnClickListener {
            val actionHandleModel = item.actionHandleModel
            CallToActionHandler(actionHandleModel).doClick(context)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.adapter_layout_vl_grid, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Each position has its own view type, so a holder is only reused for the position it was
        // created for.
        return position
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.title) as TextView
        /**
         * The field named image is bound to the view whose id is cardImage.
         */
        var image: SimpleDraweeView = itemView.findViewById(R.id.cardImage) as SimpleDraweeView

        init {

            title.typeface = FontHelper.mainFont(context)

        }
    }

}
