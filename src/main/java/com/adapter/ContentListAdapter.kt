/*
 * Binds a mixed list of book records and null placeholders to a RecyclerView: the base class maps
 * each null entry to view type 1 and everything else to type 0. onCreateViewHolder inflates a book
 * row or a loading row to match. onBindViewHolder converts each book into a GenericDataModel for
 * the shared holder, then fills the text, badge, price and rating and wires the click callbacks.
 * The list object passed in is held both here and as the base class's dataList, so clearing it
 * here also empties what getItemCount reads.
 */
package com.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsaVik.componentFlexViews.DividerComponent
import com.melsaVik.holders.BaseBookListAdapterHolder
import com.melsaVik.models.GenericDataModel
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.PersianClass
import com.soldaria.R
import com.dorririx.EndOfListLoadingHolder
import fennodor.bookModule.model.HoldBook

class ContentListAdapter(val context: Context, data: ArrayList<*>) :
    ContentListBaseAdapter(data) {
    /**
     * Same list object as the base class's dataList, so changes to it are reflected in
     * getItemCount.
     */
    var bookList = data

    override fun clearList() {
        bookList.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holderInput: RecyclerView.ViewHolder, position: Int) {
        if (holderInput is MyViewHolder) {

            val holder: MyViewHolder = holderInput
            // The cast only holds for rows of view type 0, which the base class gives to every
            // non-null entry.
            val book = bookList.get(position) as HoldBook
            holder.initProductList(
                GenericDataModel(
                    book.bookId,
                    book.bookName,
                    book.author,
                    book.cover,
                    book.contentType,
                    book.format,
                    book.favorite,
                    book.isSubMode,
                    book.badge,
                    book.campaignModel
                )
            )
            holder.title?.text = book.bookName
            holder.subTitle?.text = book.author
            holder.rateCount.text = PersianClass.farsiNumbers(book.rateCount.toString())
            holder.rateCount.typeface = FontHelper.mainFont(context)
            holder.secondSubtitle?.typeface = FontHelper.mainFont(context)
            holder.publisher.typeface = FontHelper.mainFont(context)
            // Reading formats show the translator and audio formats the narrator; any other format
            // gets an empty string, which hides the line below.
            val extraItem: String = when {
                book.isReadingFormat -> book.translator
                book.isSoundFormat -> book.narrator
                else -> {
                    ""
                }
            }
            if (extraItem.isEmpty())
                holder.secondSubtitle?.visibility = View.GONE
            else {
                // A translator named X is shown as " | X", continuing the author line.
                holder.secondSubtitle?.text = String.format(" | " + extraItem)
                holder.secondSubtitle?.visibility = View.VISIBLE
            }
            holder.publisher.text = book.publisher

            holder.serverBadge?.text = PersianClass.farsiNumbers(book.badge.text)
            // The badge is hidden only when its text is non-null and empty; a null text leaves it
            // visible.
            if (book.badge.text != null && book.badge.text.isEmpty()) {
                holder.serverBadge?.visibility = View.GONE
            } else {
                holder.serverBadge?.visibility = View.VISIBLE
            }
            when {
                book.bought -> {
                    holder.price?.text = context.getString(R.string.show)
                    holder.mainPrice?.visibility = View.GONE
                }
                book.free -> {
                    holder.price?.text = context.getString(R.string.free)
                    holder.mainPrice?.visibility = View.GONE
                }
                // In a campaign the discounted price is the main price and the original price is
                // struck through beside it.
                book.campaignModel != null && book.campaignModel.hasCampaign == true -> {
                    holder.price?.text =
                        PersianClass.getPriceFormat(book.campaignModel.discountedPrice)
                    holder.mainPrice?.text = PersianClass.getPriceFormatWithoutToman(book.price)
                    holder.mainPrice?.apply {
                        paintFlags = this.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    }
                    holder.mainPrice?.visibility = View.VISIBLE
                }
                else -> {
                    holder.mainPrice?.visibility = View.GONE
                    holder.price?.text =
                        if (book.free) context.getString(R.string.free) else PersianClass.getPriceFormat(
                            book.price
                        )
                }
            }


            holder.ratingBar.rating = book.rate.toFloat()

            // The listeners capture the position at bind time, so they report that index until the
            // row is bound again.
            holderInput.itemView.setOnClickListener {
                listItemClickCallback?.onRowClicked(book, position)
            }
            holderInput.itemView.setOnLongClickListener {
                listItemClickCallback?.onMenuClicked(book, position)
                // Returning true consumes the long press, so no plain click follows it.
                true
            }
            // Every row but the last shows its divider; with 5 items, positions 0 to 3 show it and
            // position 4 hides it while keeping its space.
            if (position < itemCount - 1)
                holder.divider.visibility = View.VISIBLE
            else
                holder.divider.visibility = View.INVISIBLE

        } else if (holderInput is EndOfListLoadingHolder) {
            holderInput.progressBar.isIndeterminate = true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val innerView: View
        // Type 0 is a book row; any other type, which the base class gives to null entries, gets
        // the loading row.
        if (viewType == 0) {
            innerView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_of_list_books_store, parent, false)
            return MyViewHolder(innerView)
        } else {
            innerView = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_loading_item, parent, false)
            return EndOfListLoadingHolder(innerView)
        }
    }

    override fun setData(data: ArrayList<*>) {
        // Rebinds all rows from the list already held; the argument is not read.
        notifyDataSetChanged()
    }

    /**
     * Changes only the model; the row shows the new state the next time it is bound.
     */
    fun itemFavUpdate(isFave: Boolean, position: Int) {
        (bookList[position] as HoldBook).favorite = isFave
    }

    /**
     * An inner class so that it can pass the adapter's context to the base holder.
     */
    inner class MyViewHolder(itemView: View) : BaseBookListAdapterHolder(context, itemView) {
        var ratingBar: RatingBar = itemView.findViewById(R.id.rateBar)
        var divider: DividerComponent = itemView.findViewById<DividerComponent>(R.id.divider)
        var rateCount: TextView = itemView.findViewById<TextView>(R.id.rateCount)
        var secondSubtitle: TextView? = itemView.findViewById<TextView>(R.id.secondSubtitle)
        var publisher: TextView = itemView.findViewById<TextView>(R.id.publisher)
        var mainPrice: TextView? = itemView.findViewById<View>(R.id.price2) as TextView
    }

}
