/*
 * Audio-book variant of ProductListBaseAdapter: it inflates the full audio book item layout into a
 * product holder and binds each item through initData with the full-book component dimension.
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

class FlexAudioBookFullAdapter(context: Context, componentData: ComponentModel) : ProductListBaseAdapter(context, componentData) {
    private val context: Context

    init {
        this.context = context
    }

    override fun getHolderView(parent: ViewGroup, viewType: Int): ProductListBaseHolderHolder {
        return inflateHolder(parent, viewType)
    }

    override fun bindViewHolder(holder: ProductListBaseHolderHolder, position: Int, item: GenericDataModel) {
        // The same width dimension resource is passed for both size arguments.
        holder.initData(item, R.dimen.width_full_book_component, R.dimen.width_full_book_component)
    }

    fun inflateHolder(parent: ViewGroup, viewType: Int): ProductListBaseHolderHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.adapter_audio_book_full_item, parent, false)
        return MyViewHolder(view)
    }

    inner class MyViewHolder(itemView: View) : ProductListBaseHolderHolder(context, itemView) {
        /**
         * Holds the row's rating bar, or null when the layout has none.
         */
        var rateBar: RatingBar?

        init {
            // The nullable cast gives null when the layout has no rateBar, but a view of another
            // type with that id still throws.
            rateBar = itemView.findViewById<View>(R.id.rateBar) as RatingBar?
        }
    }
}
