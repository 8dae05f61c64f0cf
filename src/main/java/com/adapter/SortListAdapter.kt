/*
 * Lists sort options as plain text rows, colouring the row whose key matches selected blue and the
 * others with the theme's tertiary text colour. selected comes from prevSortSelected, or from the
 * first option's key when that is empty, and nothing in this adapter changes it afterwards. A tap
 * only reports the row's key to itemClickedInterface, leaving the highlight as it was.
 */
package com.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fennodor.helpers.AttributeHelper
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.getBase
import com.fennodor.models.orderItem
import com.soldaria.R

class SortListAdapter(val context: Context, val sortData: List<orderItem>, prevSortSelected: String) : RecyclerView.Adapter<SortListAdapter.MyViewHolder>() {

    private var selected: String

    var itemClickedInterface: ItemClickedInterface? = null

    init {
        // An empty prevSortSelected reads sortData[0], so an empty sortData then throws.
        selected = if (prevSortSelected.isEmpty()) sortData[0].key else prevSortSelected

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortListAdapter.MyViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_of_action_sheet_list_menu, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemViewType(position: Int): Int {
        // Using the position as the view type gives every row its own type, so a holder is only
        // reused for the same position.
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onBindViewHolder(holder: SortListAdapter.MyViewHolder, position: Int) {
        val item = sortData[position]
        holder.title.text = item.title
        holder.title.typeface = FontHelper.mainFont(context)
        if (selected == item.key) {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.blue_v6))
        } else {

            // The tertiary colour is resolved from the theme of the base context, which the cast
            // requires to be an Activity.
            holder.title.setTextColor(ContextCompat.getColor(context, AttributeHelper.get(context.getBase() as Activity, android.R.attr.textColorTertiary)))
        }

        holder.itemView.setOnClickListener {
            // With no listener set, the tap is ignored.
            if (itemClickedInterface != null) {
                (itemClickedInterface as ItemClickedInterface).onItemClicked(item.key)
            }
        }
    }

    override fun getItemCount(): Int {
        return sortData.size
    }

    class MyViewHolder : RecyclerView.ViewHolder {
        var title: TextView

        constructor(itemView: View) : super(itemView) {

            title = itemView.findViewById(R.id.title)
        }

    }

    interface ItemClickedInterface {
        fun onItemClicked(key: String)
    }
}
