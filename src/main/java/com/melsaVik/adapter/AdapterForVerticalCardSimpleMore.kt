/*
 * Shows the items of componentData's genericList as vertical rows, each with a title, a logo and a
 * divider, and runs the item's action when a row is tapped. onCreateViewHolder inflates a row into
 * an inner MyViewHolder, which finds its views and sets the main font once. onBindViewHolder then
 * fills those views from the GenericDataModel at that position.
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
import com.soldaria.R
import com.model.CallToActionHandler

class AdapterForVerticalCardSimpleMore(val context: Context ,
                                       val componentData: ComponentModel) :
    RecyclerView.Adapter<AdapterForVerticalCardSimpleMore.MyViewHolder>() {

    /**
     * Built once from the constructor context and reused by every onCreateViewHolder call.
     */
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
        // The logoImgSize dimension is used for both width and height. getDimension returns pixels
        // as a Float and toInt drops the fraction, so 48.6 becomes 48.
        FrescoLoader.load(item.icon, holder.logoImage,
            context.resources.getDimension(R.dimen.logoImgSize).toInt(),
            context.resources.getDimension(R.dimen.logoImgSize).toInt())

        //=====> Divider

        // hide the divider under the last item
        if (position < itemCount - 1)
            // With 3 items, positions 0 and 1 show the divider and position 2, the last one, hides
            // it.
            holder.dividerFrame.visibility = View.VISIBLE
        else
            holder.dividerFrame.visibility = View.GONE


        //!====> Divider

        holder.itemView.setOnClickListener {
            // A row with no actionHandleModel does nothing when tapped.
            val actionHandleModel = item.actionHandleModel
            CallToActionHandler(actionHandleModel).doClick(context)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.component_v_card_simple_more, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Each position has its own view type, so RecyclerView reuses a recycled holder only for
        // that same position.
        return position
    }

    /**
     * Declared inner so that its init block can read the adapter's context to get the font.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.text) as TextView
        var logoImage = itemView.findViewById(R.id.logoImage) as SimpleDraweeView
        var dividerFrame: DividerComponent = itemView.findViewById(R.id.dividerFrame) as DividerComponent

        init {

            title.typeface = FontHelper.mainFont(context)
        }
    }

}
