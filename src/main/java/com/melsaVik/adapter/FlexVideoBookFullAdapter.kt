/*
 * Full-width video book rows for a ProductListBaseAdapter. getHolderView hands off to
 * inflateViewHolder, which inflates adapter_video_book_full_item without attaching it to the
 * parent, and bindViewHolder passes each item to the holder's initData.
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

class FlexVideoBookFullAdapter(context: Context, componentData: ComponentModel) : ProductListBaseAdapter(context, componentData) {

    /**
     * Kept as a property so the inflater and the inner MyViewHolder can reach the context after
     * construction.
     */
    private val context7: Context = context

    override fun bindViewHolder(holder: ProductListBaseHolderHolder, position: Int, item: GenericDataModel) {
        // Passes the full video book width and height as dimension resource IDs, not pixel values;
        // how they are applied is left to initData.
        holder.initData(item,
            R.dimen.width_full_video_book_component, R.dimen.height_full_video_book_component)
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): ProductListBaseHolderHolder {
        val mInflater = LayoutInflater.from(context7)
        val v = mInflater.inflate(R.layout.adapter_video_book_full_item, parent, false)
        return MyViewHolder(v)
    }

    override fun getHolderView(parent: ViewGroup, viewType: Int): ProductListBaseHolderHolder {
        return inflateViewHolder(parent, viewType)
    }

    inner class MyViewHolder(itemView: View) : ProductListBaseHolderHolder(context7, itemView) {


    }


}
