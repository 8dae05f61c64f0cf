/*
 * Wraps a vertical RecyclerView that lists subscription plans, with fixed spacing between items.
 * The adapter is created once during construction, and setData passes each new list straight to
 * it. Plan clicks travel through the adapter's callback to onPlanClicked.
 */
package fennodor.testapp.com.subscriptionmodule.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fennodor.views.VerticalSpaceItemDecoration

import fennodor.testapp.com.subscriptionmodule.R
import fennodor.testapp.com.subscriptionmodule.adapters.AdapterForSubscriptionPlanList
import fennodor.testapp.com.subscriptionmodule.models.SubPlanModel

class PlansView @kotlin.jvm.JvmOverloads constructor(context: Context) :
    FrameLayout(context) {
    var onPlanClicked: ((SubPlanModel) -> Unit)? = null
    private var adapter: AdapterForSubscriptionPlanList? = null

    init {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.plans_view_layout, this, false)
        setupRecyclerView(view)
        addView(view)
    }

    private fun setupRecyclerView(view: View) {
        val recyclerView: RecyclerView = view.findViewById(R.id.recycleList)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The lambda reads onPlanClicked at each click instead of capturing its value now, because
        // the property is still null while init runs; a host that assigns it later is still
        // reached.
        adapter = AdapterForSubscriptionPlanList(context) {
            onPlanClicked?.invoke(it)
        }
        val spaceHeight = context.resources
            .getDimensionPixelOffset(R.dimen.padding_size30)
        recyclerView.addItemDecoration(VerticalSpaceItemDecoration(spaceHeight))
        recyclerView.adapter = adapter
    }

    /**
     * Has no effect if the adapter is missing, though init always creates it before any caller can
     * reach this.
     */
    fun setData(dataList: ArrayList<SubPlanModel>) {
        adapter?.setData(dataList)
    }
}
