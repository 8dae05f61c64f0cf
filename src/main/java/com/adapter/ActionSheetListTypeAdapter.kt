/*
 * Shows a list of ItemOverFlowModel entries as action-sheet rows, each titled from the model's
 * string resource with its digits converted by PersianClass.farsiNumbers. The row whose mode, as
 * text, equals lastSelected is colored blue_v6, and the other rows take the theme's tertiary text
 * color. Taps are forwarded, with the item and its position, to itemClickedInterface when one is
 * set.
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
import com.belvoNex.itemsCore.ItemOverFlowModel
import com.fennodor.helpers.AttributeHelper
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.PersianClass
import com.fennodor.helpers.getBase
import com.soldaria.R

class ActionSheetListTypeAdapter(private val context: Context?, private val lastSelected: String?, private val dataList: ArrayList<ItemOverFlowModel>) : RecyclerView.Adapter<ActionSheetListTypeAdapter.MyViewHolder>() {
    var itemClickedInterface: ItemClickedInterface? = null
    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val itemOverFlowModel = dataList[position]
        holder.title.text = PersianClass.farsiNumbers(context?.getString(itemOverFlowModel.title))
        holder.title.typeface = FontHelper.mainFont(context)
        // The match compares against mode.toString(), so lastSelected must hold that same textual
        // form; a null lastSelected highlights no row.
        if (lastSelected == itemOverFlowModel.mode.toString()) {
            holder.title.setTextColor(ContextCompat.getColor(context!!, R.color.blue_v6))
        } else {
            // context must be non-null and its base context an Activity, because the theme
            // attribute is resolved through that Activity and the cast fails otherwise.
            holder.title.setTextColor(ContextCompat.getColor(context!!, AttributeHelper.get(getBase(context) as Activity, android.R.attr.textColorTertiary)))
        }
        holder.itemView.setOnClickListener { view: View? ->
            if (itemClickedInterface != null) {
                // The position captured when the row was bound selects the item passed to the
                // listener.
                itemClickedInterface!!.onItemClicked(dataList[position], position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_of_action_sheet_list_menu, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position makes every row its own view type, so a holder is only reused for the
     * same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView

        init {
            title = itemView.findViewById(R.id.title)
        }
    }

    interface ItemClickedInterface {
        fun onItemClicked(item: ItemOverFlowModel, index: Int)
    }
}
