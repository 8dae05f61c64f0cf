/*
 * Shows the library dashboard as rows of category titles with counts. The rows always come from
 * DashboardListCreator when the adapter is built, not from the list passed to the constructor.
 * setData later fills in counts by matching each row's LibraryTypeBook. A count of -1 shows a
 * spinner instead of the number. Clicks go to itemClickedInterface, but two network-backed
 * categories report an offline message when there is no network.
 */
package com.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melsaVik.componentFlexViews.DividerComponent
import com.enums.LibraryTypeBook
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.PersianClass
import com.fennodor.helpers.StaticMethods
import com.soldaria.R
import com.github.ybq.android.spinkit.SpinKitView
import com.dorririx.DashboardListCreator
import com.model.DashboardRowModel

class AdapterForDashboardList(private val context: Context, var dataList: ArrayList<DashboardRowModel>) :
    androidx.recyclerview.widget.RecyclerView.Adapter<AdapterForDashboardList.MyViewHolder>() {
    var itemClickedInterface: ItemClickedInterface? = null
    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Each row is matched against every map entry by type, and each match updates the count and
     * refreshes that row. Types with no row are ignored, and an empty map changes nothing. For
     * example, {allFavBooks: 5} updates only the allFavBooks row to 5.
     */
    fun setData(countList: Map<LibraryTypeBook, Long>) {
        if (dataList.size>0)
            for (i in 0 until dataList.size){
                for (entry:Map.Entry<LibraryTypeBook, Long> in countList.entries){
                    if (dataList[i].type==entry.key){
                        dataList[i].count = entry.value
                        notifyItemChanged(i)
                    }
                }
            }
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model = dataList[position]
        holder.title.text = model.title
        holder.title.typeface = FontHelper.mainFont(context)
        holder.value.typeface = FontHelper.mainFont(context)
        holder.value.text = PersianClass.farsiNumbers(model.count)
        if (position < itemCount - 1)
            holder.divider.visibility = View.VISIBLE
        else
            holder.divider.visibility = View.INVISIBLE
        // -1 is the placeholder count meaning the value is still loading.
        if (model.count==-1L){ // loading state
            holder.loading.visibility = View.VISIBLE
            holder.countLayout.visibility = View.GONE
        }else{
            holder.loading.visibility = View.GONE
            holder.countLayout.visibility = View.VISIBLE
        }
        holder.itemView.setOnClickListener {
            // The listener reads the row through the position captured at bind time. allMyChannel
            // and allFavBooks need the network, so when offline they trigger showOfflineMessage
            // instead of onItemClicked.
            if ((dataList[position].type == LibraryTypeBook.allMyChannel || dataList[position].type == LibraryTypeBook.allFavBooks) && !StaticMethods.isNetworkAvailable(context, false)){
                itemClickedInterface?.showOfflineMessage()
            }else
                itemClickedInterface?.onItemClicked(dataList[position].type)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_of_list_library_types, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Each position is its own view type, so RecyclerView never reuses one row's holder for a
        // different position.
        return position
    }

    /**
     * Set by the host to receive row clicks; while it is null, clicks do nothing.
     */
    interface ItemClickedInterface {
        fun onItemClicked(libraryTypeBook: LibraryTypeBook)
        fun showOfflineMessage()
    }

    class MyViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {

        var title: TextView = itemView.findViewById(R.id.title)
        var value: TextView = itemView.findViewById(R.id.value)
        var divider: DividerComponent = itemView.findViewById(R.id.divider)
        var loading : SpinKitView = itemView.findViewById(R.id.loading)
        var countLayout : RelativeLayout = itemView.findViewById(R.id.countLayout)

    }


    init {
        // Replaces whatever list was passed to the constructor with the creator's default rows.
        dataList = DashboardListCreator().getList(context)
    }

}
