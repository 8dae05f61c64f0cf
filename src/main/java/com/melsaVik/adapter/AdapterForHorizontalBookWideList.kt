/*
 * Shows a list of wide cover cards built from a ComponentModel's generic list, one image per item.
 * Binding loads each cover at the wide-book-cover width and height and attaches a click listener.
 * A click goes to the companion handleItemClick. For BOOK components it first stores the matching
 * HoldBook in ConfigClass.bookCache, then runs the item's action through CallToActionHandler.
 */
package com.melsaVik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melsaVik.models.ComponentModel
import com.melsaVik.models.GenericDataModel
import com.melsaVik.models.ResourceType
import com.facebook.drawee.view.SimpleDraweeView
import com.fennodor.helpers.FrescoLoader
import com.soldaria.R
import com.dorririx.ConfigClass
import com.model.CallToActionHandler

import fennodor.bookModule.model.HoldBook

class AdapterForHorizontalBookWideList(private val context: Context,
                                       private val componentData: ComponentModel) :
    RecyclerView.Adapter<AdapterForHorizontalBookWideList.MyViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    override fun getItemCount(): Int {
        return componentData.dataModel.genericList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = componentData.dataModel.genericList[position] as GenericDataModel
        FrescoLoader.load(
                item.image, holder.cardImage,
                context.resources.getDimension(R.dimen.width_wide_book_cover_component).toInt(),
                context.resources.getDimension(R.dimen.height_wide_book_cover_component).toInt()
        )
        // The listener captures the position from this bind, and handleItemClick uses it to index
        // bookList.
        holder.itemView.setOnClickListener { it: View ->
            handleItemClick(
                    this,
                    position,
                    item,
                    it
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View = inflater.inflate(R.layout.adapter_layout_hl_book_wide, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position gets its own view type, and its id equals the position: position 2 gives type
     * 2 and id 2L.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cardImage: SimpleDraweeView = itemView.findViewById(R.id.cardImage)
    }

    companion object {
        private fun handleItemClick(adapter: AdapterForHorizontalBookWideList,
                                    position: Int,
                                    item: GenericDataModel, view: View) {
            // resourceType is compared with the enum constant's name string. For BOOK components,
            // bookList must hold a HoldBook at the same index as genericList; otherwise the
            // indexing or the cast throws.
            if (adapter.componentData.resourceType == ResourceType.BOOK.name) {
                val book =
                    adapter.componentData.dataModel.bookList[position] as HoldBook
                // The book is cached under its bookId before the action runs, and it replaces any
                // earlier entry with the same id.
                ConfigClass.bookCache[book.bookId] = book
            }
            val handleModel = item.actionHandleModel
            CallToActionHandler(handleModel!!).doClick(adapter.context)
        }
    }
}
