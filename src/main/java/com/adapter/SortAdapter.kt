/*
 * Lists sort options as single-choice rows with a radio button, keeping the chosen key in
 * selected, which callers can read but not set. The selection starts at the previously chosen key,
 * or at the first option's key when none is given. Tapping a different row updates selected, tells
 * the registered callback, then redraws every row so each radio button follows the new key.
 */
package com.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsaVik.componentFlexViews.DividerComponent
import com.fennodor.helpers.FontHelper
import com.fennodor.models.orderItem
import com.soldaria.R

class SortAdapter(val context: Context, val sortData: List<orderItem>, prevSortSelected: String) : RecyclerView.Adapter<SortAdapter.MyViewHolder>() {

    var selected: String
        private set

    init {
        // An empty prevSortSelected reads sortData[0], so sortData must then hold at least one
        // item or construction throws.
        selected = if (prevSortSelected.isEmpty()) sortData[0].key else prevSortSelected

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.layout_of_sort_list, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val sortModel = sortData[position]
        holder.radioButton.isChecked = selected == sortModel.key
        holder.title.text = sortModel.title
        holder.itemView.setOnClickListener {
            // Tapping the row that is already selected does nothing, so the callback fires only on
            // a real change, and it runs before the redraw with selected already updated.
            if (selected != sortModel.key) {
                selected = sortModel.key
                onItemClickedCallback?.onItemClicked(sortModel)
                notifyDataSetChanged()
            }
        }
        // handle seperators//
        if (position < itemCount - 1) {
            // Every row but the last shows its divider.
            holder.dividerFrame.visibility = View.VISIBLE
        } else {
            holder.dividerFrame.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return sortData.size
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.title)
        var radioButton: RadioButton = itemView.findViewById(R.id.radioButton)
        var filterRow: RelativeLayout = itemView.findViewById(R.id.filterRow)
        var dividerFrame: DividerComponent = itemView.findViewById(R.id.dividerFrame)

        init {
            title.typeface = FontHelper.mainFont(context)

        }
    }

    /**
     * Optional listener; while it is null, taps still change the selection but nobody is told.
     */
    var onItemClickedCallback: OnItemClickedCallback? = null

    interface OnItemClickedCallback {
        fun onItemClicked(item: orderItem)
    }
}
