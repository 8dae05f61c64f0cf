/*
 * Binds audio-book plus items through the shared product holder and then rewrites the price label.
 * bindViewHolder lets initData fill the row first and then sets the bold font and the price text,
 * so these override whatever initData put in the price view. Owned items show the show label and
 * free items the free label. Every other item shows a formatted price, and during an active
 * campaign the original price is struck through ahead of the campaign price.
 */
package com.melsaVik.adapter

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import com.melsaVik.holders.ProductListBaseHolderHolder
import com.melsaVik.models.ComponentModel
import com.melsaVik.models.GenericDataModel
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.PersianClass
import com.soldaria.R

class FlexAudioBookPlusFullAdapter(context: Context, componentData: ComponentModel) : ProductListBaseAdapter(context, componentData) {
    private val context: Context

    init {
        this.context = context
    }

    override fun getHolderView(parent: ViewGroup, viewType: Int): ProductListBaseHolderHolder {
        return inflateHolder(parent, viewType)
    }

    override fun bindViewHolder(holder: ProductListBaseHolderHolder, position: Int, item: GenericDataModel) {
        holder.initData(item, R.dimen.width_full_book_component, R.dimen.width_full_book_component)
        // The layout may lack a price view, so every write to it is guarded by a null check.
        if (holder.price != null) holder.price!!.typeface = FontHelper.getMainBoldFont(context)

        // Ownership is checked before price, so an owned free item shows R.string.show; isOwned,
        // and free when reached, throw at !! if null.
        if (item.isOwned!!) {
            if (holder.price != null) holder.price!!.setText(R.string.show)
        } else {
            if (item.free!!) {
                if (holder.price != null) holder.price!!.setText(R.string.free)
            } else {
                // Both branches below assign a Spanned, so one write covers plain and campaign
                // prices.
                var spanned: Spanned
                // During a campaign the original price is shown struck through before the discounted one
                if (item.campaign != null && item.campaign?.hasCampaign == true) {
                    // fromHtml below turns del into a strikethrough span and small into smaller
                    // text; a missing discounted price becomes an empty string before formatting.
                    val base = PersianClass.getPriceFormatWithoutToman(item.price)
                    val campaignPrice = PersianClass.getPriceFormat(item.campaign?.discountedPrice ?: "")
                    spanned = HtmlCompat.fromHtml(" <small><del>$base</del></small> $campaignPrice ", HtmlCompat.FROM_HTML_OPTION_USE_CSS_COLORS)
                } else {
                    // SpannableStringBuilder wraps the plain formatted price so it has the same
                    // Spanned type as the campaign text.
                    spanned = SpannableStringBuilder(PersianClass.getPriceFormat(item.price.toString()))
                }
                if (holder.price != null) holder.price!!.text = spanned
            }
        }
    }

    fun inflateHolder(parent: ViewGroup, viewType: Int): ProductListBaseHolderHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.adapter_book_plus_full_item, parent, false)
        return MyViewHolder(view)
    }

    inner class MyViewHolder(itemView: View) : ProductListBaseHolderHolder(context, itemView)
}
