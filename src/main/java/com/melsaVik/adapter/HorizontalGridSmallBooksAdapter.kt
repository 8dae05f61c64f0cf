/*
 * Small horizontal grid book items built on ProductListBaseAdapter rather than a raw RecyclerView
 * adapter. getHolderView inflates adapter_audio_book_full_item through inflateViewHolder.
 * bindViewHolder passes cover dimensions to initData according to the square-cover flag chosen at
 * construction.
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

class HorizontalGridSmallBooksAdapter(context: Context, componentData: ComponentModel, isSquareCover: Boolean) :
    ProductListBaseAdapter(context, componentData) {

    private val context9: Context = context
    /**
     * Fixed for the adapter's lifetime, so every item gets the same cover shape.
     */
    private val squareCover: Boolean = isSquareCover


    override fun bindViewHolder(holder: ProductListBaseHolderHolder, position: Int, item: GenericDataModel) {
        // Square covers pass the width resource for both sides; otherwise the separate height
        // resource gives a taller cover.
        if (squareCover)
            holder.initData(
                item,
                R.dimen.horizontal_small_grid_cover_w,
                R.dimen.horizontal_small_grid_cover_w
            )
        else
            holder.initData(
                item,
                R.dimen.horizontal_small_grid_cover_w,
                R.dimen.horizontal_small_grid_cover_h
            )

    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): ProductListBaseHolderHolder {
        val mInflater = LayoutInflater.from(context9)
        val v = mInflater.inflate(R.layout.adapter_audio_book_full_item, parent, false)
        return MyViewHolder(v)

    }

    override fun getHolderView(parent: ViewGroup, viewType: Int): ProductListBaseHolderHolder {
        return inflateViewHolder(parent, viewType)
    }

    inner class MyViewHolder(itemView: View) : ProductListBaseHolderHolder(context9, itemView) {

    }


}
