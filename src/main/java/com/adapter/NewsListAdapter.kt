/*
 * Binds news cards, and a loading row for other view types, while passing its items list to
 * ContentListBaseAdapter. onCreateViewHolder builds a news card holder for view type 0 and an
 * EndOfListLoadingHolder for any other type; onBindViewHolder then branches on the holder's class.
 * Each card shows the publisher, title and reading time, loads the logo and thumbnail through
 * FrescoLoader, and opens the news item's action when tapped.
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
import fennodor.bookModule.model.NewsModel

class NewsListAdapter(private val context: Context, private val items: ArrayList<*>) : ContentListBaseAdapter(items) {

    /**
     * Empties the list given in the constructor, the same one also passed to the base class, and
     * redraws every row.
     */
    override fun clearList() {
        items.clear()
        notifyDataSetChanged()
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iconTitle: TextView
        /**
         * Nullable because the card layout may lack a category view; every use goes through a safe
         * call.
         */
        var category: TextView? = null
        var readingDuration: TextView
        var title: TextView
        var logo: SimpleDraweeView
        var image: SimpleDraweeView
        var dividerFrame : DividerComponent

        init {
            iconTitle = itemView.findViewById(R.id.iconTitle) as TextView
            category = itemView.findViewById(R.id.category) as TextView?
            readingDuration = itemView.findViewById(R.id.iconSubTitle) as TextView
            title = itemView.findViewById(R.id.title) as TextView
            logo = itemView.findViewById(R.id.creatorImage) as SimpleDraweeView
            image = itemView.findViewById(R.id.cardImage) as SimpleDraweeView
            dividerFrame = itemView.findViewById(R.id.dividerFrame) as DividerComponent

            // Fonts are set once, when the holder is created, rather than on every bind.
            iconTitle.typeface = FontHelper.getMainBoldFont(context)
            category?.typeface = FontHelper.mainFont(context)
            readingDuration.typeface = FontHelper.mainFont(context)
            title.typeface = FontHelper.getMainBoldFont(context)


        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MyViewHolder) {
            // Any item at a card position must be a NewsModel, or the cast throws
            // ClassCastException.
            val model: NewsModel = items[position] as NewsModel
            val viewHolder = holder as MyViewHolder
            viewHolder.iconTitle.text = model.publisherTitle
            viewHolder.title.text = model.title
            viewHolder.readingDuration.text = model.readingDuration
            // Cleared on each bind so that a recycled holder never shows text left over from an
            // earlier item.
            viewHolder.category?.text = ""

            // Both images are requested at a square size: the logo at newsCardImgSize and the
            // thumbnail at news_card_list_full_img. Each size is in pixels, truncated to a whole
            // number by toInt.
            FrescoLoader.load(model.publisherLogo, viewHolder.logo,context.resources.getDimension(R.dimen.newsCardImgSize).toInt(),context.resources.getDimension(R.dimen.newsCardImgSize).toInt())
            FrescoLoader.load(model.thumbnail, viewHolder.image,context.resources.getDimension(R.dimen.news_card_list_full_img).toInt(),context.resources.getDimension(R.dimen.news_card_list_full_img).toInt())

            // GONE on the last position removes the divider's space as well as hiding it.
            if(position < this.getItemCount() -1) viewHolder.dividerFrame.visibility = View.VISIBLE
            else viewHolder.dividerFrame.visibility = View.GONE

            holder.itemView.setOnClickListener {
                openCardAction(model,it)
            }
        } else if (holder is EndOfListLoadingHolder) {
            // The loading row has no data to bind, so only its spinner needs setting up.
            holder.progressBar.isIndeterminate = true
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder

        if (viewType == 0) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_layout_v_card_full, parent, false)
            viewHolder = MyViewHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.layout_loading_item, parent, false)
            viewHolder = EndOfListLoadingHolder(itemView)
        }
        return viewHolder
    }

    /**
     * Redraws every row from the items list already held.
     */
    override fun setData(data: ArrayList<*>) {
        notifyDataSetChanged()
    }

    private fun openCardAction(model: NewsModel, it: View){
        // A news item without an action falls back to a default ActionHandleModel, so the click
        // still reaches CallToActionHandler.
        val actionModel = model.action ?: ActionHandleModel()
        CallToActionHandler(actionModel).doClick(context)
    }

}
