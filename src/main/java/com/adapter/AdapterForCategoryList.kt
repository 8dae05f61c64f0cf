/*
 * Shows a list of categories in a RecyclerView and, in selectable mode, tracks one checked
 * non-parent row by index in checkedPosition, where -1 means none. onBindViewHolder sets each
 * checkbox from that index, so moving the index and calling notifyDataSetChanged is how a new
 * check clears the old one. Checkbox changes go through onCheckChanged and row taps through
 * onItemClick, and both report to the optional itemClickedInterface. Parent rows get no checkbox
 * and always show the more icon.
 */
package com.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsaVik.componentFlexViews.DividerComponent
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.PicassoHelper
import com.fennodor.models.CategoryModel
import com.soldaria.R

class AdapterForCategoryList(private val context: Context, var dataList: ArrayList<CategoryModel>?, private val selectableMode: Boolean) : RecyclerView.Adapter<AdapterForCategoryList.MyViewHolder>() {
    /**
     * When true, a new check does not move checkedPosition; onCheckChanged sets it back to false
     * on the next event that neither moves nor clears the selection.
     */
    private var selectionLocked = false
    var itemClickedInterface: ItemClickedInterface? = null
    private var checkedPosition = -1

    /**
     * A check on a different row moves the index and redraws every row, so the old row rebinds
     * unchecked and reports false too. Example: row 2 checked, tap row 5, checkedPosition becomes
     * 5, row 2 reports false. Unchecking the current row sets the index to -1.
     */
    private fun onCheckChanged(position: Int, item: CategoryModel, compoundButton: CompoundButton, isChecked: Boolean) {
        if (!selectionLocked && isChecked && checkedPosition != position) {
            checkedPosition = position
            notifyDataSetChanged()
        } else {
            if (!isChecked && checkedPosition == position) {
                checkedPosition = -1
            } else {
                selectionLocked = false
            }
        }
        itemClickedInterface?.onItemChecked(item, isChecked, position)
    }

    private fun onItemClick(item: CategoryModel, position: Int, view: View) {
        itemClickedInterface?.onItemClicked(item, position)
    }

    /**
     * Returns null when nothing is checked or there is no list, otherwise the row at
     * checkedPosition.
     */
    fun getItemChecked(): CategoryModel? {
        return if (checkedPosition == -1 || dataList == null) {
            null
        } else {
            dataList!![checkedPosition]
        }
    }

    /**
     * Checks the row at position (a leaf tapped in selectable mode), unchecking any other, and
     * reports it as checked.
     */
    fun setItemChecked(position: Int){
        // An index outside the list, or a null list, returns without changing the selection or
        // notifying.
        val item = dataList?.getOrNull(position) ?: return
        checkedPosition = position
        notifyDataSetChanged()
        itemClickedInterface?.onItemChecked(item, true, position)
    }

    override fun getItemCount(): Int {
        // A null list shows as empty.
        return if (dataList == null) 0 else dataList!!.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Every position is its own view type, so a holder is only reused for the same row.
        return position
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model = if (dataList == null) null else dataList!![position]
        if (model == null) return
        holder.title.text = model.title
        holder.title.typeface = FontHelper.mainFont(context)

        PicassoHelper.loadImage(model.icon, holder.icon)

        // Parents always show the more icon; other rows show it only when they have children and
        // stay INVISIBLE, keeping their space, otherwise.
        if (model.parent == true){
            holder.moreIcon.visibility = View.VISIBLE
        }
        else
        {
            if (model.childList.isNullOrEmpty()){
                holder.moreIcon.visibility = View.INVISIBLE
            }
            else{
                holder.moreIcon.visibility = View.VISIBLE
            }
        }
        // Checkboxes appear only on non-parent rows in selectable mode, while the image icon
        // appears only on parent rows.
        if (model.parent != true && selectableMode) holder.checkBox.visibility = View.VISIBLE else holder.checkBox.visibility = View.GONE
        if (model.parent == true) holder.icon.visibility = View.VISIBLE else holder.icon.visibility = View.GONE
        // Each rebind sets the checkbox from checkedPosition, then replaces its listener with one
        // bound to this position and model.
        holder.checkBox.isChecked = position == checkedPosition
        holder.checkBox.setOnCheckedChangeListener { buttonView, isChecked -> onCheckChanged(position, model, buttonView, isChecked) }
        holder.itemView.setOnClickListener { itemView -> onItemClick(model, position, itemView) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_of_list_category, parent, false)
        return MyViewHolder(view)
    }

    interface ItemClickedInterface {
        fun onItemChecked(category: CategoryModel, isChecked: Boolean, position: Int)
        fun onItemClicked(category: CategoryModel, position: Int)
    }

    /**
     * Looks up the row's views once; divider is found but onBindViewHolder never sets it.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.title)
        var divider: DividerComponent = itemView.findViewById(R.id.divider)
        var icon: ImageView = itemView.findViewById(R.id.icon)
        var moreIcon: ImageView = itemView.findViewById(R.id.moreIcon)
        var checkBox: CheckBox = itemView.findViewById(R.id.checkBox)
    }

}
