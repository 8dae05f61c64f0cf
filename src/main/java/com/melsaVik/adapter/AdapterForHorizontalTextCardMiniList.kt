/*
 * Shows the items of componentData.dataModel.genericList as small cards with a title, a subtitle
 * and an optional icon. Tapping a card hands that item's actionHandleModel to CallToActionHandler.
 * RecyclerView asks getItemCount for the list size and builds rows in onCreateViewHolder, where
 * MyViewHolder looks up its views and applies the main font once. onBindViewHolder then fills each
 * row from the item at the same index.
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
import com.fennodor.helpers.StaticMethods
import com.soldaria.R
import com.model.CallToActionHandler

class AdapterForHorizontalTextCardMiniList(val context: Context, val componentData: ComponentModel) : RecyclerView.Adapter<AdapterForHorizontalTextCardMiniList.MyViewHolder>() {

    val inflater: LayoutInflater


    init {
        inflater = LayoutInflater.from(context)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        var data = componentData.dataModel.genericList[position]

        holder.apply {
            title.setText(data.title)
            subTitle.setText(data.subTitle)
            // The icon must not be null, because !! throws on null. An empty icon skips loading,
            // so the image view keeps whatever it already showed.
            if(data.icon!!.isNotEmpty()) {
                // The icon is requested at the screen width by the image view's layout height.
                FrescoLoader.load(data.icon, image, StaticMethods.getScreenWidth(context), image.getLayoutParams().height)
            }
            itemView.setOnClickListener {
                // A row with no actionHandleModel does nothing when tapped.
                var actionHandler = CallToActionHandler(data.actionHandleModel)
                actionHandler.doClick(context)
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
        // Each position gets its own view type, so RecyclerView never reuses a holder built for
        // one position at another position. With 5 items there are 5 types.
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        var view = inflater.inflate(R.layout.adapter_layout_hl_card_mini_text, parent, false)

        return MyViewHolder(view!!)
    }


    /**
     * This class is inner so its init block can read the adapter's context to get the font.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var title: TextView
        var subTitle: TextView
        var image: SimpleDraweeView

        init {
            title = itemView.findViewById(R.id.title) as TextView
            title.setTypeface(FontHelper.mainFont(context))

            subTitle = itemView.findViewById(R.id.subTitle) as TextView
            subTitle.setTypeface(FontHelper.mainFont(context))

            image = itemView.findViewById(R.id.image) as SimpleDraweeView

        }
    }
}
