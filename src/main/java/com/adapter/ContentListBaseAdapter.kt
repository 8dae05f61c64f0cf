/*
 * Shared base for the list adapters: it keeps the data list and click callback and derives the row
 * count, view type and item id from that list, leaving binding, clearing and data replacement to
 * subclasses.
 */
package com.adapter

import androidx.recyclerview.widget.RecyclerView
import com.interfaces.ProductListItemClickCallback

abstract class ContentListBaseAdapter(data: ArrayList<*>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var listItemClickCallback: ProductListItemClickCallback? = null
    var dataList: ArrayList<*> = data

    override fun getItemCount(): Int {

        return dataList.size
    }

    // A null entry stands for the loading row at the end of the list
    override fun getItemViewType(position: Int): Int {
        return if (dataList.get(position) == null) 1 else 0
    }

    abstract fun clearList()
    override fun getItemId(position: Int): Long {
        // The id is the index, so a row's id changes whenever rows before it are added or removed.
        return position.toLong()
    }

    abstract fun setData(data: java.util.ArrayList<*>)
}
