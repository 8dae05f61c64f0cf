/*
 * Full-width video book rows with a price label. bindViewHolder fills the holder through initData
 * using the video cover dimensions, then sets a bold typeface and overrides the price text. Views
 * come from adapter_book_plus_full_item, the same layout FlexBookPlusFullAdapter inflates.
 */
package com.melsaVik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melsaVik.holders.ProductListBaseHolderHolder
import com.melsaVik.models.ComponentModel
import com.melsaVik.models.GenericDataModel
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.PersianClass
import com.soldaria.R

class FlexVideoBookPlusFullAdapter(context: Context, componentData: ComponentModel) : ProductListBaseAdapter(context, componentData) {

    private val context8: Context = context

    override fun bindViewHolder(holder: ProductListBaseHolderHolder, position: Int, item: GenericDataModel) {
        holder.initData(item,
            R.dimen.width_full_video_book_component, R.dimen.height_full_video_book_component)
        holder.price?.typeface = FontHelper.getMainBoldFont(context8)
        // Owned takes precedence over free. isOwned!! and free!! throw on null, and free is
        // evaluated only when isOwned is false.
        when {
            item.isOwned!! -> holder.price?.setText(R.string.show)
            item.free!! -> holder.price?.setText(R.string.free)
            else -> {
                // Campaign data is not consulted here; the plain formatted price is always shown.
                holder.price?.text = PersianClass.getPriceFormat(item.price.toString())
            }
        }
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): ProductListBaseHolderHolder {
        val mInflater = LayoutInflater.from(context8)
        val v = mInflater.inflate(R.layout.adapter_book_plus_full_item, parent, false)
        return MyViewHolder(v)
    }

    override fun getHolderView(parent: ViewGroup, viewType: Int): ProductListBaseHolderHolder {
        return inflateViewHolder(parent, viewType)
    }

    inner class MyViewHolder(itemView: View) : ProductListBaseHolderHolder(context8, itemView) {


    }


}
