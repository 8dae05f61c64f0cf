/*
 * Always reports ten items, each inflated from adapter_layout_hl_cat_select. They are shown as
 * laid out, because onBindViewHolder sets nothing and the holder keeps no view references.
 */
package com.melsaVik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.soldaria.R

class AdapterForHorizontalSelectCategory(private val context: Context) :
    RecyclerView.Adapter<AdapterForHorizontalSelectCategory.MyViewHolder>() {
    private val inflater: LayoutInflater
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyViewHolder {
        val view: View
        view =
            inflater.inflate(R.layout.adapter_layout_hl_cat_select, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: MyViewHolder,
        position: Int
    ) {
    }

    override fun getItemCount(): Int {
        // DUMMY_COUNT fixes the count at ten, since this adapter takes only a Context and no data.
        return DUMMY_COUNT
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // With one view type per position, each of the ten positions gets holders created only for
        // itself.
        return position
    }

    inner class MyViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

    }

    companion object {
        private const val DUMMY_COUNT = 10
    }

    init {
        inflater = LayoutInflater.from(context)
    }
}
