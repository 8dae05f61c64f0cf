/*
 * Shows a single subscription plan as a one-row RecyclerView. The `isInBasket` flag, fixed at
 * construction, picks either the basket layout or the bought-plan layout. `onBindViewHolder` fills
 * the title, the price, a struck-through discount price and the currency label from `plan` and
 * `isRialPrice`. `changeCurrency` flips `isRialPrice` and rebinds the row. Assigning `plan`
 * directly does not trigger a rebind.
 */
package fennodor.testapp.com.subscriptionmodule.adapters

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fennodor.helpers.PersianClass

import fennodor.testapp.com.subscriptionmodule.R
import fennodor.testapp.com.subscriptionmodule.models.SubPlanModel

class AdapterForBasketSubscriptionPlanList(
    val context: Context,
    var plan: SubPlanModel?,
    val isInBasket: Boolean = true
) : RecyclerView.Adapter<AdapterForBasketSubscriptionPlanList.MyViewHolder>() {
    /**
     * Starts true, so the rial price and toman label are shown until `changeCurrency(false)` is
     * called.
     */
    var isRialPrice = true

    /**
     * Change the currency
     *
     * @param rial - true if price is Irr, false if price is in Usd
     */
    fun changeCurrency(rial: Boolean) {
        isRialPrice = rial
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // With no plan the row stays as inflated, because `getItemCount` still reports one row.
        if (plan == null) return
        holder.title.text = plan!!.title
        // In USD mode a null `priceUSD` makes the text null, which a TextView shows as empty.
        holder.price.text = if (isRialPrice)
            PersianClass.getPriceFormatWithoutToman(plan!!.price)
        else
            plan!!.priceUSD?.toString()
        holder.discountPrice.text = PersianClass.getPriceFormatWithoutToman(plan!!.discountPrice)
        // A null discount is treated as "0" and hidden. The inner check therefore only catches "".
        // So "0" and "" are hidden, while "120000" is shown struck through.
        if ((plan!!.discountPrice ?: "0") != "0") {
            if (plan!!.discountPrice.isNullOrEmpty())
                holder.discountPrice.visibility = View.GONE
            else {
                // The flag is OR-ed in so the paint flags the TextView already has are kept.
                holder.discountPrice.paintFlags = holder.discountPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                holder.discountPrice.visibility = View.VISIBLE
            }
        } else holder.discountPrice.visibility = View.GONE

        // The label follows the same flag as the price, so both always switch currency together.
        holder.priceLabel.text = if (isRialPrice) context.getString(R.string.tomanLabel) else context.getString(R.string.dollarLabel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // `viewType` is ignored, and the layout depends only on `isInBasket`.
        val layout = if (isInBasket)
            R.layout.layout_of_subscription_plan_basket
        else
            R.layout.layout_of_plan_bought

        return MyViewHolder(
            LayoutInflater.from(context).inflate(
                layout,
                parent,
                false
            )
        )
    }

    override fun getItemCount() = 1

    /**
     * Both layouts must define all five ids, since a missing view fails the non-null properties
     * when the holder is created.
     */
    inner class MyViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.title)
        var price: TextView = itemView.findViewById(R.id.price)
        var discountPrice: TextView = itemView.findViewById(R.id.discountPrice)
        var planLimitation: TextView = itemView.findViewById(R.id.planLimitation)
        var priceLabel: TextView = itemView.findViewById(R.id.priceLabel)
    }
}
