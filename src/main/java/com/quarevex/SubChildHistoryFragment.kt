/*
 * Shows one tab of a subscription plan history: a list of plans, with an empty-state view or a
 * remaining-days banner placed in a static container above it. newInstance stores the plan list as
 * JSON and the tab as its enum name in the fragment arguments. onCreateView binds the views,
 * decodes both arguments, fills the list adapter and then adds the static view that applies.
 * bindViews has to run before the other helpers, because they use the lateinit view fields.
 */
package com.quarevex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnonex.MainActivity
import com.fennodor.views.MainButton
import com.fennodor.views.SimpleDividerItemDecoration
import com.soldaria.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import fennodor.testapp.com.subscriptionmodule.SubscriptionConfig
import fennodor.testapp.com.subscriptionmodule.adapters.SubHistoryItemAdapter
import fennodor.testapp.com.subscriptionmodule.enums.SubHistoryTabs
import fennodor.testapp.com.subscriptionmodule.models.SubDayRemainingModel
import fennodor.testapp.com.subscriptionmodule.models.SubPlanModel
import fennodor.testapp.com.subscriptionmodule.views.PlanDayRemainingView

class SubChildHistoryFragment : Fragment() {

    lateinit var staticContainer: FrameLayout
    lateinit var recyclerView: RecyclerView
    /**
     * Replaced by the decoded argument list in onCreateView.
     */
    var planList: ArrayList<SubPlanModel> = ArrayList()
    /**
     * Stays Active until onCreateView reads the tab argument.
     */
    var currentTab: SubHistoryTabs = SubHistoryTabs.Active

    /**
     * The lateinit fields are unset until this runs, and reading them earlier throws.
     */
    fun bindViews(view: View) {
        staticContainer = view.findViewById(R.id.staticViews)
        recyclerView = view.findViewById(R.id.recycleList)
    }

    fun addPlanDayRemainingView() {
        // The banner needs a non-empty list, while showEmptyView runs only for an empty one, so a
        // single onCreateView call adds at most one of the two views.
        if (currentTab == SubHistoryTabs.Active && planList.size > 0) {
            val currentPlan =
                SubscriptionConfig.getCurrentPlan(requireContext()) ?: return
            val dayRemainingView = PlanDayRemainingView(requireContext())
            dayRemainingView.initView(
                SubDayRemainingModel(
                    currentPlan.remainingDays,
                    SubscriptionConfig.userIsInSub(requireContext()),
                    false,
                    currentPlan.reservedDay
                )
            )

            staticContainer.addView(dayRemainingView)
        }
    }

    fun showEmptyView() {
        // Inflated with attachToRoot false, so that it can be configured first and then added to
        // staticContainer at the end.
        val emptyView =
            LayoutInflater.from(requireContext())
                .inflate(R.layout.plus_history_list_empty_layout, staticContainer, false)

        val emptyImage = emptyView.findViewById<ImageView>(R.id.emptyImage)
        val emptyLabel = emptyView.findViewById<TextView>(R.id.emptyLabel)
        val emptyActionButton = emptyView.findViewById<MainButton>(R.id.emptyActionButton)
        // Every tab fills the shared label template with its own tab title. Only the Active tab
        // shows the action button.
        when (currentTab) {
            SubHistoryTabs.Active -> {
                emptyImage.setImageResource(R.drawable.fidiplus_empty_active)
                emptyLabel.text =
                    String.format(
                        getString(R.string.plusHistoryEmptyList),
                        getString(R.string.plusActiveTabTitle)
                    )

                emptyActionButton.visibility = View.VISIBLE
                emptyActionButton.setOnClickListener {
                    (activity as MainActivity).showSubPurchasePage(this.javaClass.simpleName)
                }
            }
            SubHistoryTabs.Done -> {
                emptyImage.setImageResource(R.drawable.fidiplus_empty_finish)
                emptyLabel.text =
                    String.format(
                        getString(R.string.plusHistoryEmptyList),
                        getString(R.string.plusDoneTabTitle)
                    )
            }
            SubHistoryTabs.Reserved -> {
                emptyImage.setImageResource(R.drawable.fidiplus_empty_reserve)
                emptyLabel.text =
                    String.format(
                        getString(R.string.plusHistoryEmptyList),
                        getString(R.string.plusReservedTabTitle)
                    )
            }
        }

        staticContainer.addView(emptyView)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_plus_history_child, container, false)

        bindViews(root)

        val gson = Gson()
        // newInstance always writes a JSON array, such as "[]" for a null list, so this decodes to
        // an empty list rather than failing.
        planList = gson.fromJson(
            arguments?.getString("planList"),
            object : TypeToken<ArrayList<SubPlanModel>>() {}.type
        )
        // valueOf reverses the name stored by newInstance. A missing key falls back to Active.
        currentTab = SubHistoryTabs.valueOf(
            arguments?.getString("currentTab") ?: SubHistoryTabs.Active.name
        )
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.addItemDecoration(SimpleDividerItemDecoration(requireContext()))
        // The adapter gets the tab along with the list.
        val adapter = SubHistoryItemAdapter(requireContext(), currentTab)

        adapter.setData(planList)
        recyclerView.adapter = adapter

        // For example, an empty Done tab gets only the empty view, and the banner check that
        // follows adds nothing.
        if (planList.isEmpty()) {
            showEmptyView()
        }

        addPlanDayRemainingView()

        return root
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
        fun newInstance(
            planList: ArrayList<SubPlanModel>?,
            currentTab: SubHistoryTabs
        ): SubChildHistoryFragment {
            val fragment = SubChildHistoryFragment()
            val args = Bundle()
            // A null list is stored as "[]", so the argument always holds a JSON array.
            args.putString("planList", Gson().toJson(planList ?: arrayListOf<SubPlanModel>()))
            // The enum name is stored so that onCreateView can rebuild the tab with valueOf.
            args.putString("currentTab", currentTab.name)
            fragment.arguments = args
            return fragment
        }
    }
}
