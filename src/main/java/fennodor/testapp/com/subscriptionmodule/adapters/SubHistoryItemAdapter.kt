/*
 * Shows a subscription plan history list where every row uses the layout picked for the tab given
 * to the constructor. The screen hands over a list through setData, which redraws all rows.
 * onCreateViewHolder inflates the layout for the mode, and MyViewHolder finds its text views once.
 * onBindViewHolder then fills them with the plan's title, prices, dates and discount, with digits
 * shown in Persian form. Only the first row shows the warning view.
 */
package fennodor.testapp.com.subscriptionmodule.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fennodor.helpers.PersianClass

import fennodor.testapp.com.subscriptionmodule.R
import fennodor.testapp.com.subscriptionmodule.enums.SubHistoryTabs
import fennodor.testapp.com.subscriptionmodule.models.SubPlanModel

class SubHistoryItemAdapter(private val context: Context, private val mode: SubHistoryTabs) :
    RecyclerView.Adapter<SubHistoryItemAdapter.MyViewHolder>() {
    /**
     * setData stores the caller's list object itself, not a copy, so changing that list elsewhere
     * changes what this adapter binds.
     */
    private var subscriptionPlanList: ArrayList<SubPlanModel> = arrayListOf()

    private fun toFarsiNumbers(text: String?) = PersianClass.farsiNumbers(text)
    /**
     * Maps each tab to its row layout; onCreateViewHolder reads this every time it inflates a row.
     */
    val getItemLayoutId: Int get() {

        return when(mode){
            SubHistoryTabs.Active  -> R.layout.plus_history_child_list_active_item
            SubHistoryTabs.Reserved  -> R.layout.plus_history_child_list_reserved_item
            SubHistoryTabs.Done -> R.layout.plus_history_child_list_dene_item
        }

    }
    fun getItem(position: Int): SubPlanModel{
        return subscriptionPlanList[position]
    }
    override fun getItemCount(): Int {
        return subscriptionPlanList.size
    }
     fun setData(subscriptionPlanList: ArrayList<SubPlanModel>){
         this.subscriptionPlanList = subscriptionPlanList
         // The whole list may be swapped, so every row is refreshed rather than only changed ones.
         notifyDataSetChanged()
     }
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val subscriptionPlan = subscriptionPlanList[position]

        holder.title.text = subscriptionPlan.title
        holder.price.text = PersianClass.getPriceFormatWithoutToman(subscriptionPlan.price)
        holder.discountPrice.text = PersianClass.getPriceFormatWithoutToman(subscriptionPlan.discountPrice)
        holder.startDate.text = toFarsiNumbers(subscriptionPlan.shamsiStartDate)
        holder.endDate.text = toFarsiNumbers(subscriptionPlan.shamsiEndDate)
        // The off percent is put into the offPercentFormat string resource first, then its digits
        // are converted.
        holder.offPercent.text = toFarsiNumbers(String.format(context.getString(R.string.offPercentFormat, subscriptionPlan.offPercent)))
        // Both branches are needed because holders are reused: a holder last bound at position 0
        // would otherwise keep its warning visible in a later row.
        if (position == 0){
            holder.warning?.visibility = View.VISIBLE
        }else{
            holder.warning?.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val v = LayoutInflater.from(context).inflate(getItemLayoutId,parent,false)
         return MyViewHolder(v)
    }
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.title)
        /**
         * Nullable because a layout may have no warning view; findViewById then gives null and the
         * safe calls in binding skip it.
         */
        var warning: TextView? = itemView.findViewById(R.id.warning)
        var startDate: TextView = itemView.findViewById(R.id.startDate)
        var endDate: TextView = itemView.findViewById(R.id.endDate)
        var offPercent: TextView = itemView.findViewById(R.id.offPercent)
        var price: TextView = itemView.findViewById(R.id.price)
        var discountPrice: TextView = itemView.findViewById(R.id.discountPrice)
    }
}
