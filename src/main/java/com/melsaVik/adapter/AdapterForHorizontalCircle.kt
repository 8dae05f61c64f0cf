/*
 * Shows the component's generic list as a row of items, each with a title and an image loaded
 * through FrescoLoader. Views come from adapter_circle_item, and the holder only looks them up.
 * onBindViewHolder sets the text, font and image on every bind and attaches a tap handler built
 * from the item's action.
 */
package com.melsaVik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsaVik.models.ComponentModel
import com.facebook.drawee.view.SimpleDraweeView
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.FrescoLoader
import com.soldaria.R
import com.model.CallToActionHandler

class AdapterForHorizontalCircle(
    private val context: Context,
    private val componentData: ComponentModel
) :
    RecyclerView.Adapter<AdapterForHorizontalCircle.MyViewHolder>() {
    override fun getItemCount(): Int {
        return componentData.dataModel.genericList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = componentData.dataModel.genericList.get(position)
        holder.title.text = item.title
        holder.title.typeface = FontHelper.mainFont(context)
        // The logoImgSize dimension is read in pixels as a float and truncated by toInt, so 48.75
        // becomes 48. The same value is passed for both size arguments.
        FrescoLoader.load(item.image,holder.logoImage,context.resources.getDimension(R.dimen.logoImgSize).toInt(),context.resources.getDimension(R.dimen.logoImgSize).toInt())
        holder.itemView.setOnClickListener(View.OnClickListener {
            // An item with no actionHandleModel does nothing on tap.
            val handler= CallToActionHandler(item.actionHandleModel)
            handler.doClick(context)
        })
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyViewHolder {
        val inflater: LayoutInflater
        val view: View
        inflater = LayoutInflater.from(context)
        view = inflater.inflate(R.layout.adapter_circle_item, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView reuses a holder
     * only at the position it was created for.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class MyViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var title: TextView
        var logoImage: SimpleDraweeView

        init {
            title = itemView.findViewById(R.id.title)
            logoImage = itemView.findViewById(R.id.logoImage)

        }
    }
}
