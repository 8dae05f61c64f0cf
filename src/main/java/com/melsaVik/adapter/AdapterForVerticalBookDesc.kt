/*
 * Shows the items of componentData.dataModel.genericList as vertical book rows. Each row has a
 * title, a subtitle, an expandable description, a rating, a format badge and a cover, with a
 * divider between rows. MyViewHolder builds on BaseBookListAdapterHolder. onBindViewHolder first
 * calls initData on the holder, then fills its fields from the item at the same index. A tap first
 * caches the matching bookList entry when resourceType is BOOK, then runs the item's action.
 */
package com.melsaVik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar

import androidx.recyclerview.widget.RecyclerView

import com.melsaVik.holders.BaseBookListAdapterHolder
import com.melsaVik.models.ComponentModel
import com.melsaVik.models.ResourceType
import com.fennodor.helpers.FontHelper
import com.soldaria.R
import com.dorririx.ConfigClass
import com.dorririx.ExpandableTextViewNew
import com.model.CallToActionHandler

import fennodor.bookModule.helper.ContentCoverHelper
import fennodor.bookModule.model.HoldBook

class AdapterForVerticalBookDesc(val context: Context, val componentData: ComponentModel) : RecyclerView.Adapter<AdapterForVerticalBookDesc.MyViewHolder>() {

    val inflater: LayoutInflater


    init {
        inflater = LayoutInflater.from(context)

    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        var data = componentData.dataModel.genericList[position]

        holder.apply {

            this.initData(data)

            // title and subTitle are nullable here, so each one is filled only when the holder has
            // that view.
            title?.let {
                it.setText(data.title)
            }

            subTitle?.let {
                it.setText(data.subTitle)
            }

            bookDesc.setText(data.text)
            // A null rate shows as 0 stars. Any other rate is converted to a float.
            rateBar.rating = if (data.rate == null) 0F else data.rate!!.toFloat()

            itemView.setOnClickListener {
                /**cache the clicked book before opening it*/
                if(componentData.resourceType==ResourceType.BOOK.name){
                    // bookList must have at least as many entries as genericList and line up with
                    // it by index. The book at the clicked position is stored under its bookId.
                    ConfigClass.bookCache.put(componentData.dataModel.bookList[position].bookId,componentData.dataModel.bookList[position])
                }
                // The receiver is qualified so that the adapter's context is passed, not a context
                // member the holder might inherit.
                CallToActionHandler(data.actionHandleModel).doClick(this@AdapterForVerticalBookDesc.context)
            }

            // A missing format or content type is passed as an empty string. When no badge
            // resource comes back, formatView keeps its current image.
            var formatBadgeRes = ContentCoverHelper.getFormatBadgeTypeForLibrary(data.format?:"",data.contentType?:"")
            if(formatBadgeRes!=null){
                formatView.setImageResource(formatBadgeRes.toInt())
            }
            coverView.initCustomListLibrary(HoldBook().apply {
                this.format=data.format
                this.contentType=data.contentType
                this.setCover(data.image)
            })

            /**show divider if is not last*/
            if( position < getItemCount() - 1){
                divider.visibility = View.VISIBLE
            }
            else{
                divider.visibility = View.GONE
            }

        }

    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return componentData.dataModel.genericList.size
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        var view = inflater.inflate(R.layout.adapter_layout_v_book_desc, parent, false)

        return MyViewHolder(view!!)
    }


    inner class MyViewHolder(itemView: View) : BaseBookListAdapterHolder(context, itemView) {

        var bookDesc : ExpandableTextViewNew = this.itemView.findViewById(R.id.bookDesc) as ExpandableTextViewNew
        var formatView: ImageView = this.itemView.findViewById(R.id.formatView) as ImageView
        var  divider: FrameLayout = this.itemView.findViewById(R.id.dividerFrame) as FrameLayout
        var rateBar : RatingBar = this.itemView.findViewById(R.id.rateBar) as RatingBar

        init {
            bookDesc.setTypeface(FontHelper.mainFont(context))
        }


    }



}
