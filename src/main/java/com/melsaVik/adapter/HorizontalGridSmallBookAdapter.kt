/*
 * Shows a horizontal grid of small cover images directly on RecyclerView.Adapter, with items read
 * from componentModel.dataModel.genericList. Each bind loads the cover through PicassoHelper at a
 * square or tall size. It also sets a click listener: for BOOK components, the listener first puts
 * the matching bookList entry into ConfigClass.bookCache under its bookId, then runs the item's
 * call-to-action handler if there is one.
 */
package com.melsaVik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.melsaVik.models.ComponentModel
import com.melsaVik.models.ResourceType
import com.fennodor.helpers.PicassoHelper
import com.soldaria.R
import com.dorririx.ConfigClass
import com.model.CallToActionHandler

class HorizontalGridSmallBookAdapter(
    private val context: Context,
    private val componentModel: ComponentModel,
    private val squareCover: Boolean
) : RecyclerView.Adapter<HorizontalGridSmallBookAdapter.MyViewHolder>() {

    override fun getItemCount(): Int {
        return componentModel.dataModel.genericList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val dataModel = componentModel.dataModel.genericList[position]
        if (squareCover) {
            // Setting the height to the layout width, together with requesting the width resource
            // for both sides below, makes the cover square.
            holder.coverView.layoutParams.height = holder.coverView.layoutParams.width
            PicassoHelper.loadImageWithDimenSize(
                dataModel.image,
                holder.coverView,
                R.dimen.horizontal_small_grid_cover_w,
                R.dimen.horizontal_small_grid_cover_w
            )
        } else {
            PicassoHelper.loadImageWithDimenSize(
                dataModel.image,
                holder.coverView,
                R.dimen.horizontal_small_grid_cover_w,
                R.dimen.horizontal_small_grid_cover_h
            )
        }

        // The book is looked up once per bind using holder.adapterPosition, which assumes bookList
        // lines up index for index with genericList; other resource types capture null.
        val holdBook = if (componentModel.resourceType == ResourceType.BOOK.name) {
            componentModel.dataModel.bookList[holder.adapterPosition]
        } else {
            null
        }
        holder.itemView.setOnClickListener {
            if (holdBook != null) {
                // The cache write comes before the call to action, so the book is already stored
                // when doClick starts.
                ConfigClass.bookCache.put(holdBook.bookId, holdBook)
            }
            // Items without an actionHandleModel still cache the book but do nothing else on
            // click.
            dataModel.actionHandleModel?.let {
                CallToActionHandler(it).doClick(context)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val mInflater = LayoutInflater.from(context)
        return MyViewHolder(mInflater.inflate(R.layout.adapter_h_grid_small_item, parent, false))
    }

    /**
     * Item IDs are just positions, so they carry no identity across data changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var coverView: ImageView = itemView.findViewById(R.id.coverView)

    }


}
