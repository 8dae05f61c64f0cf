/*
 * Shows full-width package cards, each bound from one GenericDataModel in the supplied
 * ComponentModel's genericList. Each card loads its image at screen width through FrescoLoader,
 * shows a title and counts that pass through PersianClass.farsiNumbers, and hides the book or
 * audio section when its count is empty. The video section is hidden on every card. Each card's
 * height is set from the screen width, and a tap sends the item's actionHandleModel to
 * CallToActionHandler.
 */
package com.melsaVik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsaVik.models.ComponentModel
import com.melsaVik.models.GenericDataModel
import com.facebook.drawee.view.SimpleDraweeView
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.FrescoLoader
import com.fennodor.helpers.PersianClass
import com.fennodor.helpers.StaticMethods
import com.soldaria.R
import com.model.CallToActionHandler

class VerticalPackageFullAdapter(val context: Context
                                 , val componentData: ComponentModel) : RecyclerView.Adapter<VerticalPackageFullAdapter.MyViewHolder>() {


    /**
     * The inflater is created once, when the adapter is built, and is reused by
     * onCreateViewHolder.
     */
    val inflater : LayoutInflater = LayoutInflater.from(context)
    override fun getItemCount(): Int =  componentData.dataModel.genericList.size


    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Using the position as the view type keeps a separate holder pool for each row.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Each element is cast to GenericDataModel; an element of any other type makes the cast
        // throw.
        var item = componentData.dataModel.genericList[position] as GenericDataModel
        // The image is requested at the full screen width and at the height of the
        // vl_package_height dimension.
        FrescoLoader.load(item.image, holder.cardImage, StaticMethods.getScreenWidth(context)
                , context.resources.getDimension(R.dimen.vl_package_height).toInt())

        holder.title.text = PersianClass.farsiNumbers(item.title)
        holder.bookCount.text = PersianClass.farsiNumbers(item.bookCount)
        holder.audioCount.text = PersianClass.farsiNumbers(item.audioCount)
        holder.videoCount.text = PersianClass.farsiNumbers(item.videoCount)
        // bookCount and audioCount are force-unwrapped, so a null count throws. An empty string
        // hides that section and any other value shows it.
        if (item.bookCount!!.isEmpty())
            holder.bookFrame.visibility= View.GONE
        else
            holder.bookFrame.visibility= View.VISIBLE

        if (item.audioCount!!.isEmpty())
            holder.audioFrame.visibility= View.GONE
        else
            holder.audioFrame.visibility= View.VISIBLE

        // The video section is hidden whatever videoCount holds, even though videoCount is still
        // set above.
        holder.videoFrame.visibility=View.GONE
        var param = holder.itemView.layoutParams
        // The height is set by changing the existing layout params in place. Example: a screen
        // width of 1080 gives 1080 / 0.91 = 1186.8, which truncates to 1186.
        param.height =  (StaticMethods.getScreenWidth(context)/0.91).toInt()
        holder.itemView.setOnClickListener { handleItemClick(item, this, it) }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        var view = inflater
                .inflate(R.layout.adapter_layout_v_package_full, parent, false)
        return MyViewHolder(view)

    }

    companion object {
        /**
         * A row with no actionHandleModel does nothing when clicked.
         */
        private fun handleItemClick(item: GenericDataModel, adapter: VerticalPackageFullAdapter, view: View) {
            CallToActionHandler(item.actionHandleModel).doClick((adapter.context))
        }
    }


    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var title : TextView = itemView.findViewById(R.id.title)
        var videoCount : TextView = itemView.findViewById(R.id.videoCount)
        var audioCount  : TextView = itemView.findViewById(R.id.audioCount)
        var bookCount : TextView = itemView.findViewById(R.id.bookCount)
        var videoFrame : LinearLayout = itemView.findViewById(R.id.videoFrame)
        var audioFrame : LinearLayout = itemView.findViewById(R.id.audioFrame)
        var bookFrame : LinearLayout = itemView.findViewById(R.id.bookFrame)
        var cardImage : SimpleDraweeView = itemView.findViewById(R.id.cardImage)


        /**
         * The title uses the bold main font and the three counts use the regular main font. These
         * are applied once per holder.
         */
        init {
            title.typeface = FontHelper.getMainBoldFont(context)
            bookCount.typeface = FontHelper.mainFont(context)
            audioCount.typeface = FontHelper.mainFont(context)
            videoCount.typeface = FontHelper.mainFont(context)
        }

    }
}
