/*
 * Renders full-width book rows with a price label laid over the shared holder data. getHolderView
 * inflates adapter_book_plus_full_item through inflateViewHolder. bindViewHolder first lets
 * initData fill the holder, then sets a bold typeface and replaces the price text according to
 * ownership, free status and any campaign.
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

class FlexBookPlusFullAdapter(context: Context, componentData: ComponentModel) : ProductListBaseAdapter(context, componentData) {

    /**
     * Kept for the bold font lookup, the inflater and the inner holder's constructor.
     */
    private val context6: Context = context

    override fun bindViewHolder(holder: ProductListBaseHolderHolder, position: Int, item: GenericDataModel) {
        holder.initData(item)
        holder.price?.typeface = FontHelper.getMainBoldFont(context6)
        // The order matters: an owned item shows the show label even if it is also free. The !! on
        // isOwned and free throws NullPointerException when either is null, and free is read only
        // when isOwned is false.
        when {
            item.isOwned!! -> holder.price?.setText(R.string.show)
            item.free!! -> holder.price?.setText(R.string.free)
            else -> {
                val priceSpanned: Spanned
                // With an active campaign, the original price without the toman suffix is struck
                // through in small text, followed by the discounted price; a null discountedPrice
                // is formatted from an empty string.
                if (item.campaign != null && item.campaign?.hasCampaign == true) {
                    val p = PersianClass.getPriceFormatWithoutToman(item.price)
                    val discountPrice = PersianClass.getPriceFormat(item.campaign?.discountedPrice ?: "")
                    priceSpanned =
                        HtmlCompat.fromHtml(" <small><del>$p</del></small> $discountPrice ", HtmlCompat.FROM_HTML_OPTION_USE_CSS_COLORS)
                } else {
                    // Without a campaign, only the formatted full price is shown, wrapped as a
                    // Spanned so both branches assign the same type.
                    priceSpanned = SpannableStringBuilder(PersianClass.getPriceFormat(item.price.toString()))
                }
                holder.price?.text = priceSpanned
            }
        }
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): ProductListBaseHolderHolder {
        val mInflater = LayoutInflater.from(context6)
        val  v = mInflater.inflate(R.layout.adapter_book_plus_full_item, parent, false)
        return MyViewHolder(v)
    }

    override fun getHolderView(parent: ViewGroup, viewType: Int): ProductListBaseHolderHolder {
        return inflateViewHolder(parent, viewType)
    }

    inner class MyViewHolder(itemView: View) : ProductListBaseHolderHolder(context6, itemView) {


    }


}
