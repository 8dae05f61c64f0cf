/*
 * Shows the subscription plans returned by the server above a flex page, and opens a basket for
 * the plan the user picks. onCreateViewBase binds the views, marks the flex wrapper active,
 * requests the plans with the optional actionModel and logs a package-viewed analytics event. The
 * result comes back through planList to onPlanListResult. On success, showPlans adds a PlansView
 * header and then loads the flex page; otherwise only a failure toast appears and no flex page is
 * loaded. The wrapper's active flag is set true when the view is created and false in
 * onDestroyView.
 */
package com.quarevex

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welnonex.MainActivity
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentPagesTemplateMapper
import com.melsaVik.componentFlexViews.componentFlexCore.FlexComponentWrapperView
import com.enums.FlexLoadingMode
import com.galtemex.analyticsmodule.AnalyticService
import com.galtemex.analyticsmodule.events.FidiPlusPackage
import com.fennodor.AnalyticEventName
import com.fennodor.interfaces.VMResource
import com.fennodor.interfaces.VMStatus
import com.fennodor.models.ActionHandleModel
import com.soldaria.R
import com.google.android.material.appbar.AppBarLayout
import com.dorririx.FragmentCentralManger
import com.melleRio.PlusPurchaseViewModel

import dagger.hilt.android.AndroidEntryPoint

import fennodor.testapp.com.subscriptionmodule.SubscriptionConfig
import fennodor.testapp.com.subscriptionmodule.models.SubPlanModel
import fennodor.testapp.com.subscriptionmodule.views.PlansView

import javax.inject.Inject

@AndroidEntryPoint
class SubPurchaseFragment : Hilt_SubPurchaseFragment() {

    @Inject
    lateinit var analyticService: AnalyticService

    /**
     * Optional input for both the plan request and the flex page; it is set only by
     * newInstance(action) and stays null otherwise.
     */
    private var actionModel: ActionHandleModel? = null
    private var viewModel: PlusPurchaseViewModel? = null
    private var flexWrapper: FlexComponentWrapperView? = null
   companion object {
        fun newInstance(
            action: ActionHandleModel?
        ): SubPurchaseFragment {
            val fragment = SubPurchaseFragment()
            fragment.actionModel = action
            return fragment
        }
        fun newInstance(): SubPurchaseFragment {
            val fragment = SubPurchaseFragment()
            return fragment
        }
    }

    private fun onPlanListResult(result: VMResource<*>) {
        // A SUCCESS status and non-null data are both required; any other status, or success with
        // null data, ends in the general failure toast.
        if (result.status === VMStatus.SUCCESS && result.data != null) {
            // Generics are erased at runtime, so this cast checks only that the data is an
            // ArrayList, not the type of its elements.
            @Suppress("UNCHECKED_CAST")
            showPlans(result.data as ArrayList<SubPlanModel>?)
        } else {
            showFailToast(R.string.generalFailMessage)
        }

    }

    override fun configViewModel() {
        viewModel = ViewModelProvider(this).get(PlusPurchaseViewModel::class.java)
        viewModel?.planList?.observe(viewLifecycleOwner) { result: VMResource<*> ->
            onPlanListResult(result)
        }
    }


    override fun getFragmentLayout(): Int {
        return R.layout.fragment_plus_purchase
    }

    override fun getScreenNameForAnalytics(): String {
        return AnalyticEventName.PlusPurchasePageOpen.name
    }

    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {

        bindViews(view)
        setFlexParentActive(true)
        // fetchPlans does nothing while viewModel is null, so configViewModel has to have run
        // before this point.
        fetchPlans()

        // First-time users are logged as New_Subscription, everyone else as Reserve.
        var packageEvent = FidiPlusPackage.New_Subscription
        if (!SubscriptionConfig.userIsFirstTime(requireContext())) {
            packageEvent = FidiPlusPackage.Reserve
        }
        analyticService.sendFidiPlusPackagesViewedEvent(packageEvent)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the setFlexParentActive(true) made in onCreateViewBase.
        setFlexParentActive(false)

    }

    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()
    }


    /**
     * load the flex page of plan purchase below the plans header
     */
    private fun loadFlexPage() {
        // Does nothing until bindViews has found the wrapper; the page key and the actionModel
        // input select the content, loaded with FlexLoadingMode.Center.
        if (flexWrapper != null)
            flexWrapper!!.dataSetup(
                ComponentPagesTemplateMapper.SUB_PLAN_PURCHASE_KEY_PAGE,
                actionModel?.input,
                null,
                null,
                FlexLoadingMode.Center
            )
    }

    private fun showPlans(planList: ArrayList<SubPlanModel>?) {

        // The header is added before loadFlexPage runs, so the plans come first; a null list
        // becomes an empty one.
        if (flexWrapper != null) {
            val plansView = PlansView(requireContext())
            plansView.setData(planList ?: ArrayList())
            // Picking a plan opens SubscriptionBasketFragment for that plan through
            // FragmentCentralManger.replaceFragment.
            plansView.onPlanClicked = { planModel: SubPlanModel ->
                val f = SubscriptionBasketFragment.newInstance(planModel)
                FragmentCentralManger(requireContext()).replaceFragment(f)
            }
            flexWrapper!!.addViewHeader(plansView)
        }
        loadFlexPage()
    }

    private fun fetchPlans() {
        viewModel?.fetchListFromServer(actionModel)

    }

    private fun setFlexParentActive(active: Boolean) {
        if (flexWrapper != null)
            flexWrapper!!.parentIsActive = active
    }

    private fun bindViews(view: View) {

        val mAppBarLayout = view.findViewById<AppBarLayout>(R.id.mainAppBar)
        flexWrapper = view.findViewById<FlexComponentWrapperView>(R.id.flexWrapperView)
        val swipe = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshView)
        setSwipeRefreshView(swipe)
        //toolbar
        val title = view.findViewById<TextView>(R.id.titleOfFragment)
        title.text = getString(R.string.plus_purchase_page_label)
        val back = view.findViewById<View>(R.id.backToolbar)
        back.setOnClickListener { view: View-> onBackClicked(view) }

    }

    private fun onBackClicked(view: View) {
        (activity as MainActivity).onBackPressed()
    }

}
