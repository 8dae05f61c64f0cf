/*
 * Lists the actions available for one product in a RecyclerView and reports which one the user
 * taps. The item list is chosen once, in init, by asking ProductPageActionListCreator for the set
 * that matches the product's kind. Binding then fills each row's title, font and icon from that
 * list, and a tap passes the row's PPActionMenuKey to whatever listener was set in
 * itemClickedInterface.
 */
package com.belvoNex.menuView.productPageActionMenu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belvoNex.itemsCore.PPActionMenuKey
import com.belvoNex.itemsCore.PPActionMenuModel
import com.belvoNex.itemsCore.ProductPageActionListCreator
import com.melsaVik.componentFlexViews.DividerComponent
import com.fennodor.helpers.FontHelper
import com.soldaria.R

import fennodor.bookModule.model.HoldBook

class PPActionMenuAdapter(
    private val context: Context,
    product: HoldBook
) :
    RecyclerView.Adapter<PPActionMenuAdapter.MyViewHolder>() {
    /**
     * Starts empty and stays empty when none of the kinds checked in init match, so the list then
     * shows no rows.
     */
    private var items: ArrayList<PPActionMenuModel> = arrayListOf()
    private var actionListCreator: ProductPageActionListCreator

    init {
        actionListCreator = ProductPageActionListCreator(context, product)
        // The first true branch wins: a product flagged both isVideoSingle and isVideoBook gets
        // the single-video actions, and lectures share the podcast set.
        when {
            product.isVideoSingle -> items = actionListCreator.getSingleVideoItems()
            product.isVideoBook -> items = actionListCreator.getVideoItems()
            product.isLecture || product.isPodcast -> items = actionListCreator.getPodcastItems()
            product.isAudioBook -> items = actionListCreator.getAudioBookItems()
            product.isMusic -> items = actionListCreator.getMusicItems()
            product.isArticle -> items = actionListCreator.getArticleItems()
            product.isReadingFormat -> items = actionListCreator.getBookItems()
        }

    }

    interface ItemClickedInterface {
        fun onItemClicked(type: PPActionMenuKey)
    }

    /**
     * While this is null, taps on rows are ignored.
     */
    var itemClickedInterface: ItemClickedInterface? = null


    override fun getItemCount(): Int {
        return items.size
    }


    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = items[position]

        holder.title.text = item.title
        holder.title.typeface = FontHelper.mainFont(context)
        holder.icon.setImageResource(item.icon)


        holder.itemView.setOnClickListener {
            // The position captured at bind time picks the key, so the tap reports the action of
            // the row as it was bound.
            itemClickedInterface?.onItemClicked(items[position].type)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.item_of_list_pp_action_menu, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Returning the position gives every row its own view type, so a holder is reused only at
        // its own position; six rows create types 0 to 5.
        return position
    }


    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.title)
        var icon: ImageView = itemView.findViewById(R.id.icon)
        var divider: DividerComponent = itemView.findViewById(R.id.divider)
    }
}
