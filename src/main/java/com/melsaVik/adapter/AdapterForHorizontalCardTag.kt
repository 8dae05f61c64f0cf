/*
 * Renders each entry of the component's generic list as a tappable card showing its title.
 * onCreateViewHolder inflates the card layout, MyViewHolder finds the title and card views and
 * sets the font once per holder, and onBindViewHolder fills them on each bind and wires a tap to
 * CallToActionHandler. The list is read from componentData on every call, so the count and
 * contents are taken as they stand at that moment.
 */
package com.melsaVik.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melsaVik.models.ComponentModel
import com.fennodor.helpers.AttributeHelper
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.getBase
import com.fennodor.models.ActionHandleModel
import com.soldaria.R
import com.model.CallToActionHandler

class AdapterForHorizontalCardTag(private val context: Context, private val componentData: ComponentModel) :
    RecyclerView.Adapter<AdapterForHorizontalCardTag.MyViewHolder>() {
    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun getItemCount(): Int {
        return componentData.dataModel.genericList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = componentData.dataModel.genericList[position]
        holder.title.text = item.title
        // isActive must not be null here or the !! throws. True picks the fixed blue_v6 colour.
        // False picks the colour AttributeHelper returns for backgroundComponentColor, and the
        // cast needs the context's base to be an Activity.
        if(item.isActive!!)
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.blue_v6))
        else
        holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, AttributeHelper.get(context.getBase() as Activity,R.attr.backgroundComponentColor)))

        holder.itemView.setOnClickListener {
            // A null action becomes an empty ActionHandleModel, so the handler is never built with
            // null.
            val handler= CallToActionHandler(item.actionHandleModel ?: ActionHandleModel())
            handler.doClick(context)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View
        view =
            inflater.inflate(R.layout.adapter_layout_hl_card_tag, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class MyViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var title: TextView
        var cardView: CardView

        init {
            title = itemView.findViewById(R.id.title)
            cardView = itemView.findViewById(R.id.cardView)
            // set font
            title.typeface = FontHelper.mainFont(context)
        }
    }
}
