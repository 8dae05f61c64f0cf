/*
 * Shows payment gateway icons in a RecyclerView, dims every icon except the selected one, and
 * reports taps by gateway name through OnItemClicked. While binding rows it records the default
 * gateway, which is the first item flagged default or else index 0, so that setDefault can select
 * it again later. listener must be set before any tap or setDefault call, and setDefault needs at
 * least one bind first because defaultGatewayName is lateinit. Setting enabled rebinds every row.
 */
package fennodor.payment.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.fennodor.helpers.PicassoHelper
import com.fennodor.models.GatewaysItem

import fennodor.testapp.com.iapcafemodule.R

class GatewayListAdapter(private val context: Context, private val gateways: ArrayList<GatewaysItem>) :
    RecyclerView.Adapter<GatewayListAdapter.Holder>() {

    private var selectedPosition = 0
    lateinit var defaultGatewayName: String
    private var defaultPosition = 0
    var enabled = false
        set(value) {
            field = value
            this.notifyDataSetChanged()
        }


    var listener: OnItemClicked? = null

    /**
     * Full alpha only when the adapter is enabled and this row is selected; all other cases give
     * 0.3.
     */
    private fun updateIconAlpha(view: ImageView, selected: Boolean) {
        if (enabled) {
            view.alpha = if (selected) 1f else 0.3f

        } else {
            view.alpha = 0.3f

        }
    }

    override fun getItemCount(): Int {
        return gateways.size
    }

    fun setDefault() {
        selectedPosition = defaultPosition
        notifyDataSetChanged()
        listener!!.onItemClicked(defaultGatewayName)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val adapterPosition = holder.getAdapterPosition()
        val gatewaysItem = gateways[adapterPosition]

        PicassoHelper.loadImage(
            gatewaysItem.icon,
            holder.icon
        )

        // The first item, or the one flagged as default, becomes the fallback selection
        if (adapterPosition == 0 || gatewaysItem.default) {
            // indexOfFirst returns -1 when no item is flagged, and coerceAtLeast turns that into
            // 0; with three unflagged items the default is index 0.
            val defaultIndex = gateways.indexOfFirst { it.default }.coerceAtLeast(0)
            defaultGatewayName = gateways[defaultIndex].name
            defaultPosition = defaultIndex
        }
        updateIconAlpha(holder.icon, selectedPosition == adapterPosition)

        // notifyDataSetChanged rebinds every row, so the previously selected icon is dimmed again
        // and the tapped one gets full alpha.
        holder.itemView.setOnClickListener { v ->
            listener!!.onItemClicked(gatewaysItem.name)
            selectedPosition = adapterPosition
            notifyDataSetChanged()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.gateway_list_item, parent, false))
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {

        val icon: ImageView = view.findViewById(R.id.icon)


    }

    interface OnItemClicked {
        fun onItemClicked(name: String)

    }


}
