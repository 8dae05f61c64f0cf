/*
 * Shows the items of componentData.dataModel.genericList as full vertical cards. Each card has a
 * card image, a creator image with its title and subtitle, a category line and a title, with a
 * divider after every row except the last. Both images load through FrescoLoader at sizes read
 * from dimension resources. subTitle and iconText pass through PersianClass.farsiNumbers before
 * they are displayed. Each tap hands the item's actionHandleModel to CallToActionHandler. The view
 * type equals the position, as in the other adapters in this document.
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
import com.facebook.drawee.view.SimpleDraweeView
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.FrescoLoader
import com.fennodor.helpers.PersianClass
import com.soldaria.R
import com.model.CallToActionHandler

class AdapterForVerticalCardFullMore(val context: Context, val componentData: ComponentModel) : RecyclerView.Adapter<AdapterForVerticalCardFullMore.MyViewHolder>() {
    val inflater: LayoutInflater


    init {
        inflater = LayoutInflater.from(context)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        var data = componentData.dataModel.genericList[position]

        holder.apply {
            iconTitle.setText(data.iconTitle)
            // The item's subTitle fills iconSubTitle under the creator's name, and iconText fills
            // the category field.
            iconSubTitle.setText(PersianClass.farsiNumbers(data.subTitle))
            category.setText(PersianClass.farsiNumbers(data.iconText))
            title.setText(data.title)

            // The creator image is requested square, with cardImgProfileSize as both width and
            // height. The card image below uses separate width and height dimensions.
            FrescoLoader.load(data.icon, creatorImage, context.resources.getDimension(R.dimen.cardImgProfileSize).toInt(), context.resources.getDimension(R.dimen.cardImgProfileSize).toInt())

            FrescoLoader.load(data.image, cardImage, context.resources.getDimension(R.dimen.width_v_card_full_img).toInt(), context.resources.getDimension(R.dimen.height_v_card_full_img).toInt())

            /**show divider if is not last*/
            if( position < getItemCount() - 1){
                dividerFrame.visibility = View.VISIBLE
            }
            else{
                dividerFrame.visibility = View.GONE
            }

            // A row with no actionHandleModel does nothing when tapped.
            itemView.setOnClickListener {
                var actionHandler = CallToActionHandler(data.actionHandleModel)
                actionHandler.doClick(context)
            }
        }


    }

    /**
     * The id is the position itself, so position 3 gives 3L. It follows the row's index, not the
     * item.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return componentData.dataModel.genericList.size
    }

    /**
     * Returning the position makes each row its own view type. onCreateViewHolder therefore
     * inflates a holder for each position instead of reusing one from another position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        var view = inflater.inflate(R.layout.adapter_layout_v_card_full_more, parent, false)

        return MyViewHolder(view!!)
    }


    /**
     * Looks up its views once and applies the main font to the four text views, so binding only
     * has to set content.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var title: TextView
        var iconTitle: TextView
        var iconSubTitle: TextView
        var category: TextView

        var cardImage: SimpleDraweeView
        var creatorImage: SimpleDraweeView

        var dividerFrame: DividerComponent

        init {
            title = itemView.findViewById(R.id.title) as TextView
            title.setTypeface(FontHelper.mainFont(context))

            iconTitle = itemView.findViewById(R.id.iconTitle) as TextView
            iconTitle.setTypeface(FontHelper.mainFont(context))

            iconSubTitle = itemView.findViewById(R.id.iconSubTitle) as TextView
            iconSubTitle.setTypeface(FontHelper.mainFont(context))

            category = itemView.findViewById(R.id.category) as TextView
            category.setTypeface(FontHelper.mainFont(context))

            cardImage = itemView.findViewById(R.id.cardImage) as SimpleDraweeView

            creatorImage = itemView.findViewById(R.id.creatorImage) as SimpleDraweeView

            dividerFrame = itemView.findViewById(R.id.dividerFrame) as DividerComponent
        }
    }
}
