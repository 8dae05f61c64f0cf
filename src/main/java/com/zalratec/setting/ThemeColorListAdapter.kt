/*
 * Shows four reader colour profiles as tappable bullets and marks the chosen one with a tick. The
 * selection starts at the profile given to the constructor. A tap stores the tapped key, reports
 * it through CallBack and rebinds every row, so the tick moves to the new item.
 */
package com.zalratec.setting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fennodor.reader.R
import net.nightwhistler.pageturner.Configuration

class ThemeColorListAdapter(private val context: Context, current: Configuration.ColourProfile, private val callback: CallBack ) :
    RecyclerView.Adapter<ThemeColorListAdapter.ViewHolder>() {

    data class ThemeColor(
        val colorDrawable: Int,
        val key: Configuration.ColourProfile
    )

    /**
     * The list order fixes adapter positions: 0 DAY, 1 SEPIA, 2 GRAY, 3 NIGHT.
     */
    class GetColorsList() : ArrayList<ThemeColor>() {
        init {
            add(ThemeColor(R.drawable.white_theme_bullet, Configuration.ColourProfile.DAY))
            add(ThemeColor(R.drawable.sepia_theme_bullet, Configuration.ColourProfile.SEPIA))
            add(ThemeColor(R.drawable.gray_theme_bullet, Configuration.ColourProfile.GRAY))
            add(ThemeColor(R.drawable.black_theme_bullet, Configuration.ColourProfile.NIGHT))
        }
    }

    val colors = GetColorsList()

    /**
     * If this matches none of the four keys, no row shows a tick until one is tapped.
     */
    private var selectedProfile: Configuration.ColourProfile = current

    private fun onThemeItemClicked(item: ThemeColor, view: View) {
        selectedProfile = item.key
        callback.onClickedOnTheme(item.key)
        // A full rebind is used because the previously ticked row's position is not stored; for
        // example, moving from DAY to NIGHT must clear position 0 and tick position 3.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return colors.size
    }

    override fun onBindViewHolder(holder:  ViewHolder, position: Int) {
        val item = colors[position]
        holder.container.background = ContextCompat.getDrawable(context, item.colorDrawable)

        if(selectedProfile == item.key){
            holder.tick.visibility = View.VISIBLE
        }else{
            holder.tick.visibility = View.GONE
        }

        // The listener is set again on every bind, so a recycled view always reports the item now
        // at its position.
        holder.itemView.setOnClickListener {
            onThemeItemClicked(item, it)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.layout_theme_item, parent, false)
        return ThemeColorListAdapter.ViewHolder(itemView)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val container: RelativeLayout = view.findViewById(R.id.container)
        val tick: ImageView = view.findViewById(R.id.tick)
    }

    interface CallBack{
        fun onClickedOnTheme(itemKey: Configuration.ColourProfile)
    }
}
