/*
 * Binds music entries through ProductListBaseAdapter, which supplies item lookup and the tap and
 * long-press handling; this class only inflates its item layout and sizes the cover.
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

class HorizontalMusicListAdapter(
    context: Context,
    componentData: ComponentModel
) : ProductListBaseAdapter(context, componentData) {

    inner class MyViewHolder(itemView: View)
        : ProductListBaseHolderHolder(context, itemView)


    /**
     * Kept here because the base class's context is private; the inner holder and
     * inflateHolderView read this copy, which init sets before any holder can be created.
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
        // Width and height both use the full-book dimension, giving a square cover.
        holder.initData(item, R.dimen.width_full_book_component, R.dimen.width_full_book_component)
    }

    override fun getHolderView(parent: ViewGroup, viewType: Int): ProductListBaseHolderHolder {
        return this.inflateHolderView(parent, viewType)
    }

    fun inflateHolderView(parent: ViewGroup, viewType: Int): ProductListBaseHolderHolder {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.adapter_h_music_item,parent,false)
        return MyViewHolder(view)
    }

}
