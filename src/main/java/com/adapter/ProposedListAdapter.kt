/*
 * Binds proposed reading-list cards, and a loading row for other view types, while passing its
 * items list to ContentListBaseAdapter. View type 0 gets a card holder and any other type gets an
 * EndOfListLoadingHolder, and binding branches on the holder's class. Each card shows the title,
 * the author and an item count, loads its cover through FrescoLoader, and runs the list's action
 * when tapped.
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
import com.fennodor.helpers.PersianClass
import com.fennodor.models.ActionHandleModel
import com.soldaria.R
import com.dorririx.EndOfListLoadingHolder
import com.model.CallToActionHandler
import fennodor.bookModule.model.ProposedListModel

class ProposedListAdapter(private val context: Context, private val items: ArrayList<*>) : ContentListBaseAdapter(items) {

    /**
     * Clears the list given in the constructor, the one also passed to the base class, then
     * redraws every row.
     */
    override fun clearList() {
        items.clear()
        notifyDataSetChanged()
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var bookCount: TextView
        var title: TextView
        var subTitle: TextView
        var cardImage: SimpleDraweeView
        var dividerFrame: DividerComponent

        init {
            bookCount = itemView.findViewById(R.id.bookCount) as TextView
            title = itemView.findViewById(R.id.title) as TextView
            subTitle = itemView.findViewById(R.id.subTitle) as TextView
            cardImage = itemView.findViewById(R.id.cardImage) as SimpleDraweeView
            dividerFrame = itemView.findViewById(R.id.dividerFrame) as DividerComponent

            // All three labels use the main font, set once per holder rather than on every bind.
            bookCount.typeface = FontHelper.mainFont(context)
            title.typeface  = FontHelper.mainFont(context)
            subTitle.typeface = FontHelper.mainFont(context)

        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MyViewHolder) {
            // Card positions must hold ProposedListModel entries, or the cast throws
            // ClassCastException.
            val model: ProposedListModel = items[position] as ProposedListModel
            val viewHolder = holder as MyViewHolder
            viewHolder.title.text = model.title
            viewHolder.subTitle.text = model.authorTitle
            // The count passes through PersianClass.farsiNumbers and is followed by a fixed
            // Persian label.
            viewHolder.bookCount.text = String.format(PersianClass.farsiNumbers(model.itemCount) + " مورد")

            // Unlike the news cards, the cover uses separate width and height dimensions, each
            // truncated to whole pixels by toInt.
            FrescoLoader.load(model.coverImage, viewHolder.cardImage,context.resources.getDimension(R.dimen.width_reading_list_adapter_img).toInt(),context.resources.getDimension(R.dimen.height__reading_list_adapter_img).toInt())

            // INVISIBLE on the last position hides the divider but keeps its space.
            if(position < this.getItemCount() -1) viewHolder.dividerFrame.visibility = View.VISIBLE
            else viewHolder.dividerFrame.visibility = View.INVISIBLE

            holder.itemView.setOnClickListener {
                openProposedAction(model,it)
            }
        } else if (holder is EndOfListLoadingHolder) {
            // The loading row only needs its spinner set to indeterminate.
            holder.progressBar.isIndeterminate = true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder

        if (viewType == 0) {
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_layout_reading_list_list, parent, false)
            viewHolder = MyViewHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.layout_loading_item, parent, false)
            viewHolder = EndOfListLoadingHolder(itemView)
        }
        return viewHolder
    }

    /**
     * Redraws every row from the list already held.
     */
    override fun setData(data: ArrayList<*>) {
        notifyDataSetChanged()
    }

    private fun openProposedAction(model: ProposedListModel, it: View){
        // A list without an action falls back to a default ActionHandleModel, so a click on any
        // card reaches CallToActionHandler.
        val actionModel = model.action ?: ActionHandleModel()
        CallToActionHandler(actionModel).doClick(context)
    }

}
