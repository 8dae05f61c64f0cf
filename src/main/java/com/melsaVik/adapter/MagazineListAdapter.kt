/*
 * Binds magazine entries through ProductListBaseAdapter, supplying only the item layout and the
 * binding call; taps and long presses are handled by the base class.
 */
package com.melsaVik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.melsaVik.holders.ProductListBaseHolderHolder
import com.melsaVik.models.ComponentModel
import com.melsaVik.models.GenericDataModel
import com.soldaria.R

class MagazineListAdapter(
    context: Context,
    componentData: ComponentModel
) : ProductListBaseAdapter(context, componentData) {

    inner class MyViewHolder(itemView: View)
        : ProductListBaseHolderHolder(context, itemView)

    /**
     * A separate copy of the context because the base class's property is private; init fills it
     * before inflateHolderView or the inner holder use it.
     */
    private val context: Context

    init {
        this.context = context
    }

    override fun bindViewHolder(
        holder: ProductListBaseHolderHolder,
        position: Int,
        item: GenericDataModel
    ) {
        // initData gets the item alone, unlike the music adapter, which also passes cover
        // dimensions.
        holder.initData(item)
    }

    override fun getHolderView(parent: ViewGroup, viewType: Int): ProductListBaseHolderHolder {
        return this.inflateHolderView(parent, viewType)
    }

    fun inflateHolderView(parent: ViewGroup, viewType: Int): ProductListBaseHolderHolder {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.adapter_magazine_item, parent, false)
        return MyViewHolder(view)
    }

}
