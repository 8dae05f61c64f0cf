/*
 * Lists fonts in a RecyclerView, showing six Persian names when rtl is true and three Latin names
 * otherwise. The row at selectedPosition gets view type 0 and the selected layout, while every
 * other row gets type 1 and the normal layout. A click stores the font's key as the selection,
 * reports it through CallBack and refreshes every row.
 */
package com.zalratec.setting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fennodor.reader.R

class FontListAdapter(context: Context,rtl : Boolean, lastSelected: Int, val callBack: CallBack) : RecyclerView.Adapter<FontListAdapter.ViewHolder>() {
    val normalViewType = 1
    var selectedViewType = 0
    /**
     * A lastSelected beyond the list, such as 4 with the three-entry Latin list, leaves no row
     * highlighted.
     */
    var selectedPosition = lastSelected
    val fontList = GetFontList(rtl)


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView
            get() {
                return titleView
            }

        val titleView = view.findViewById(R.id.title) as TextView

    }


    private fun onFontItemClicked(mFontData: FontData, view: View) {
        // Storing the key as a position works because GetFontList numbers keys 0, 1, 2… in list
        // order.
        selectedPosition = mFontData.key
        callBack.onClickedOnFont(mFontData.key)
        // A full refresh makes both the old and new selected rows get their view type recomputed,
        // so each gets the matching layout.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return fontList.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == selectedPosition) selectedViewType else normalViewType
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val mFontData = fontList[position]
        holder.title.text = mFontData.title
        holder.itemView.setOnClickListener { view -> onFontItemClicked(mFontData, view) }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layout = if (viewType == selectedViewType) R.layout.layout_font_list_selected else R.layout.layout_font_list
        val v = LayoutInflater.from(parent.context).inflate(layout, parent, false)

        return ViewHolder(v)
    }

    /**
     * Keys equal indices in both branches, which the adapter relies on when it uses a key as a
     * position.
     */
    class GetFontList(rtl : Boolean) : ArrayList<FontData>() {
        init {
            if (rtl) {
                add(FontData("سریف", 0))
                add(FontData("ایران", 1))
                add(FontData("نازنین", 2))
                add(FontData("ادوبی", 3))
                add(FontData("فرهنگ", 4))
                add(FontData("انجمن", 5))
            } else {
                add(FontData("Times", 0))
                add(FontData("Serif", 1))
                add(FontData("Verdana", 2))
            }
        }
    }

    interface CallBack {
        fun onClickedOnFont(key: Int)
    }

    data class FontData(val title: String, val key: Int)

}
