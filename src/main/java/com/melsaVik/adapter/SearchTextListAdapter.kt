/*
 * Binds search results into a RecyclerView: each GenericDataModel row becomes a book card, and any
 * non-zero view type gives a loading row whose progress bar is only set to indeterminate.
 * onCreateViewHolder picks the holder and onBindViewHolder fills it from dataList2. That is the
 * same list handed to ContentListBaseAdapter, which clearList empties in place. Tapping a card
 * passes the item's action model to CallToActionHandler through the companion's handleItemClick.
 */
package com.melsaVik.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.adapter.ContentListBaseAdapter
import com.melsaVik.componentFlexViews.DividerComponent
import com.melsaVik.holders.BaseBookListAdapterHolder
import com.melsaVik.models.GenericDataModel
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.PersianClass
import com.fennodor.models.ActionHandleModel
import com.soldaria.R
import com.dorririx.EndOfListLoadingHolder
import com.model.CallToActionHandler

class SearchTextListAdapter(private val context: Context, private var dataList2: ArrayList<*>) : ContentListBaseAdapter(dataList2) {


    /**
     * Clears the list shared with the base class and redraws, so every row disappears at once.
     */
    override fun clearList() {
        dataList2.clear()
        notifyDataSetChanged()
    }


    companion object {
        /**
         * Throws NullPointerException when the item has no actionHandleModel; otherwise runs the
         * action with the adapter's context.
         */
        private fun handleItemClick(mData: GenericDataModel, adap: SearchTextListAdapter, view: View) {
            val model: ActionHandleModel? = mData.actionHandleModel
            val callToActionHandler = CallToActionHandler(model!!)
            callToActionHandler.doClick(adap.context)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MyViewHolder) {


            // Rows reaching this branch must hold a non-null GenericDataModel; a null entry fails
            // at the initProductList call.
            val mData = dataList2[position] as GenericDataModel?

            (holder).initProductList(mData!!)

            holder.title?.text = mData.title
            holder.subTitle?.text = mData.subTitle

            val rate = mData.rate
            // rate must be set; a null rate throws here.
            holder.rateBar.rating = rate!!.toFloat()

            val bought: Boolean? = mData.bought


            // The order sets priority: bought wins over free, and free wins over a price. Both
            // flags must be non-null. For the first two cases mainPrice, the struck-through
            // original, is hidden.
            if (bought!!) {
                holder.price?.text = context.getString(R.string.show)
                holder.mainPrice?.visibility = View.GONE
            } else if (mData.free!!) {
                holder.price?.text = context.getString(R.string.free)
                holder.mainPrice?.visibility = View.GONE
            } else {

                holder.price?.text = PersianClass.getPriceFormat(mData.price.toString())
                // With an active campaign, price shows the discounted amount and mainPrice shows
                // the original amount without the currency unit.
                if (mData.campaign != null && mData.campaign?.hasCampaign == true) {
                    holder.price?.text = PersianClass.getPriceFormat(mData.campaign?.discountedPrice)

                    holder.mainPrice?.text = PersianClass.getPriceFormatWithoutToman(mData.price)
                    holder.mainPrice?.let {
                        // OR keeps the existing paint flags and only adds strike-through.
                        val flags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        holder.mainPrice?.paintFlags = flags
                    }
                    holder.mainPrice?.visibility = View.VISIBLE

                } else {
                    holder.mainPrice?.visibility = View.GONE
                    holder.price?.text = if (mData.free == true) context.getString(R.string.free) else PersianClass.getPriceFormat(mData.price)
                }

            }

            // Reading formats credit the translator, sound formats the narrator, and other formats
            // nothing, which hides secondSubtitle.
            val mediaType = if (mData.isReadingFormat()) {
                mData.translator
            } else if (mData.isSoundFormat()) {
                mData.narrator
            } else {
                ""
            }

            if (mediaType.isNullOrEmpty()) {
                holder.secondSubtitle?.visibility = View.GONE
            } else {
                // For a narrator A the text becomes " | A".
                holder.secondSubtitle?.text = String.format(" | $mediaType")

                holder.secondSubtitle?.visibility = View.VISIBLE
            }


            holder.publisher.text = mData.publisher
            holder.serverBadge?.text = PersianClass.farsiNumbers(mData.badge?.text)

            // Only an empty badge text hides the badge; a null badge or null text yields null
            // here, not 0, so the badge stays visible.
            if (mData.badge?.text?.length == 0) {
                holder.serverBadge?.visibility = View.GONE
            } else {
                holder.serverBadge?.visibility = View.VISIBLE
            }


            // Every row but the last shows a divider: with 5 items, positions 0 to 3 show it and
            // position 4 hides it.
            if (position < itemCount - 1) {
                holder.dividerFrame.visibility = View.VISIBLE
            } else {
                holder.dividerFrame.visibility = View.GONE
            }


             // The listener is set on each bind so it captures the item now at this position, not
             // one from an earlier bind of the recycled holder.
             holder.itemView!!.setOnClickListener({ view -> handleItemClick(mData, this, view) })

        } else if (holder is EndOfListLoadingHolder) {
            (holder).progressBar.isIndeterminate = true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view: View
        val holder: RecyclerView.ViewHolder

        // view type 0 is a regular item; any other type shows the loading row
        if (viewType == 0) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_of_list_books_store, parent, false)
            holder = MyViewHolder(view)

        } else {

            view = LayoutInflater.from(parent.context).inflate(R.layout.layout_loading_item, parent, false)
            holder = EndOfListLoadingHolder(view)
        }
        return holder

    }

    override fun setData(data: ArrayList<*>) {
        notifyDataSetChanged()
    }


    /**
     * Holder for a book card; title, subTitle and price come from BaseBookListAdapterHolder, and
     * fonts are applied once here rather than on every bind.
     */
    inner class MyViewHolder(itemView: View) : BaseBookListAdapterHolder(context, itemView) {
        var dividerFrame: DividerComponent
        var rateBar: RatingBar
        var secondSubtitle: TextView? = null
        var publisher: TextView
        var mainPrice: TextView? = null

        init {

            dividerFrame = itemView.findViewById(R.id.divider)

            rateBar = itemView.findViewById(R.id.rateBar)
            secondSubtitle = itemView.findViewById(R.id.secondSubtitle)

            publisher = itemView.findViewById(R.id.publisher)


            // The view is cast without a null check, so the layout must hold a TextView with this
            // id or creation throws.
            mainPrice = itemView.findViewById<View>(R.id.price2) as TextView

            title?.typeface = FontHelper.mainFont(context)
            subTitle?.typeface = FontHelper.mainFont(context)
            secondSubtitle?.typeface = FontHelper.mainFont(context)
            publisher.typeface = FontHelper.mainFont(context)
            price?.typeface = FontHelper.getMainBoldFont(context)
        }
    }

}
