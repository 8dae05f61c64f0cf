/*
 * Shows each product's cover image in a RecyclerView row. The products are taken once at
 * construction, and there is no setter. `onCreateViewHolder` inflates the item layout.
 * `onBindViewHolder` adjusts the cover's height for square products and then loads the cover
 * through `PicassoHelper`, sized by two dimension resources.
 */
package fennodor.testapp.com.subscriptionmodule.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.fennodor.helpers.PicassoHelper

import fennodor.testapp.com.subscriptionmodule.R
import fennodor.testapp.com.subscriptionmodule.models.SimpleProduct

class RecentPlusBooksAdapter(val context: Context, private val dataList: ArrayList<SimpleProduct>) :
    RecyclerView.Adapter<RecentPlusBooksAdapter.MyViewHolder>() {
    override fun getItemCount() = dataList.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val product = dataList[position]
        // A square product gets a height equal to its layout width; for example, a width of 100
        // gives a height of 100. The else branch assigns the height to itself, leaving it
        // unchanged.
        if (product.isSquare()) holder.coverView.layoutParams.height = holder.coverView.layoutParams.width else holder.coverView.layoutParams.height = holder.coverView.layoutParams.height
        PicassoHelper.loadImageWithDimenSize(
            product.cover,
            holder.coverView,
            R.dimen.horizontal_small_grid_cover_w,
            R.dimen.horizontal_small_grid_cover_h
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.adapter_recent_plus_books_item, parent, false)

        return MyViewHolder(view)
    }

    /**
     * The id equals the position, so it identifies a slot rather than a product.
     */
    override fun getItemId(position: Int) = position.toLong()

    inner class MyViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        // The item layout must define `coverView`, or creating the holder fails on this non-null
        // property.
        var coverView: ImageView = itemView.findViewById(R.id.coverView)

    }
}
