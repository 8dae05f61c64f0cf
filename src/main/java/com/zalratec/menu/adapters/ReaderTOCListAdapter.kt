/*
 * Shows a book's table of contents in a RecyclerView and colours the entry that matches the
 * reader's current location. getItemViewType picks one of two row layouts by whether an entry is a
 * child level, and onCreateViewHolder inflates the matching layout. onBindViewHolder sets the
 * title and the colour, and reports taps to the CallBack with the entry's href.
 */
package com.zalratec.menu.adapters

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.fennodor.helpers.AttributeHelper
import com.fennodor.helpers.getBase
import com.fennodor.reader.R

import net.nightwhistler.pageturner.dto.TocEntry

class ReaderTOCListAdapter(
    val context: Context, val dataList: ArrayList<TocEntry>,
    val currentHref: String, val currentAnchor: String?, val callback: CallBack
): RecyclerView.Adapter<ReaderTOCListAdapter.ViewHolder>() {
    /**
     * View type 0 selects the top-level row layout; onCreateViewHolder treats every other value as
     * the child layout.
     */
    var normalItemViewType = 0
    val childItemViewType = 1


    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        if(dataList[position].childLevel){
            return childItemViewType
        }
        return normalItemViewType
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataList[position]

        holder.title.text  = item.title

        // With no current anchor, every entry whose href equals currentHref is coloured, so two
        // entries sharing "ch1.xhtml" would both turn blue.
        if (this.currentAnchor == null && item.href == this.currentHref)
        {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.blue_v6))
        }
        else if (this.currentAnchor != null && this.currentAnchor == item.anchor)
        {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.blue_v6))
        }
        else
        {
            // Every other row is reset to the theme's primary text colour, because a recycled
            // holder would otherwise keep the blue from an earlier bind.
            holder.title.setTextColor(ContextCompat.getColor(context, AttributeHelper.get(
                context.getBase() as Activity, android.R.attr.textColorPrimary)))
        }
        // Only the href is reported, so entries that differ only by anchor lead to the same
        // target.
        holder.itemView.setOnClickListener {
            callback.onItemClicked(item.href)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutId: Int
        if(viewType == normalItemViewType){
            layoutId = R.layout.reader_toc_list_item
        }else{
            layoutId = R.layout.reader_toc_list_child_item
        }

        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val title: TextView = view.findViewById(R.id.title)
    }

    interface CallBack{
        fun onItemClicked(href: String)
    }
}
