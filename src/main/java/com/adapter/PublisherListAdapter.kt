/*
 * Shows a list of publishers in a RecyclerView, with a loading row for any view type other than 0.
 * Rows are built from the list also handed to the base adapter. Each PublisherModel supplies a
 * title, a logo loaded through Fresco at the personImgSize dimension, and an action run on tap.
 * The divider under a row is hidden only at the last position, and the inner holder reaches the
 * adapter's context to set its font.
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
import fennodor.bookModule.model.PublisherModel

class PublisherListAdapter(
    val context: Context,
    private var data: ArrayList<*>
) : ContentListBaseAdapter(data) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rowItem: View
        // View type 0 builds a publisher row and any other value builds the loading row, so type 0
        // must mark exactly the PublisherModel entries, since onBindViewHolder casts them.
        if (viewType == 0) {
            rowItem = LayoutInflater.from(parent.context).inflate(R.layout.person_item_list_layout, parent, false)
            return MyViewHolder(rowItem)
        }
        rowItem = LayoutInflater.from(parent.context).inflate(R.layout.layout_loading_item, parent, false)
        return EndOfListLoadingHolder(rowItem)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MyViewHolder -> {
                val model = (data[position] as PublisherModel)
                holder.title.text = model.title
                // getDimension gives pixels as a float and toInt truncates, so 47.9 becomes 47,
                // and the same value is used for width and height.
                FrescoLoader.load(model.logo, holder.image,
                    context.resources.getDimension(R.dimen.personImgSize).toInt(),
                    context.resources.getDimension(R.dimen.personImgSize).toInt())
                // handle seperators//
                if (position < itemCount - 1) {
                    // With 5 items, positions 0 to 3 show the divider and position 4 hides it.
                    holder.dividerFrame.visibility = View.VISIBLE
                } else {
                    holder.dividerFrame.visibility = View.GONE
                }
                holder.itemView.setOnClickListener {
                    // A missing action falls back to a new ActionHandleModel, so the handler is
                    // still built and its click still runs.
                    CallToActionHandler(model.action ?: ActionHandleModel()).doClick(context)
                }
            }
            is EndOfListLoadingHolder -> {
                holder.progressBar.isIndeterminate = true
            }
        }
    }

    override fun clearList() {
        // Empties the same list the base adapter was given, then redraws so no old rows stay on
        // screen.
        data.clear()
        notifyDataSetChanged()
    }

    override fun setData(data: ArrayList<*>) {
        notifyDataSetChanged()
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView
        var image: SimpleDraweeView
        var dividerFrame: DividerComponent

        init {
            title = itemView.findViewById(R.id.title)
            image = itemView.findViewById(R.id.image)
            dividerFrame = itemView.findViewById(R.id.divider)
            title.typeface = FontHelper.mainFont(context)
        }
    }
}
