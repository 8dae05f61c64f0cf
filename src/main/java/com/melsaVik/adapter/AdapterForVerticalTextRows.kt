/*
 * Shows each entry of the component model's generic list as a RecyclerView row with a title, a
 * subtitle whose digits go through PersianClass.farsiNumbers, and a divider. onCreateViewHolder
 * inflates the row layout and the holder sets the fonts once, so onBindViewHolder only fills in
 * text, picks the subtitle color from the item's action type and sets the divider's visibility. A
 * click on a row goes to the companion handleItemClick, which runs the item's action through
 * CallToActionHandler with the adapter's context.
 */
package com.melsaVik.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melsaVik.componentFlexViews.DividerComponent
import com.melsaVik.models.ComponentModel
import com.melsaVik.models.GenericDataModel
import com.fennodor.helpers.AttributeHelper
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.PersianClass
import com.fennodor.helpers.getBase
import com.soldaria.R
import com.model.CallToActionHandler

/**
 * The adapter keeps a reference to componentModel and reads its list on every call, so the row
 * count and contents follow whatever the model holds at that moment.
 */
class AdapterForVerticalTextRows(context: Context, componentData: ComponentModel) : RecyclerView.Adapter<AdapterForVerticalTextRows.MyViewHolder>() {
    private val context: Context
    private val componentModel: ComponentModel

    init {
        this.context = context
        this.componentModel = componentData
    }

    override fun getItemCount(): Int {
        return componentModel.dataModel.genericList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model = componentModel.dataModel.genericList[position]
        holder.title.text = model.title
        holder.subTitle.text = PersianClass.farsiNumbers(model.subTitle)
        // Subtitles with an action are shown in the link color
        if (model.actionHandleModel != null && model.actionHandleModel!!.type!!.length != 0) {
            holder.subTitle.setTextColor(ContextCompat.getColor(context, R.color.blue_v6))
        } else {
            // Otherwise textColorPrimary is read from the theme of the base Activity, so the
            // context must unwrap to an Activity or the cast throws.
            holder.subTitle.setTextColor(ContextCompat.getColor(context, AttributeHelper.get(getBase(context) as Activity, android.R.attr.textColorPrimary)))
        }
        // The listener is replaced on every bind, so a recycled row acts on the item it now shows
        // and not on its earlier one.
        holder.itemView.setOnClickListener { view -> handleItemClick(model, this@AdapterForVerticalTextRows, view) }
        // Every row but the last shows a divider: with 3 items, positions 0 and 1 show it and
        // position 2 gets INVISIBLE, which hides it but keeps its space.
        if (position < itemCount - 1) {
            holder.dividerFrame.visibility = View.VISIBLE
        } else {
            holder.dividerFrame.visibility = View.INVISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_layout_vl_text_rows, parent, false)
        return MyViewHolder(view)
    }

    /**
     * The position is the id, so an item that moves to another position gets a different id.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position is its own view type, so RecyclerView only reuses a row view for the same
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Looks up the three views once per inflated row; each cast throws if the layout's view with
     * that id is of another type.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView
        var subTitle: TextView
        var dividerFrame: DividerComponent

        init {
            title = itemView.findViewById<View>(R.id.title) as TextView
            title.typeface = FontHelper.mainFont(context)
            subTitle = itemView.findViewById<View>(R.id.subTitle) as TextView
            subTitle.typeface = FontHelper.getMainBoldFont(context)
            dividerFrame = itemView.findViewById<View>(R.id.dividerFrame) as DividerComponent
        }
    }

    companion object {
        /**
         * Rows whose item has no action model ignore clicks.
         */
        private fun handleItemClick(item: GenericDataModel, adapter: AdapterForVerticalTextRows, view: View) {
            if (item.actionHandleModel != null) {
                val callToActionHandler = CallToActionHandler(item.actionHandleModel!!)
                callToActionHandler.doClick(adapter.context)
            }
        }
    }
}
