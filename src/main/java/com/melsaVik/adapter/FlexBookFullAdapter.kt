/*
 * Supplies full-width book rows for a ProductListBaseAdapter. getHolderView hands off to
 * inflateViewHolder, which inflates adapter_book_full_item inside the parent without attaching it,
 * and bindViewHolder fills each holder with initSimpleData.
 */
package com.melsaVik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import com.melsaVik.holders.ProductListBaseHolderHolder
import com.melsaVik.models.ComponentModel
import com.melsaVik.models.GenericDataModel
import com.soldaria.R

class FlexBookFullAdapter(context: Context, componentData: ComponentModel) : ProductListBaseAdapter(context, componentData) {

    /**
     * Kept as a property because the constructor parameter is not one, and inflateViewHolder and
     * the inner MyViewHolder both need the context after construction.
     */
    private val context5: Context = context

    override fun bindViewHolder(holder: ProductListBaseHolderHolder, position: Int, item: GenericDataModel) {
        holder.initSimpleData(item)
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): ProductListBaseHolderHolder {
        val mInflater = LayoutInflater.from(context5)
        val v = mInflater.inflate(R.layout.adapter_book_full_item, parent, false)
        return MyViewHolder(v)
    }

    override fun getHolderView(parent: ViewGroup, viewType: Int): ProductListBaseHolderHolder {
        return inflateViewHolder(parent, viewType)
    }

    inner class MyViewHolder(itemView: View) : ProductListBaseHolderHolder(context5, itemView) {
        /**
         * Nullable, so it stays null if the inflated layout has no rateBar; nothing in this
         * adapter reads or sets it.
         */
        var rateBar: RatingBar? = itemView.findViewById(R.id.rateBar)

    }


}
