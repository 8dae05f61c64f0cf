/*
 * Shows the result screen after a subscription payment. newInstance stores the plan as JSON and a
 * currency flag in the arguments, and onCreateViewBase reads them back with the same keys. The
 * plan is shown in a single-list RecyclerView through the basket plan adapter. The return button
 * asks the host MainActivity to close the subscription payment pages.
 */
package com.quarevex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnonex.MainActivity
import com.fennodor.superClasses.BaseFragment
import com.fennodor.views.MainButton
import com.fennodor.views.SimpleDividerItemDecoration
import com.soldaria.R
import com.google.gson.Gson
import fennodor.testapp.com.subscriptionmodule.adapters.AdapterForBasketSubscriptionPlanList
import fennodor.testapp.com.subscriptionmodule.models.SubPlanModel

class SubSuccessPaymentFragment : BaseFragment() {

    var adapter: AdapterForBasketSubscriptionPlanList? = null
    var returnButton : MainButton? = null
    var plan: SubPlanModel? = null
    var isRialCurrency = true
    override fun getFragmentLayout(): Int {
        return R.layout.fragment_sub_payment_result
    }

    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        val gson = Gson()
        val bundle = getArguments()
        // If there are no arguments or no "plan" entry, Gson is given a null string and returns
        // null, so plan can be null when it reaches the adapter.
        plan = gson.fromJson(bundle?.getString("plan"), SubPlanModel::class.java)
        // The field starts as true, but it ends up false when there are no arguments or when
        // "isRial" is missing, because getBoolean defaults to false.
        isRialCurrency = bundle != null && bundle.getBoolean("isRial")

        view.findViewById<TextView>(R.id.titleOfFragment).text =
            resources.getString(R.string.plusBasketTitle)
        val recyclerView: RecyclerView = view.findViewById(R.id.plan)
        recyclerView.setLayoutManager(LinearLayoutManager(getContext()))
        recyclerView.setNestedScrollingEnabled(false)
        recyclerView.addItemDecoration(
            SimpleDividerItemDecoration(requireContext())
        )
        adapter = AdapterForBasketSubscriptionPlanList(requireActivity(), plan, false)

        // INVISIBLE rather than GONE keeps the back icon's space in the toolbar, so the title does
        // not shift.
        view.findViewById<View>(R.id.backToolbar).visibility = View.INVISIBLE
        returnButton = view.findViewById<MainButton>(R.id.returnButton )
        // The cast assumes the host activity is MainActivity; any other host throws
        // ClassCastException on click.
        returnButton?.setSafeClickListener {
            (getActivity() as MainActivity).removeSubPaymentPages()
        }

        recyclerView.adapter = adapter

        // The currency flag is applied after the adapter is attached, so the adapter renders
        // prices in the chosen currency.
        adapter?.changeCurrency(isRialCurrency)




    }

    override fun configViewModel() {

    }

    override fun getScreenNameForAnalytics(): String {
        return ""
    }

    companion object {
        fun newInstance(
            subPlanModel: SubPlanModel,
            isRial: Boolean
        ): SubSuccessPaymentFragment {
            val subSuccessPaymentFragment = SubSuccessPaymentFragment()
            val bundle = Bundle()
            // A Bundle cannot hold the model directly, so it is stored as a JSON string and parsed
            // back with Gson in onCreateViewBase.
            bundle.putString("plan", Gson().toJson(subPlanModel))
            bundle.putBoolean("isRial", isRial)
            subSuccessPaymentFragment.arguments = bundle
            return subSuccessPaymentFragment
        }
    }
}
