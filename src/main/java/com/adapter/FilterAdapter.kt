/*
 * Shows filter options as rows with a check box and tracks the selected option keys in
 * selectedList. The selection is seeded once from oldFilterData when the adapter is built. Each
 * row tap then toggles its key in that list and its box directly, and binding reads the list so
 * that reused rows show the right state. selectedList has a public getter, so the chosen keys can
 * be read out.
 */
package com.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsaVik.componentFlexViews.DividerComponent
import com.fennodor.helpers.FontHelper
import com.fennodor.models.filtersItem
import com.soldaria.R

class FilterAdapter(
    private val context: Context,
    private val filterData: List<filtersItem>,
    private val oldFilterData: ArrayList<String?>
) : RecyclerView.Adapter<FilterAdapter.MyViewHolder>() {
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position has its own view type, so holders are never shared between positions.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
    fun isContain(): Boolean{
        for(i in oldFilterData){

        }
        return true
    }

    /**
     * Duplicates are removed and keys absent from filterData are dropped. For example,
     * oldFilterData ["a","a","z"] with filter keys a and b gives ["a"]. The setter is private, but
     * the list itself changes on taps.
     */
    var selectedList:ArrayList<String?> =
        ArrayList(oldFilterData.distinct().filter { key -> filterData.any { it.key == key } })
        private set
    override fun getItemCount(): Int {
        return filterData.size
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById<View>(R.id.title) as TextView
        var checkBox: CheckBox
        var filterRow: RelativeLayout
        var dividerFrame: DividerComponent

        init {
            checkBox = itemView.findViewById<View>(R.id.checkBox) as CheckBox
            title.typeface = FontHelper.mainFont(context)
            filterRow = itemView.findViewById<View>(R.id.filterRow) as RelativeLayout
            dividerFrame =itemView.findViewById(R.id.dividerFrame)
        }
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

            val current = filterData[position]
            // The checked state on each bind comes from selectedList, which starts from the
            // oldFilterData keys shown here.
            if (selectedList.contains(current.key)) {
                holder.checkBox.isChecked = true
            }else{
                holder.checkBox.isChecked=false
            }
            holder.title.text = current.title

        // The toggle updates the box and the list without notifying the adapter, and a key is
        // added at most once because it is added only when absent.
        holder.itemView.setOnClickListener {
            if(selectedList.contains(current.key)){
                holder.checkBox.isChecked = false
                selectedList.remove(current.key)
            }else{
                holder.checkBox.isChecked = true
                selectedList.add(current.key)
            }
        }
            // Every row but the last gets a divider. With 3 items, rows 0 and 1 show it and row 2
            // hides it.
            if (position<itemCount-1){
                holder.dividerFrame.visibility = View.VISIBLE
            }else{
                holder.dividerFrame.visibility = View.GONE
            }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.layout_of_search_filter, parent, false)
        return MyViewHolder(view)
    }
}
