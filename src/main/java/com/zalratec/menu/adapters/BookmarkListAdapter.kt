/*
 * Binds a list of bookmarks to RecyclerView rows inflated from the bookmark item layout. Each row
 * shows the spine title supplied by the callback, the shortened bookmark title, and the date in
 * Persian digits. Taps on the delete icon or on the row are passed back through CallBack. setData
 * swaps in a new list and redraws every row.
 */
package com.zalratec.menu.adapters

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.data.Bookmark
import com.fennodor.helpers.PersianClass
import com.fennodor.reader.R
import net.nightwhistler.pageturner.TextUtil

class BookmarkListAdapter(context: Context, val callback: CallBack) :
    RecyclerView.Adapter<BookmarkListAdapter.ViewHolder>() {

    /**
     * The bookmarks shown in the list
     */
    var bookmarks: List<Bookmark> = ArrayList()

    override fun getItemCount(): Int {
        return bookmarks.size
    }

    /**
     * Keeps the caller's list reference rather than a copy, then makes every visible row rebind.
     */
    fun setData(dataList: List<Bookmark>) {
        bookmarks = dataList

        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bookmark = bookmarks[position]
        holder.apply {
            title.text = callback.getSpineTitle(bookmark)
            text.text = TextUtil.shortenText(bookmark.title)

            // textDirection exists only from API 17, so older devices keep the default direction
            // for the date.
            if(Build.VERSION.SDK_INT >= 17)
                date.textDirection = View.TEXT_DIRECTION_LOCALE
            date.text = PersianClass.farsiNumbers(bookmark.date)
            delete.setOnClickListener {
                // The position is read at tap time rather than at bind time, so it stays correct
                // after earlier rows are removed.
                callback.onDeleteClicked(bookmark, holder.adapterPosition)
            }
            itemView.setOnClickListener {
                callback.onItemClicked(bookmark)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.bookmark_list_item, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title = view.findViewById<TextView>(R.id.title)
        val text = view.findViewById<TextView>(R.id.text)
        val delete = view.findViewById<ImageView>(R.id.delete)
        val date = view.findViewById<TextView>(R.id.date)
    }

    /**
     * The host supplies the row titles and handles deletion and navigation. The adapter does not
     * change its own list when delete is tapped.
     */
    interface CallBack {
        fun getSpineTitle(bookmark: Bookmark): String
        fun onDeleteClicked(bookmark: Bookmark, position: Int)
        fun onItemClicked(bookmark: Bookmark)
    }
}
