/*
 * Shows search results in a RecyclerView. Each row gets its title from the CallBack and shows the
 * result's display text with the query highlighted. Row taps are passed back through the CallBack.
 * setData and clearAllItem replace the whole list, and each is followed by a full refresh.
 */
package com.zalratec.search

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fennodor.reader.R
import net.nightwhistler.pageturner.dto.SearchResult
import java.util.regex.Matcher
import java.util.regex.Pattern

class SearchResultListAdapter(private val context: Context, private val callback: CallBack) : RecyclerView.Adapter<SearchResultListAdapter.ViewHolder>() {
    /**
     * Always replaced as a whole, never changed in place.
     */
    private var items: List<SearchResult> = ArrayList()


   fun clearAllItem(){
       items = ArrayList()
       notifyDataSetChanged()
   }
    override fun getItemCount(): Int = items.size

    fun setData(dataList: List<SearchResult>) {
        items = dataList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val result = items[position]
        holder.title.text = callback.getSpineTitle(result)
        // Quoting makes regex characters in the query match literally. Matching ignores case, so
        // the query "the" also highlights "The".
        val pattern = Pattern.compile(Pattern.quote(result.query), Pattern.CASE_INSENSITIVE)
        val m: Matcher = pattern.matcher(result.display)
        // Highlight only the first occurrence of the query
        while (m.find()) {
            // The row text is set only when the query occurs in display; the span covers just the
            // matched range.
            val spanText = SpannableString(result.display)
            spanText.setSpan(
                BackgroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.blue_v6
                    )
                ), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            holder.text.text = spanText
            break
        }
        // Set again on every bind so that a recycled row reports its current result.
        holder.itemView.setOnClickListener {
            callback.onItemClicked(result)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_list_item, parent, false))
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val text: TextView = view.findViewById(R.id.text)
    }

    /**
     * The host supplies row titles and handles taps; ReaderSearchFragment implements both.
     */
    interface CallBack {
        fun getSpineTitle(searchResult: SearchResult): String
        fun onItemClicked(searchResult: SearchResult)
    }
}
