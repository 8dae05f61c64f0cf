/*
 * Shows search trend strings in a RecyclerView and reports the tapped string through
 * clickListener. When a query is set, its occurrences are highlighted with the theme's primary
 * text colour through HTML. Data is replaced as a whole by setData; the two-argument form also
 * sets the query used for highlighting.
 */
package com.adapter

import android.app.Activity
import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fennodor.helpers.AttributeHelper
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.getBase
import com.soldaria.R
import com.model.SearchSuggest

class AdapterForSearchListWithHeader(private val context: Context?) : RecyclerView.Adapter<AdapterForSearchListWithHeader.MyHolder>() {
    private var query: String? = null
    var clickListener: OnItemClickListener? = null
    private var searchTrends = ArrayList<String>()

    interface OnItemClickListener {
        fun onItemClickListener(item: String)
    }

    /**
     * Because setData keeps the caller's list reference rather than a copy, clearing here also
     * empties the caller's list.
     */
    fun clearList() {
        searchTrends.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return searchTrends.size
    }

    fun setData(searchTrends: ArrayList<String>) {
        // Stores the reference and leaves the previous query in place.
        this.searchTrends = searchTrends
        notifyDataSetChanged()
    }

    fun setData(searchTrends: ArrayList<String>, query: String?) {
        this.searchTrends = searchTrends
        this.query = query
        notifyDataSetChanged()
    }

    fun setData2(searchTrends: ArrayList<SearchSuggest>, query: String?) {
        this.query = query
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val item = searchTrends[position]
        // The colour comes from the textColorPrimary attribute of the Activity behind context. A
        // null context or a base that is not an Activity throws here.
        val color = ContextCompat.getColor(context!!, AttributeHelper.get(context.getBase() as Activity, android.R.attr.textColorPrimary))
        // query is matched as plain text, so its special characters match themselves. Every
        // match is replaced by the query wrapped in a font tag. For example, "android app" with
        // query "app" becomes "android <font color='…'>app</font>". query must be set before any
        // bind.
        val text = if (query.isNullOrEmpty()) item else item.replace(query!!, "<font color='$color'>$query</font>")
        // The whole string is parsed as HTML, so any markup already inside item is interpreted as
        // well.
        holder.text.text = Html.fromHtml(text)
        // clickListener is read at tap time, so it can be assigned after the rows are bound.
        holder.itemView.setOnClickListener {
            if (clickListener != null)
                clickListener?.onItemClickListener(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_of_search_trend, parent, false)
        return MyHolder(view)
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var text: TextView = itemView.findViewById(R.id.title) as TextView

        init {
            // The font is set once per holder, not on each bind.
            text.typeface = FontHelper.mainFont(context)
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

}
