/*
 * Shows a vertical list of custom-category rows in which header rows and ordinary rows share one
 * layout. Binding styles each row by its isHeader flag, and a row's divider also depends on the
 * row after it. setData swaps in a new list and redraws everything. A tap runs the row's action
 * through CallToActionHandler, but only when that action is present.
 */
package com.melsaVik.adapter

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melsaVik.componentFlexViews.DividerComponent
import com.melsaVik.models.CustomCategoryComponentModel
import com.fennodor.helpers.AttributeHelper
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.getBase
import com.soldaria.R
import com.model.CallToActionHandler

class VerticalCustomCategoryAdapter(val context: Context
                                    , var filterList: ArrayList<CustomCategoryComponentModel.ItemModel>) : RecyclerView.Adapter<VerticalCustomCategoryAdapter.MyViewHolder>() {
    override fun getItemCount(): Int {
        return filterList.size
    }

    /**
     * The list reference is replaced rather than copied, and notifyDataSetChanged rebinds every
     * row.
     */
    fun setData(filterList: ArrayList<CustomCategoryComponentModel.ItemModel>) {
        this.filterList = filterList
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position gets its own view type, so holders are never shared across positions.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        var item = filterList[position]
        holder.title.text = item.title

        // isHeader is force-unwrapped, so a null flag throws here. Headers are drawn in blue at
        // the titleText16 size in bold, and they never show a divider.
        if (item.isHeader!!) {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.blue_v6))
            holder.dividerFrame.visibility = View.GONE
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.titleText16))
            holder.title.typeface = FontHelper.getMainBoldFont(context)

        } else {
            // The colour comes from the theme's textColorTertiary attribute, which is resolved
            // against the Activity that getBase returns for this context.
            holder.title.setTextColor(ContextCompat.getColor(context, AttributeHelper.get(context.getBase() as Activity, android.R.attr.textColorTertiary)))
            holder.dividerFrame.visibility = View.VISIBLE
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.titleText14))
            holder.title.typeface = FontHelper.mainFont(context)
            // A divider is hidden with INVISIBLE, so it keeps its space, when the next row is a
            // header or when this is the last row. Example: for the list [H, a, b, H, c], row a
            // shows a divider while rows b and c do not.
            if (position < itemCount - 1) {
                if (filterList[position + 1].isHeader!!) {
                    holder.dividerFrame.visibility = View.INVISIBLE
                } else {
                    holder.dividerFrame.visibility = View.VISIBLE
                }
            } else {
                holder.dividerFrame.visibility = View.INVISIBLE
            }
        }
        holder.itemView.setOnClickListener { handleItemClick(item, this, it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        var view = LayoutInflater.from(context).inflate(R.layout.item_adapter_component_custom_category, parent, false)
        return MyViewHolder(view)
    }


    companion object {
        private fun handleItemClick(item: CustomCategoryComponentModel.ItemModel, adapter: VerticalCustomCategoryAdapter, view: View) {
            // A row with a null action ignores taps.
            if (item.action != null)
                CallToActionHandler(item.action!!).doClick(adapter.context)
        }
    }


    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var title : TextView = itemView.findViewById(R.id.title)
        var dividerFrame : DividerComponent = itemView.findViewById(R.id.dividerFrame)
    }


}
