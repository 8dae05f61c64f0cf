/*
 * Shows a list of search suggestion titles and, when a title is tapped, runs that suggestion's
 * call-to-action if it has one. setData replaces the list and redraws every row. onBindViewHolder
 * fills each row's title and attaches a click listener that holds that row's item. The view holder
 * hides the count label when it is created, so rows show only their title.
 */
package com.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fennodor.helpers.FontHelper
import com.soldaria.R
import com.model.CallToActionHandler
import com.model.SearchSuggestChild

class AdapterRecycleTypeForSearchSuggestion(val context: Context) : RecyclerView.Adapter<AdapterRecycleTypeForSearchSuggestion.MyViewHolder>() {

    var suggestions = ArrayList<SearchSuggestChild>()

    /**
     * The caller's list is kept by reference, so later changes the caller makes to it appear only
     * when rows are next bound.
     */
    fun setData(newSuggestions: ArrayList<SearchSuggestChild>) {
        suggestions = newSuggestions
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return suggestions.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_of_search_suggestion_row, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = suggestions[holder.adapterPosition]
        holder.title.text = item.title
        holder.title.typeface = FontHelper.mainFont(context)
        // The listener keeps the item from this bind; a recycled holder gets a new listener with
        // its new item on its next bind.
        holder.title.setOnClickListener { onSuggestionClick(item, this, it) }
    }

    private fun onSuggestionClick(searchSuggest: SearchSuggestChild, adapter: AdapterRecycleTypeForSearchSuggestion, view: View) {
        // A suggestion without a handler does nothing when tapped.
        searchSuggest.callToActionHandler?.let {
            CallToActionHandler(it).doClick(adapter.context)
        }
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.title)
        var countTitle: TextView = itemView.findViewById<TextView>(R.id.countTitle).apply {
            visibility = View.GONE

        }

    }
}
