/*
 * Shows a list of authors, built on ContentListBaseAdapter, which receives the same list object.
 * View type 0 creates an author row, and any other type creates a loading row with an
 * indeterminate progress bar. Author rows show the name and a square logo, and a divider on every
 * row but the last. Tapping a row runs the author's action, or a default ActionHandleModel when
 * the author has none. clearList empties the list in place and redraws.
 */
package com.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melsaVik.componentFlexViews.DividerComponent
import com.facebook.drawee.view.SimpleDraweeView
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.FrescoLoader
import com.fennodor.models.ActionHandleModel
import com.soldaria.R
import com.dorririx.EndOfListLoadingHolder
import com.model.CallToActionHandler

import fennodor.bookModule.model.AuthorModel

class AuthorListAdapter(val context: Context, @JvmField var data: ArrayList<*>) : com.adapter.ContentListBaseAdapter(data) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val endOfListOrProductViewHolder: RecyclerView.ViewHolder

        // The base adapter decides which type each position gets; this adapter treats only 0 as an
        // author row and every other value as a loading row.
        if (viewType == 0) {
            val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.person_item_list_layout, parent, false)

            endOfListOrProductViewHolder = MyViewHolder(v)

        } else {
            val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_loading_item, parent, false)

            endOfListOrProductViewHolder = EndOfListLoadingHolder(v)
        }

        return endOfListOrProductViewHolder

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is MyViewHolder) {

            data.let {
                // Any item bound to a MyViewHolder must be an AuthorModel, or this cast throws
                // ClassCastException.
                val item = it[position] as AuthorModel
                holder.title.text = item.name
                // The same personImgSize dimension, truncated to whole pixels, sets both width and
                // height, so the logo loads square.
                FrescoLoader.load(item.logo, holder.image, context.resources.getDimension(R.dimen.personImgSize).toInt(), context.resources.getDimension(R.dimen.personImgSize).toInt())

                //manage dividerFrame
                if (position < itemCount - 1) {
                    // With an itemCount of 5, rows 0 to 3 show the divider and row 4 hides it. The
                    // GONE branch is needed because holders are recycled and may still show a
                    // divider from an earlier row.
                    holder.dividerFrame.visibility = View.VISIBLE
                } else {
                    holder.dividerFrame.visibility = View.GONE
                }

                holder.itemView.setOnClickListener { onAuthorClick(item, this, it) }

            }

        } else if (holder is EndOfListLoadingHolder) {
            holder.progressBar.isIndeterminate = true
        }
    }

    private fun onAuthorClick(author: AuthorModel, authorAdapter: AuthorListAdapter, it: View) {
        // An author with no action still runs a handler, built from an empty ActionHandleModel.
        CallToActionHandler(author.action ?: ActionHandleModel()).doClick(authorAdapter.context)
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var title: TextView = itemView.findViewById(R.id.title)
        var image: SimpleDraweeView = itemView.findViewById(R.id.image)
        var dividerFrame: DividerComponent = itemView.findViewById(R.id.divider)

        init {
            // The font is set once when the holder is created, not on every bind.
            title.typeface = FontHelper.mainFont(context)
        }
    }

    override fun clearList() {
        // The list is cleared in place, so every holder of this list reference sees it empty.
        data.clear()
        notifyDataSetChanged()
    }

    override fun setData(data: ArrayList<*>) {
        notifyDataSetChanged()
    }
}
