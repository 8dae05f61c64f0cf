/*
 * Lists subscription plans and reports a tap on a row, or on its buy button, to `onPlanClicked`.
 * `setData` replaces the whole list and redraws, and `getItem` and `getItemCount` read that same
 * list. Binding formats the prices and description and strikes through a non-zero discount. It
 * also tints the title card from the plan's color, falling back to a fixed default, and hides the
 * description and divider when there is no description.
 */
package fennodor.testapp.com.subscriptionmodule.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.fennodor.helpers.PersianClass

import fennodor.testapp.com.subscriptionmodule.R
import fennodor.testapp.com.subscriptionmodule.models.SubPlanModel
import fennodor.testapp.com.subscriptionmodule.views.SmallSubButton

class AdapterForSubscriptionPlanList(
    val context: Context,
    private val onPlanClicked: (SubPlanModel) -> Unit
) : RecyclerView.Adapter<AdapterForSubscriptionPlanList.MyViewHolder>() {
    /**
     * Public var; assigning it directly skips `notifyDataSetChanged`, so the screen keeps the old
     * rows until some notify happens.
     */
    var plans = ArrayList<SubPlanModel>()
    /**
     * Throws `IndexOutOfBoundsException` for positions outside 0 until `plans.size`.
     */
    fun getItem(position: Int): SubPlanModel {
        return plans[position]
    }

    override fun getItemCount(): Int {
        return plans.size
    }

    fun setData(subscriptionPlanList: ArrayList<SubPlanModel>) {
        // Keeps the caller's list reference, so later changes to that list show up after the next
        // notify.
        this.plans = subscriptionPlanList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model = plans[position]
        holder.title.text = model.title
        holder.price.text = PersianClass.getPriceFormatWithoutToman(model.price)
        holder.description.text = PersianClass.farsiNumbers(model.description)
        holder.discountPrice.text = PersianClass.getPriceFormatWithoutToman(model.discountPrice)
        // A null discount counts as "0" and is hidden, so the inner check only catches "". A value
        // like "50000" is shown struck through.
        if ((model.discountPrice ?: "0") != "0") {
            if (model.discountPrice.isNullOrEmpty())
                holder.discountPrice.visibility = View.GONE
            else {
                holder.discountPrice.paintFlags = holder.discountPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                holder.discountPrice.visibility = View.VISIBLE
            }
        } else holder.discountPrice.visibility = View.GONE
        // `Color.parseColor` throws `IllegalArgumentException` on a malformed color string. Only a
        // null color gets the fallback.
        holder.titleCard.setCardBackgroundColor(Color.parseColor(model.color ?: "#EF5661"))
        if (model.description.isNullOrEmpty()) {
            holder.description.visibility = View.GONE
            // `INVISIBLE` rather than `GONE` keeps the divider's space in the row.
            holder.divider.visibility = View.INVISIBLE
        }
        else {
            holder.description.visibility = View.VISIBLE
            holder.divider.visibility = View.VISIBLE
        }

        // Both listeners are set again on every bind, so a recycled holder reports the model it
        // currently shows.
        holder.buyBtn.setSafeClickListener {
            onPlanClicked(model)
        }

        holder.itemView.setOnClickListener {
            onPlanClicked(model)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.layout_of_subscription_plan, parent, false
            )
        )
    }

    /**
     * The plan layout must contain all seven ids, or creating the holder fails on a non-null
     * property.
     */
    inner class MyViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.title)
        var price: TextView = itemView.findViewById(R.id.price)
        var discountPrice: TextView = itemView.findViewById(R.id.discountPrice)
        var buyBtn: SmallSubButton = itemView.findViewById(R.id.buyBtn)
        var description: TextView = itemView.findViewById(R.id.description)
        var divider: View = itemView.findViewById(R.id.divider)
        var titleCard: CardView = itemView.findViewById(R.id.titleCard)
    }
}
