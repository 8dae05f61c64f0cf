/*
 * Article-list variant of ProductListBaseAdapter: it inflates the article item layout into a plain
 * product holder and binds each item through the holder's initData with no extra settings.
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

class FlexArticleListAdapter(context: Context, componentData: ComponentModel) : ProductListBaseAdapter(context, componentData) {
    private val context: Context

    init {
        this.context = context
    }

    /**
     * The same article layout is inflated whatever viewType is passed.
     */
    override fun getHolderView(parent: ViewGroup, viewType: Int): ProductListBaseHolderHolder {
        return inflateHolder(parent, viewType)
    }

    override fun bindViewHolder(holder: ProductListBaseHolderHolder, position: Int, item: GenericDataModel) {
        // All binding is done by ProductListBaseHolderHolder.initData.
        holder.initData(item)
    }

    fun inflateHolder(parent: ViewGroup, viewType: Int): ProductListBaseHolderHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.adapter_article_item, parent, false)
        return MyViewHolder(view)
    }

    /**
     * Adds nothing to ProductListBaseHolderHolder; it is the concrete holder for the article
     * layout.
     */
    inner class MyViewHolder(itemView: View) : ProductListBaseHolderHolder(context, itemView) {

    }
}
