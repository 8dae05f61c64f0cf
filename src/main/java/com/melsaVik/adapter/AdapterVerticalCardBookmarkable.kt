/*
 * Binds the component model's generic list into bookmarkable book cards that show a cover, a
 * title, a subtitle and a rating. onCreateViewHolder inflates the card layout with the inflater
 * made once in init. onBindViewHolder passes the item to the holder's initData first and then sets
 * the title font, the texts, the rating and the cover on top of that. Row clicks go to the
 * companion handleItemClick, which builds a CallToActionHandler from the item's action model and
 * runs it with the adapter's context.
 */
package com.melsaVik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import com.melsaVik.componentFlexViews.DividerComponent
import com.melsaVik.holders.BaseBookListAdapterHolder
import com.melsaVik.models.ComponentModel
import com.melsaVik.models.GenericDataModel
import com.torveNex.CoverView
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.PersianClass
import com.soldaria.R
import com.model.CallToActionHandler
import androidx.recyclerview.widget.RecyclerView

class AdapterVerticalCardBookmarkable(private val context: Context, private val componentModel: ComponentModel) : RecyclerView.Adapter<AdapterVerticalCardBookmarkable.MyViewHolder>() {
    private val inflater: LayoutInflater

    init {
        this.inflater = LayoutInflater.from(context)
    }

    override fun getItemCount(): Int {
        return componentModel.dataModel.genericList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model = componentModel.dataModel.genericList[position]
        // initData runs first, so the values set below replace anything it put in the same views.
        holder.initData(model)
        // Title and subtitle may be null in the holder; each write is skipped when the view is
        // absent.
        if (holder.title != null)
            holder.title!!.typeface = FontHelper.getMainBoldFont(context)
        if (holder.subTitle != null)
            holder.subTitle!!.text = PersianClass.farsiNumbers(model.subTitle)
        if (holder.title != null)
            holder.title!!.text = model.title
        // An item with no rate throws at the !!.
        holder.rateBar.rating = model.rate!!.toFloat()
        // The cover is sized with the bookmarkable book width and height dimension resources.
        holder.coverView.initData(
                CoverView.CoverViewModel(model.image, model.contentType, model.format, false),
                R.dimen.width_bookmarkable_book,
                R.dimen.height_bookmarkable_book)
        holder.itemView.setOnClickListener { view -> handleItemClick(model, this@AdapterVerticalCardBookmarkable, view) }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.component_v_card_bookmarkble, parent, false)
        return MyViewHolder(view)
    }

    /**
     * The position is the id, so an item that moves to another position gets a different id.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * One view type per position, so a card view is only reused for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Adds the card's divider and rating bar to the views BaseBookListAdapterHolder provides; both
     * casts need views of those types in the layout.
     */
    inner class MyViewHolder(itemView: View) : BaseBookListAdapterHolder(context, itemView) {
        var dividerFrame: DividerComponent
        val rateBar: RatingBar

        init {
            dividerFrame = itemView.findViewById<View>(R.id.divider) as DividerComponent
            rateBar = itemView.findViewById<View>(R.id.rateBar) as RatingBar
        }
    }

    companion object {
        private fun handleItemClick(item: GenericDataModel, adapter: AdapterVerticalCardBookmarkable, view: View) {
            // As in the text-row adapter, an item with no action model does nothing.
            val callToActionHandler = CallToActionHandler(item.actionHandleModel)
            // The context comes from the adapter instance, since the companion function has none
            // of its own.
            callToActionHandler.doClick(adapter.context)
        }
    }
}
