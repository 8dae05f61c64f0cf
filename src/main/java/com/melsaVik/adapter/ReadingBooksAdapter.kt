/*
 * Shows the books the user is reading as a list with cover, a percentage label, a format badge and
 * an overflow control. onCreateViewHolder inflates one row and MyViewHolder looks up its views;
 * onBindViewHolder fills them from the HoldBook at that position and wires the clicks. Clicks on
 * the row or its container go to productListItemClickCallback, which the host sets after
 * construction; if it is never set, those clicks do nothing. Books in the user's plan are drawn
 * disabled, and their row clicks open a dialog instead, while the subscription is not active.
 */
package com.melsaVik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torveNex.CoverView
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.PersianClass
import com.quarevex.LibraryBaseFragment
import com.soldaria.R
import com.interfaces.ProductListItemClickCallback

import fennodor.bookModule.helper.ContentCoverHelper
import fennodor.bookModule.model.HoldBook
import fennodor.testapp.com.subscriptionmodule.SubscriptionConfig

class ReadingBooksAdapter(
    private val context: Context,
    private var data: MutableList<HoldBook>?
) : RecyclerView.Adapter<ReadingBooksAdapter.MyViewHolder>() {
    /**
     * Left null until the host assigns it; every click path calls it through a safe call.
     */
    var productListItemClickCallback: ProductListItemClickCallback? = null


    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var pageCount: TextView = itemView.findViewById(R.id.pageCount)
        var container: RelativeLayout = itemView.findViewById(R.id.container)
        var cover: CoverView = itemView.findViewById(R.id.cover)
        var overFlow: ImageView = itemView.findViewById(R.id.overFlow)

    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so RecyclerView never asks to bind a row.
        return this.data?.size ?: 0
    }

    fun removeItem(position: Int) {
        data?.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // Non-null here because getItemCount returns 0 for a null list, so no bind happens then.
        val bookItem = data!![position]
        // toInt truncates, so a fractional value below 1 (for example 0.7) gives 0 and the label
        // is blanked below.
        val lastPage = bookItem.getLastPercentage(context).toInt()
        holder.pageCount.text = PersianClass.farsiNumbers("\u066a $lastPage")
        // A book with no progress shows an empty label rather than a zero.
        if (lastPage == 0) {
            holder.pageCount.text = ""
        }
        holder.pageCount.typeface = FontHelper.mainFont(context)
        // Plan books are shown disabled once the subscription is no longer active
        holder.cover.disableMode = bookItem.isInMyPlan && !SubscriptionConfig.userIsInSub(context)
        holder.cover.initRecentList(CoverView.CoverViewModel(bookItem.cover, bookItem.contentType, bookItem.format,bookItem.isSubMode))
        // The badge is drawn at the label's end; the !! throws if the helper has no badge for this
        // format and content type.
        holder.pageCount.setCompoundDrawablesWithIntrinsicBounds(0,0, ContentCoverHelper.getFormatBadgeTypeForLibrary(bookItem.format,bookItem.contentType)!!,0)

        holder.container.setOnClickListener {
            // The container passes the row to the menu handler, separate from the row click below.
            productListItemClickCallback?.onMenuClicked(bookItem, position)
        }

        holder.itemView.setOnClickListener {
            // Same check as disableMode above, so a disabled cover also blocks the normal row
            // click and shows the dialog.
            if (bookItem.isInMyPlan && !SubscriptionConfig.userIsInSub(context)) {
                LibraryBaseFragment.showPlusFinishedDialog(context, bookItem)
                return@setOnClickListener
            }
            productListItemClickCallback?.onRowClicked(bookItem, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(context)
            .inflate(R.layout.adapter_layout_reading_book, parent, false)
        return MyViewHolder(inflater)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    override fun getItemViewType(position: Int): Int {
        // Each position is its own view type, so a row's holder is never reused for a different
        // position.
        return position
    }
}
