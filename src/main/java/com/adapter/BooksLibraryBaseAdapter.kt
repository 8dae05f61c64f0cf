/*
 * Base adapter for library book lists, in which a null entry in books stands for a loading row.
 * getItemViewType returns 1 for a null entry and 0 for a book. onCreateViewHolder creates an
 * EndOfListLoadingHolder for 1 and a BooksLibraryBaseViewHolder for 0, and subclasses bind the
 * rows. parentNotify swaps in a new list, and removeLoadingItem removes a loading entry.
 */
package com.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.soldaria.R
import com.dorririx.EndOfListLoadingHolder

import fennodor.bookModule.model.HoldBook

abstract class BooksLibraryBaseAdapter(data: ArrayList<HoldBook?>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var books = data

    override fun getItemViewType(position: Int): Int {
        return if (books[position] == null) {
            1
        } else {
            0
        }
    }

    override fun getItemCount(): Int {
        return books.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_layout_lib_book, parent, false)

            return BooksLibraryBaseViewHolder(parent.context, v)
        } else {
            val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_loading_item, parent, false)
            return EndOfListLoadingHolder(v)
        }
    }

    fun parentNotify(list: java.util.ArrayList<HoldBook?>) {
        books = list
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        // Ids are the same as positions, so an id follows the row's place in the list, not the
        // book in it.
        return position.toLong()
    }

    fun removeLoadingItem() {
        // the loading item is stored as a null entry
        val loadingIndex = books.indexOf(null)
        // indexOf returns -1 when there is no null, and then nothing changes. Only the first null
        // is removed: with [A, B, null] index 2 is removed and notifyItemRemoved(2) animates just
        // that row.
        if (loadingIndex >= 0) {
            books.removeAt(loadingIndex)
            notifyItemRemoved(loadingIndex)
        }
    }

}
