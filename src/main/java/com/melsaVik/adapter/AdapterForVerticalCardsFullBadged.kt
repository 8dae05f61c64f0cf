/*
 * Shows the items of componentData's genericList as vertical cards and runs the item's action when
 * a card is tapped. Each card has a card image, a creator image, a title, a subtitle, a footer
 * count and a divider. onCreateViewHolder inflates the card layout into an inner MyViewHolder,
 * which finds its views and sets the main font on its three text views. onBindViewHolder copies
 * one GenericDataModel into those views.
 */
package com.melsaVik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melsaVik.componentFlexViews.DividerComponent
import com.melsaVik.models.ComponentModel
import com.melsaVik.models.GenericDataModel
import com.facebook.drawee.view.SimpleDraweeView
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.FrescoLoader
import com.fennodor.helpers.PersianClass
import com.soldaria.R
import com.model.CallToActionHandler

class AdapterForVerticalCardsFullBadged(val context: Context, // for card and for show full badged items
                                        val componentData: ComponentModel) : RecyclerView.Adapter<AdapterForVerticalCardsFullBadged.MyViewHolder>() {



    override fun getItemCount(): Int {
        return componentData.dataModel.genericList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // Every element of genericList must be a GenericDataModel, because any other type makes
        // this cast throw ClassCastException.
        val item = componentData.dataModel.genericList[position] as GenericDataModel

        holder.iconTitle.text = item.title
        // The subtitle view is filled from the item's iconTitle field, not from a second title.
        holder.iconSubTitle.text = item.iconTitle

        // footerText is passed through PersianClass.farsiNumbers before it is shown, instead of
        // being set as is.
        holder.bookCount.text = PersianClass.farsiNumbers(item.footerText)

        // The creator image is loaded square, using cardImgProfileSize for both sides. The card
        // image below uses separate width and height dimensions. Both sizes are Float pixels
        // truncated to Int.
        FrescoLoader.load(item.icon, holder.creatorImage,
            context.resources.getDimension(R.dimen.cardImgProfileSize).toInt(),
            context.resources.getDimension(R.dimen.cardImgProfileSize).toInt() )


        FrescoLoader.load(item.image, holder.cardImage,
            context.resources.getDimension(R.dimen.width_v_card_full_badge_img).toInt(),
            context.resources.getDimension(R.dimen.height_v_card_full_badge_img).toInt())

        //=====> Divider

        // hide the divider under the last item
        if (position < itemCount - 1)
            // For a list of 5 items, only position 4 hides its divider.
            holder.dividerFrame.visibility = View.VISIBLE
        else
            holder.dividerFrame.visibility = View.GONE


        //!====> Divider


        holder.itemView.setOnClickListener {
          // Tapping a row whose actionHandleModel is null does nothing.
          val actionHandleModel = item.actionHandleModel
          CallToActionHandler(actionHandleModel).doClick(context)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false, so the view takes its layout params from parent but is left for
        // RecyclerView to attach.
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_layout_v_card_full_badg, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Each position gets its own view type, so a holder is reused only for the same position.
        return position
    }

    /**
     * Declared inner so that its init block can use the adapter's context for the font.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var bookCount: TextView = itemView.findViewById(R.id.bookCount) as TextView
        var iconTitle: TextView = itemView.findViewById(R.id.iconTitle) as TextView
        var iconSubTitle = itemView.findViewById(R.id.iconSubTitle) as TextView
        var cardImage = itemView.findViewById(R.id.cardImage) as SimpleDraweeView
        var creatorImage = itemView.findViewById(R.id.creatorImage) as SimpleDraweeView
        var dividerFrame: DividerComponent = itemView.findViewById(R.id.dividerFrame) as DividerComponent

        init {

            bookCount.typeface= FontHelper.mainFont(context)
            iconTitle.typeface= FontHelper.mainFont(context)
            iconSubTitle.typeface = FontHelper.mainFont(context)
        }
    }
}
