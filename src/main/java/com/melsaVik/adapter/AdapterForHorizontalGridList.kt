/*
 * Renders the component's generic list as grid cards, each with a title and an image fetched by
 * FrescoLoader. MyViewHolder finds the title and cardImage views and sets the font once.
 * onBindViewHolder sets the title, starts the image load and wires a tap that runs the item's
 * action through CallToActionHandler.
 */
package com.melsaVik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsaVik.models.ComponentModel
import com.facebook.drawee.view.SimpleDraweeView
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.FrescoLoader
import com.soldaria.R
import com.model.CallToActionHandler

class AdapterForHorizontalGridList(private val context: Context, private val componentData: ComponentModel) :
    RecyclerView.Adapter<AdapterForHorizontalGridList.MyViewHolder>() {
    private val inflater: LayoutInflater
    override fun getItemCount(): Int {
        return componentData.dataModel.genericList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = componentData.dataModel.genericList[position]
        holder.title.text = item.title
        // The image is requested with width_hl_grid and height_h_grid_image, each read as float
        // pixels and truncated by toInt, so a value of 120.6 is passed as 120.
        FrescoLoader.load(item.image, holder.image, context.resources.getDimension(R.dimen.width_hl_grid).toInt(), context.resources.getDimension(R.dimen.height_h_grid_image).toInt())
        holder.itemView.setOnClickListener {
            // An item with no actionHandleModel does nothing on tap.
            val handler= CallToActionHandler(item.actionHandleModel)
            handler.doClick(context)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View
        view = inflater.inflate(R.layout.adapter_layout_hl_grid, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position is a separate view type, so holders are reused only at their own position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class MyViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var title: TextView
        var image: SimpleDraweeView

        init {
            title = itemView.findViewById(R.id.title)
            image = itemView.findViewById(R.id.cardImage)
            // set font
            title.typeface=FontHelper.mainFont(context)
        }
    }

    /**
     * This runs at construction, so inflater is set before any onCreateViewHolder call.
     */
    init {
        inflater = LayoutInflater.from(context)
    }
}
