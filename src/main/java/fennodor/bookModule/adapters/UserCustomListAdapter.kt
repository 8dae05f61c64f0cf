/*
 * Shows the user's custom lists as rows, each with a URL-decoded title and a divider, and reports
 * a tapped row's list id to an optional listener. RecyclerView calls onCreateViewHolder to inflate
 * a row into a MyViewHolder, which sets the main font once. It then calls onBindViewHolder to fill
 * that row from the list and attach its click handler. The adapter reads the list it was given on
 * every bind.
 */
package fennodor.bookModule.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fennodor.helpers.FontHelper

import fennodor.bookModule.R
import fennodor.bookModule.dashboardBookList.DashboardBookListModel

import java.net.URLDecoder
import java.util.ArrayList

class UserCustomListAdapter(
    val context: Context,
    var list: ArrayList<DashboardBookListModel>
) :
    RecyclerView.Adapter<UserCustomListAdapter.MyViewHolder>() {


    var itemClickListener: ItemClickListener? = null

    override fun getItemCount(): Int = list.count()

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = list[position]
        // Every element must carry listData. The title is decoded as UTF-8 form encoding, so
        // "My+List%21" shows as "My List!".
        val data = item.listData!!
        holder.title.text = URLDecoder.decode(data.title, "UTF-8")
        // The handler is set again on each bind, so a recycled row reports the item it is bound to
        // now.
        holder.itemView.setOnClickListener {
            this.onItemClicked(item, it)
        }
        // The divider appears only between rows. With 3 items, positions 0 and 1 show it and
        // position 2 hides it, while INVISIBLE still keeps its space.
        if (position < itemCount - 1) holder.divider.visibility = View.VISIBLE
        else holder.divider.visibility = View.INVISIBLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.add_to_list_book_item, parent, false)
        return MyViewHolder(view)
    }

    private fun onItemClicked(item: DashboardBookListModel, view: View) {
        // A tap does nothing while no listener is set. The list id must be non-null.
        itemClickListener?.clicked(item.listData?.id!!)
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.title)
        var divider: FrameLayout = itemView.findViewById(R.id.divider)

        /**
         * This runs once per inflated row, not on every bind.
         */
        init {
            title.typeface = FontHelper.mainFont(context)
        }
    }

    interface ItemClickListener {
        fun clicked (listId: String)
    }
}
