/*
 * Vertical LinearLayout that wraps a RecyclerView filled by setData. The first call creates the
 * adapter; later calls reuse it, passing the new list and listener. Nothing is shown until setData
 * runs.
 */
package com.torveNex

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.adapter.DashboardBookListAdapter
import fennodor.bookModule.dashboardBookList.DashboardBookListModel

/**
 * The library dashboard's block of the user's own book lists: one row per list
 * (DashboardBookListAdapter); taps and menu choices go to the given listener.
 */
class DashboardBookListComponent @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val recyclerView = RecyclerView(context)
    /**
     * Null until the first setData; after that it is always the recycler's adapter.
     */
    private var adapter: DashboardBookListAdapter? = null

    init {
        orientation = VERTICAL
        recyclerView.layoutManager = LinearLayoutManager(context)
        // With nested scrolling off, a fling that starts on these rows does not run a separate
        // nested scroll in this list.
        recyclerView.isNestedScrollingEnabled = false
        // WRAP_CONTENT height lets the block grow with its rows inside the page.
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setData(list: ArrayList<DashboardBookListModel>, listener: DashboardBookListAdapter.OnItemClickListener?) {
        // Copied to a local so the smart cast holds for the mutable property.
        val current = adapter
        if (current == null) {
            val newAdapter = DashboardBookListAdapter(context, list)
            newAdapter.onItemClickListener = listener
            adapter = newAdapter
            recyclerView.adapter = newAdapter
        } else {
            // The listener is replaced on every call, and passing null clears it.
            current.onItemClickListener = listener
            current.setData(list)
        }
    }
}
