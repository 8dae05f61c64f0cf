/*
 * Shows a ComponentModel's genericList as large cards, each with a title, a main image and a
 * creator icon loaded through FrescoLoader. The item count and each bind read
 * componentData.dataModel.genericList directly, so the adapter keeps no copy of the data. Whether
 * a divider shows depends on tablet size and on whether the count is even. A tap passes the item's
 * action model to CallToActionHandler through the companion's handleItemClick.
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
import com.fennodor.helpers.StaticMethods
import com.fennodor.models.ActionHandleModel
import com.soldaria.R
import com.model.CallToActionHandler

class VerticalCardBigAdapter(private val context: Context, private val componentData: ComponentModel) : RecyclerView.Adapter<VerticalCardBigAdapter.MyViewHolder>() {

    /**
     * Created once from the constructor context and reused by every onCreateViewHolder call.
     */
    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context)
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var dividerFrame: DividerComponent
        var cardImage: SimpleDraweeView
        var title: TextView
        var creatorImage: SimpleDraweeView

        init {
            title = itemView.findViewById(R.id.title)
            cardImage = itemView.findViewById(R.id.cardImage)

            creatorImage = itemView.findViewById(R.id.creatorImage)
            dividerFrame = itemView.findViewById(R.id.dividerFrame)

            title.typeface = FontHelper.mainFont(context)
        }
    }

    override fun getItemCount(): Int {
        return componentData.dataModel.genericList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // Every entry must be a GenericDataModel; any other type throws ClassCastException.
        val mData= componentData.dataModel.genericList[position] as GenericDataModel


        holder.title.text = mData.title


        // The creator icon is requested square at cardImgProfileSize, and the card image at full
        // screen width by vl_card_big_height.
        FrescoLoader.load(mData.icon, holder.creatorImage,  context.resources.getDimension(R.dimen.cardImgProfileSize).toInt(),  context.resources.getDimension(R.dimen.cardImgProfileSize).toInt())
        FrescoLoader.load(mData.image, holder.cardImage, StaticMethods.getScreenWidth(context) , context.resources.getDimension(R.dimen.vl_card_big_height).toInt())

        // On a tablet with an even count the last two positions hide the divider: with 6 items,
        // positions 0 to 3 show it and 4 and 5 hide it. Otherwise only the last position hides it,
        // so with 5 items only position 4 does.
        if (StaticMethods.isTableSize(context) && itemCount % 2 == 0) {
            if (position < itemCount - 2) {
                holder.dividerFrame.visibility = View.VISIBLE
            } else {
                holder.dividerFrame.visibility = View.GONE
            }
        } else {

            if (position < itemCount - 1) {
                holder.dividerFrame.visibility = View.VISIBLE
            } else {
                holder.dividerFrame.visibility = View.GONE
            }
        }

        // Set on every bind so the click uses the item now at this position.
        holder.itemView!!.setOnClickListener({ view -> handleItemClick(mData, this, view) })

    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.adapter_layout_v_card_big, parent, false)
        return MyViewHolder(view)
    }


    /**
     * Ids equal positions, so an item's id changes when it moves.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position reports its own view type, so RecyclerView pools holders per position, while
     * onCreateViewHolder ignores the type and inflates the same layout for all.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    companion object {
        /**
         * Throws NullPointerException when the item has no actionHandleModel; otherwise runs the
         * action with the adapter's context.
         */
        private fun handleItemClick(mData: GenericDataModel, adap: VerticalCardBigAdapter, view: View) {
            val model: ActionHandleModel? = mData.actionHandleModel
            val callToActionHandler = CallToActionHandler(model!!)
            callToActionHandler.doClick(adap.context)
        }
    }
}
