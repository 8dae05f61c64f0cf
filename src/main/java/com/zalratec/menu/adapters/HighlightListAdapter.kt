/*
 * Binds highlights to RecyclerView rows inflated from the highlight item layout. Each row shows
 * the callback's spine title, the shortened highlight text, its note, and the date in Persian
 * digits. The icon and the divider are both tinted with the highlight's color. Rows with a note
 * show the note and an edit button, while rows without one show an add-note button instead.
 * Delete, edit, add-note and row taps are all passed to CallBack, which owns any changes to the
 * list.
 */
package com.zalratec.menu.adapters

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.data.Highlight
import com.fennodor.helpers.PersianClass
import com.fennodor.reader.R
import com.telleTor.HighlightColorRepository
import net.nightwhistler.pageturner.TextUtil

class HighlightListAdapter(val context: Context, val callback: CallBack) :
    RecyclerView.Adapter<HighlightListAdapter.ViewHolder>() {

    /**
     * The highlights shown in the list
     */
    var highlights: List<Highlight> = ArrayList()

    override fun getItemCount(): Int {
        return highlights.size
    }

    /**
     * Keeps the caller's list reference rather than a copy, then makes every visible row rebind.
     */
    fun setData(dataList: List<Highlight>) {
        highlights = dataList

        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val highlight = highlights[position]
        holder.apply {
            title.text = callback.getSpineTitle(highlight)
            text.text = TextUtil.shortenText(highlight.displayText)
            note.text = highlight.textNote
            // colorId is mapped by HighlightColorRepository to a color resource. ContextCompat
            // resolves that resource into a color int, which tints the icon and fills the divider.
            val color = ContextCompat.getColor(context,HighlightColorRepository.getColorById(highlight.colorId))
            icon.setColorFilter(color)
            divider.setBackgroundColor(color)
            // textDirection needs API 17; below that, the date keeps the default direction.
            if(Build.VERSION.SDK_INT >= 17)
                date.textDirection = View.TEXT_DIRECTION_LOCALE
            date.text = PersianClass.farsiNumbers(highlight.date)

            // Both branches set all three views, because a recycled holder still carries the
            // visibility left by the previous highlight.
            if (highlight.hasNote()) {
                addNote.visibility = View.GONE
                note.visibility = View.VISIBLE
                editHighlight.visibility = View.VISIBLE
            } else {
                addNote.visibility = View.VISIBLE
                note.visibility = View.GONE
                editHighlight.visibility = View.GONE
            }
            deleteHighlight.setOnClickListener {
                // These positions are read when tapped, not when bound, so they stay correct after
                // earlier rows change.
                callback.onDeleteClicked(highlight, holder.adapterPosition)
            }

            editHighlight.setOnClickListener {
                callback.onEditClick(highlight, holder.adapterPosition)
            }

            addNote.setOnClickListener {
                callback.onAddNoteClicked(highlight, holder.adapterPosition)
            }

            itemView.setOnClickListener {
                callback.onItemClicked(highlight)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.highlight_list_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Views are looked up once per holder and then reused on every bind.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title = view.findViewById<TextView>(R.id.title)
        val text = view.findViewById<TextView>(R.id.text)
        val note = view.findViewById<TextView>(R.id.note)
        val date = view.findViewById<TextView>(R.id.date)
        val addNote = view.findViewById<TextView>(R.id.addNote)
        val icon = view.findViewById<ImageView>(R.id.icon)
        val deleteHighlight = view.findViewById<ImageView>(R.id.deleteHighlight)
        val editHighlight = view.findViewById<ImageView>(R.id.editHighlight)
        val divider = view.findViewById<View>(R.id.divider)
    }

    interface CallBack {
        fun getSpineTitle(highLight: Highlight): String
        fun onDeleteClicked(highLight: Highlight, position: Int)
        fun onEditClick(highLight: Highlight, position: Int)
        fun onAddNoteClicked(highLight: Highlight, position: Int)
        fun onItemClicked(highLight: Highlight)
    }
}
