/*
 * Shows a horizontal list of logo tiles, one per entry of the component's generic list, each with
 * a title in the main font and a square image. Views are inflated in onCreateViewHolder and filled
 * in onBindViewHolder, which also makes each tap hand the entry's action model to
 * CallToActionHandler.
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

class HorizontalLogoListAdapter(
    private val context: Context,
    private val componentData: ComponentModel
) : RecyclerView.Adapter<HorizontalLogoListAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.adapter_logo_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The cast throws ClassCastException if the list holds anything other than a
        // GenericDataModel.
        val item = componentData.dataModel.genericList[position] as GenericDataModel

        holder.title.text = item.title
        holder.title.typeface = FontHelper.mainFont(context)
        // The same dimension resource is passed for width and height, so every logo loads as a
        // square.
        PicassoHelper.loadImageWithDimenSize(
            item.image,
            holder.logoImage,
            R.dimen.width_logo_h_list_component,
            R.dimen.width_logo_h_list_component
        )
        holder.itemView.setOnClickListener {
            // A null actionHandleModel makes the tap do nothing.
            CallToActionHandler(item.actionHandleModel).doClick(context)
        }
    }

    override fun getItemCount(): Int {
        return componentData.dataModel.genericList.size
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.title)
        var logoImage: ImageView = itemView.findViewById(R.id.logoImage)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView never reuses a
     * holder from one position for another, and onCreateViewHolder runs for each new position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
