/*
 * Binds dashboard book-list entries to rows showing a URL-decoded title, a book count and, when
 * the entry has books, its first book's cover. A row tap hands the entry to onItemClickListener.
 * The menu frame opens a bottom sheet with edit and delete actions, and the chosen action goes
 * back through the same listener together with the entry's list id. Callers either swap in a new
 * list with setData or redraw after in-place changes with refreshList.
 */
package com.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvoNex.itemsCore.ItemOverFlowModel
import com.belvoNex.menuView.core.SuperBottomSheetListView
import com.welnonex.MainActivity
import com.torveNex.CoverView
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.PersianClass
import com.fennodor.helpers.getBase
import com.quarevex.DashboardFragment
import com.soldaria.R
import fennodor.bookModule.dashboardBookList.DashboardBookListModel
import java.net.URLDecoder

class DashboardBookListAdapter(
    private val context: Context,
    private var dataList: ArrayList<DashboardBookListModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Item ids are simply positions, so an id follows the slot and not the entry in it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Every position gets its own view type, so RecyclerView only hands a holder back to the same
     * position it was created for.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
    /**
     * While this is null, row taps and menu choices do nothing.
     */
    var onItemClickListener: OnItemClickListener? = null
    interface OnItemClickListener {
        fun clicked(bookListModel: DashboardBookListModel)
        fun onMenuClicked(id: String, item: ItemOverFlowModel)
    }


    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.title)
        var coverView: CoverView = itemView.findViewById(R.id.coverView)
        var coverFrame: RelativeLayout = itemView.findViewById(R.id.coverFrame)
        var count: TextView = itemView.findViewById(R.id.count)
        var menu: ImageView = itemView.findViewById(R.id.menu)
        var menuFrame: RelativeLayout = itemView.findViewById(R.id.menuFrame)

        init {
            title.typeface = FontHelper.mainFont(context)
            count.typeface = FontHelper.mainFont(context)
        }

    }

    /**
     * Both listData and books must be non-null here, because the !! operators throw otherwise.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MyViewHolder) {
            val current = dataList[position]
            holder.title.text = URLDecoder.decode(current.listData!!.title, "UTF-8")
            holder.count.text = PersianClass.farsiNumbers(current.listData?.bookCount.toString())
            // An empty books list hides the cover frame entirely; otherwise only the first book is
            // drawn.
            if (current.books!!.size > 0) {
                val firstBook = current.books!![0]
                holder.coverView.initCustomListLibrary(firstBook!!)
                holder.coverFrame.visibility = View.VISIBLE
            } else {
                holder.coverFrame.visibility = View.GONE
            }

            // The lambda captures this bind's entry, so the menu acts on the row as it was last
            // bound.
            holder.menuFrame.setOnClickListener { view ->
                showOverflowMenu(view, current)
            }
            holder.itemView.setOnClickListener {
                onItemClickListener?.clicked(current)
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.adapter_layout_dash_book_list, parent, false)


        return MyViewHolder(view)
    }

    /**
     * The sheet always offers two actions, Edit and Delete. The chosen item goes to onMenuClicked
     * with the list id, or "0" when listData or its id is null.
     */
    private fun showOverflowMenu(view: View,model: DashboardBookListModel) {
        val superBottomSheetFragment =
            SuperBottomSheetListView(
                arrayListOf<ItemOverFlowModel>(
                    ItemOverFlowModel(
                        R.string.editUserList,
                        DashboardFragment.CustomListMenuAction.Edit
                    )
                    ,ItemOverFlowModel(
                        R.string.deleteUserList,
                        DashboardFragment.CustomListMenuAction.Delete
                    )

                ),
                null

            ) { item, _ -> onItemClickListener?.onMenuClicked(model.listData?.id ?: "0", item) }

        // context.getBase() must resolve to a MainActivity, or the cast throws.
        superBottomSheetFragment.show(
            (context.getBase() as MainActivity).supportFragmentManager,
            "javaClass"
        )
    }

    /**
     * Use this after changing the list held by the adapter in place; the constructor keeps the
     * caller's list by reference.
     */
    fun refreshList() {
        notifyDataSetChanged()
    }

    /**
     * This replaces the held reference and rebinds every row.
     */
    fun setData(dataList: ArrayList<DashboardBookListModel>) {
        this.dataList = dataList
        notifyDataSetChanged()
    }
}
