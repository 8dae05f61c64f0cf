/*
 * Feeds a RecyclerView with components built from JSON. A null entry in items stands for a loading
 * row. Each non-null row gets a framed holder whose content is replaced on every bind by a fresh
 * view from ComponentViewSelector. Null rows use EndOfListLoadingHolder. For paging, callers call
 * setLoading and then removeLoading and setData when data arrives; every change refreshes the
 * whole list.
 */
package com.melsaVik.componentFlexViews.componentFlexCore

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.melsaVik.models.ComponentModel
import com.soldaria.R
import com.dorririx.EndOfListLoadingHolder
import org.json.JSONArray
import org.json.JSONObject

class BaseFlexListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: ArrayList<ComponentModel?> = ArrayList()
    private val selector = ComponentViewSelector(context)

    override fun getItemCount(): Int = items.size

    /**
     * Type 1 is the loading row and 0 is a component, matching the branches in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int = if (items[position] == null) 1 else 0

    override fun onBindViewHolder(holderInput: RecyclerView.ViewHolder, position: Int) {
        if (holderInput is MyViewHolder) {
            val model = items[position] ?: ComponentModel(JSONObject())
            // A new view is built on every bind, and the frame is emptied first so a recycled
            // holder never keeps its previous view.
            val view = selector.getView(model)
            holderInput.frame.removeAllViews()
            if (view != null)
                holderInput.frame.addView(view)
        } else if (holderInput is EndOfListLoadingHolder) {
            holderInput.progressBar.isIndeterminate = true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == 0) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.base_flex_item_list_layout, parent, false)
            holder = MyViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_loading_item, parent, false)
            holder = EndOfListLoadingHolder(view)
        }
        return holder
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var frame: FrameLayout

        init {
            frame = itemView.findViewById(R.id.baseFlexListItemFrame)
        }
    }

    fun setLoading() {
        // The null entry is appended after the current rows, so the loader shows at the end.
        items.add(null)
        notifyDataSetChanged()
    }

    /**
     * Rows are appended, never replaced. If the loading null is still present, the new rows land
     * after it.
     */
    fun setData(data: JSONArray) {
        val length = data.length()
        if (length > 0)
            for (i in 0 until length) {
                val jsonObject = data.getJSONObject(i)
                items.add(ComponentModel(jsonObject))
            }
        notifyDataSetChanged()
    }

    fun removeLoading() {
        // Only the first null is removed, so two setLoading calls need two removeLoading calls.
        items.remove(null)
        notifyDataSetChanged()
    }
}
