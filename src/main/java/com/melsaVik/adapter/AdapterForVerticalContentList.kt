/*
 * Shows the titles in componentData's genericList as plain text rows in a vertical list, separated
 * by dividers. When a row is tapped, its actionHandleModel is handed to CallToActionHandler.
 * MyViewHolder finds the title and divider views and sets the main font once, when the holder is
 * created. onBindViewHolder then sets only the text, the divider visibility and the click listener
 * for that position.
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
import com.fennodor.helpers.FontHelper
import com.soldaria.R
import com.model.CallToActionHandler

class AdapterForVerticalContentList(val context: Context ,
                                    val componentData: ComponentModel) :
    RecyclerView.Adapter<AdapterForVerticalContentList.MyViewHolder>() {

val inflater: LayoutInflater = LayoutInflater.from(context)
    override fun getItemCount(): Int {
        return componentData.dataModel.genericList.size
    }

    override fun onBindViewHolder(
        holder: MyViewHolder,

        position: Int) {

        // A non-GenericDataModel element in genericList makes this cast throw ClassCastException.
        val item = componentData.dataModel.genericList[position] as GenericDataModel

        holder.title.text = item.title

            //=====> Divider

        // hide the divider under the last item
        if (position < itemCount - 1)
            // With a single item, position 0 is also the last one, so it shows no divider.
            holder.dividerFrame.visibility = View.VISIBLE
        else
            holder.dividerFrame.visibility = View.GONE


        //!====> Divider

        holder.itemView.setOnClickListener {
            // An item with no actionHandleModel does nothing on tap.
            val actionHandleModel = item.actionHandleModel
            CallToActionHandler(actionHandleModel).doClick(context)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.component_v_content_list, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Each position gets its own view type, so holders are never shared between different
        // positions.
        return position
    }

    /**
     * Declared inner because its init block reads the adapter's context.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.title) as TextView
        var dividerFrame: DividerComponent = itemView.findViewById(R.id.dividerFrame) as DividerComponent

        init {

            title.typeface = FontHelper.mainFont(context)


        }
    }

}
