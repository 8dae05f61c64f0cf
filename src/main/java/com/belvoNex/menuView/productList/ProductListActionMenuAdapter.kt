/*
 * Shows a list of menu entries as rows in a RecyclerView. onCreateViewHolder inflates one row
 * layout, and the holder looks up its title, icon and divider views once. onBindViewHolder fills a
 * row from the entry at its position and passes taps to the optional itemClickedInterface. The
 * owner sets that listener after construction, and while it is null, taps do nothing.
 */
package com.belvoNex.menuView.productList

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belvoNex.itemsCore.CMenuItem
import com.melsaVik.componentFlexViews.DividerComponent
import com.fennodor.helpers.FontHelper
import com.soldaria.R

class ProductListActionMenuAdapter(val context: Context,
                                   val dataList: ArrayList<CMenuItem>
) : RecyclerView.Adapter<ProductListActionMenuAdapter.MyViewHolder>() {
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView
        var icon: ImageView
        var divider: DividerComponent

        init {
            title = itemView.findViewById(R.id.title)
            icon = itemView.findViewById(R.id.icon)
            divider = itemView.findViewById(R.id.divider)
        }
    }


    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The entry's title and icon are resource ids resolved against the adapter's context; the
        // icon is set but then hidden, so rows show only text.
        dataList[position].let { cMenuItem ->
            holder.title.text=context.getString(cMenuItem.title)
            holder.title.typeface = FontHelper.mainFont(context)
            holder.icon.setImageResource(cMenuItem.icon)
            holder.icon.visibility = View.GONE
            holder.itemView.setOnClickListener {
                itemClickedInterface?.onItemClicked(dataList[position])
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_of_list_lp_action_menu,
                parent, false
            )
        )
    }
    interface ItemClickedInterface {
        fun onItemClicked(item: CMenuItem)
    }

    var itemClickedInterface: ItemClickedInterface? = null
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Every position is its own view type, so rows are never recycled across positions; a list of
     * five entries keeps five separate pools.
     */
    override fun getItemViewType(position: Int): Int {
        return  position
    }

}
