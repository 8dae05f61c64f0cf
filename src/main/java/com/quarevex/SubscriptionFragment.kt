/*
 * Runs the subscription tab, which loads a server-driven page into FlexComponentWrapperView. Which
 * page loads depends on the user's subscription state, and the header views change with it:
 * profile badge, sticky purchase button, status view. Every reload path first cancels the pending
 * request and resets the wrapper, then either loads the page or shows an offline view with a
 * retry. The refresh receiver is registered in onResume and unregistered in onPause, so
 * deactivation broadcasts reload the page only while the fragment is resumed. A subscription
 * change clears all wrapper caches before reloading.
 */
package com.quarevex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import com.welnonex.MainActivity
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentPagesTemplateMapper
import com.melsaVik.componentFlexViews.componentFlexCore.FlexComponentWrapperView
import com.enums.FlexLoadingMode
import com.galtemex.analyticsmodule.AnalyticService
import com.galtemex.analyticsmodule.events.FidiPlusStatus
import com.fennodor.helpers.PersianClass
import com.fennodor.helpers.StaticMethods
import com.fennodor.helpers.UserInfoManager
import com.fennodor.models.ActionHandleModel
import com.soldaria.R
import com.google.android.material.appbar.AppBarLayout
import com.dorririx.FragmentCentralManger
import com.dorririx.OfflineView
import com.dorririx.ProductConverter
import com.ixritix.LocalBooksRepository
import dagger.hilt.android.AndroidEntryPoint
import fennodor.bookModule.model.HoldBook
import fennodor.bookModule.repositories.BasketRepository
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.fidiboxmodule.FidiboxKeyMapper
import fennodor.testapp.com.subscriptionmodule.SubscriptionConfig
import fennodor.testapp.com.subscriptionmodule.helpers.SubPlanDescriptionTooltip
import fennodor.testapp.com.subscriptionmodule.interfaces.PlanLimitationViewCallback
import fennodor.testapp.com.subscriptionmodule.models.PlanTooltip
import fennodor.testapp.com.subscriptionmodule.views.StickySubButton
import fennodor.testapp.com.subscriptionmodule.views.SubStatusView
import javax.inject.Inject

@AndroidEntryPoint
class SubscriptionFragment : Hilt_SubscriptionFragment(), PlanLimitationViewCallback {

    /**
     * Injected by Hilt before onCreateViewBase runs, so loadSubscriptionPage can use it.
     */
    @Inject
    lateinit var analyticService: AnalyticService
    /**
     * Set only through newInstance(action). Its input serves as the cache key and is also passed
     * to dataSetup.
     */
    var actionModel: ActionHandleModel? = null

    var apiClient: APIClient? = null
    var flexWrapper: FlexComponentWrapperView? = null
    var appBar: AppBarLayout? = null
    var plusBadge: ImageView? = null
    var stickyButton: StickySubButton? = null

    /**
     * Reloads the page when a PLUS_DEACTIVATE_NOTIFY broadcast arrives, as long as
     * manageReceiver(true) has registered it.
     */
    val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            reloadContent()
        }
    }

    /**
     * The !! throws if the fragment is no longer attached to an activity.
     */
    fun onProfileClick(view: View) {
        (activity as MainActivity?)!!.showProfile()
    }

    fun onSubPurchaseClick(view: View) {
        (activity as MainActivity).showSubPurchasePage(javaClass.simpleName)
    }

    /**
     * Converts the count to Persian digits. The badge is shown for null or any non-zero value, and
     * hidden only for 0. For example, 3 is shown and 0 is hidden.
     */
    fun updateBasketCount(basketCount: TextView, count: Int?) {
        basketCount.text = PersianClass.farsiNumbers(count)

        if (count == null || count != 0) {
            basketCount.visibility = View.VISIBLE
        } else
            basketCount.visibility = View.GONE
    }


    fun onBasketClick(view: View?) {
        (activity as MainActivity?)!!.showBasketFromNav()
    }

    override fun showTooltip(tooltip: PlanTooltip) {
        showPlanTooltip(tooltip)
    }

    /**
     * The tooltip is tied to viewLifecycleOwner and placed below the tapped anchor view.
     */
    fun showPlanTooltip(tooltip: PlanTooltip) {
        val descriptionDialog = SubPlanDescriptionTooltip(tooltip.title,tooltip.text).create(requireContext(),viewLifecycleOwner)
        descriptionDialog.showAlignBottom(tooltip.anchorView)
    }

    /**
     * Tapping the tab again scrolls the content to the top and expands the app bar with animation.
     */
    override fun reselectedThis() {
        flexWrapper?.scrollToTop()
        appBar?.setExpanded(true, true)
    }

    fun loadData() {
        // The network is checked only here and in onSwipeRefresh; reloadPage loads without
        // checking.
        if (StaticMethods.isNetworkAvailable(requireContext(), false)) loadSubscriptionPage() else showOfflineView()
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_sub_page
    }

    /**
     * First-time users get the sticky purchase button and no header. Other users lose the button;
     * logged-in users get a fresh SubStatusView header, and logged-out users get no header.
     */
    fun updateSubscriptionViews() {
        plusBadge?.visibility = if (SubscriptionConfig.isUserHasSub(requireContext())) View.VISIBLE else View.GONE

        if (SubscriptionConfig.userIsFirstTime(requireContext())) {
            stickyButton?.visibility = View.VISIBLE
            // Padding is applied after the next layout pass, so the content starts below the
            // sticky button.
            setHeaderPadding(true)
            flexWrapper?.clearViewHeader()
        } else {
            stickyButton?.visibility = View.GONE
            setHeaderPadding(false)

            if (UserInfoManager.userIsLogin(requireContext())) {
                flexWrapper?.let { wrapper ->
                    val statusView = SubStatusView(requireContext())
                    statusView.limitationCallback = this
                    // subscriptionBooks queries local storage again on every read.
                    statusView.subProducts = ProductConverter.getSimpleProductList(subscriptionBooks)
                    statusView.initView(SubscriptionConfig.isUserHasSub(requireContext()), SubscriptionConfig.getCurrentPlan(requireContext()))
                    wrapper.addViewHeader(statusView)
                }
            } else {
                flexWrapper?.clearViewHeader()
            }
        }
    }

    override fun onPlanPurchaseClicked() {
        (activity as MainActivity).showSubPurchasePage(javaClass.simpleName)
    }

    override fun onLibraryCardClicked() {
        (activity as MainActivity).showSubLibrary(javaClass.simpleName)
    }

    /**
     * Used at the start of every reload so a previous request cannot fill the view after it is
     * reset.
     */
    fun cancelAndReset() {
        apiClient?.cancelRequest()
        flexWrapper?.resetView()
    }


    val subscriptionBooks: ArrayList<HoldBook>
        get() = LocalBooksRepository(requireContext()).getAllMySubscriptionBooks(0)

    fun setParentActive(isActive: Boolean) {
        flexWrapper?.parentIsActive = isActive
    }


    fun initViews(view: View) {
        appBar = view.findViewById(R.id.mainAppBar)
        stickyButton = view.findViewById(R.id.stickyPlusButton)
        flexWrapper = view.findViewById(R.id.flexWrapperView)
        setSwipeRefreshView(view.findViewById(R.id.swipeRefreshView))

        view.findViewById<TextView>(R.id.titleOfFragment).text = getString(R.string.plus_page_label)
        view.findViewById<View>(R.id.profileActionToolbar).setOnClickListener { onProfileClick(it) }
        plusBadge = view.findViewById(R.id.profilePlusBadge)
        updateSubscriptionViews()
        stickyButton?.setOnClickListener { onSubPurchaseClick(it) }
        val basketCount = view.findViewById<View>(R.id.basketCount) as TextView
        // The observer is bound to the view lifecycle, so basket updates stop once the view is
        // destroyed.
        BasketRepository.basketCount.observe(viewLifecycleOwner) { integer -> updateBasketCount(basketCount, integer) }
        view.findViewById<View>(R.id.basket).setOnClickListener { onBasketClick(it) }
    }

    /**
     * Must be called in matching pairs. Unregistering a receiver that is not registered throws
     * IllegalArgumentException, which is why registration follows onResume and removal follows
     * onPause.
     */
    fun manageReceiver(register: Boolean) {
        if (register) {
            context?.registerReceiver(refreshReceiver, IntentFilter(FidiboxKeyMapper.PLUS_DEACTIVATE_NOTIFY))
        } else {
            context?.unregisterReceiver(refreshReceiver)
        }
    }

    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        FragmentCentralManger(requireContext())
        initViews(view)
        // Stays true while the view exists; onDestroyView sets it back to false.
        setParentActive(true)
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        setParentActive(false)
    }

    override fun onPause() {
        manageReceiver(false)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        manageReceiver(true)
    }

    override fun onUserSubscriptionChanged() {
        super.onUserSubscriptionChanged()
        // Clearing every cache makes the reload fetch the page for the new state instead of a
        // cached page for the old one.
        clearCacheAndReload()
        updateSubscriptionViews()
    }

    /**
     * Only the cache entry keyed by the action input is cleaned, or the "" entry when there is no
     * action.
     */
    override fun onSwipeRefresh() {
        if (StaticMethods.isNetworkAvailable(requireContext(), false)) {
            flexWrapper?.cleanCache(actionModel?.input?.toString() ?: "")
            reloadPage()
        } else {
            showOfflineView()
        }
    }

    fun reloadContent() {
        cancelAndReset()
        loadData()
    }

    fun showOfflineView() {
        cancelAndReset()
        // The offline view is added as a scrollable header. Its retry calls reloadContent, which
        // checks the network again.
        flexWrapper?.let { wrapper ->
            wrapper.addScrollableHeader(OfflineView(requireContext(), object : OfflineView.OnRefreshClickInterface {
                override fun clicked() {
                    reloadContent()
                }
            }))
        }
    }

    /**
     * Skips the network check; callers handle connectivity themselves.
     */
    fun reloadPage() {
        cancelAndReset()
        loadSubscriptionPage()
    }

    fun clearCacheAndReload() {
        flexWrapper?.cleanAllCache()
        reloadPage()
    }

    /**
     * The first matching state wins: active, then expired, then first-time. Any other user falls
     * back to the new-user page and is reported as InActive, the same as a first-time user.
     */
    fun loadSubscriptionPage() {
        val componentsKey: String
        when {
            SubscriptionConfig.userIsInSub(requireContext()) -> {
                analyticService.sendFidiPlusSeenEvent(FidiPlusStatus.Active)
                componentsKey = ComponentPagesTemplateMapper.SUBSCRIPTION_ACTIVE_KEY_PAGE
            }
            SubscriptionConfig.userIsExpire(requireContext()) -> {
                analyticService.sendFidiPlusSeenEvent(FidiPlusStatus.Expired)
                componentsKey = ComponentPagesTemplateMapper.SUBSCRIPTION_EXPIRE_KEY_PAGE
            }
            SubscriptionConfig.userIsFirstTime(requireContext()) -> {
                analyticService.sendFidiPlusSeenEvent(FidiPlusStatus.InActive)
                componentsKey = ComponentPagesTemplateMapper.SUBSCRIPTION_NEW_KEY_PAGE
            }
            else -> {
                analyticService.sendFidiPlusSeenEvent(FidiPlusStatus.InActive)
                componentsKey = ComponentPagesTemplateMapper.SUBSCRIPTION_NEW_KEY_PAGE
            }
        }

        // Caches under the action input's string when one exists, otherwise under the page key.
        // For example, with no action, an active subscriber caches under
        // SUBSCRIPTION_ACTIVE_KEY_PAGE.
        flexWrapper?.setCacheEnable(actionModel?.input?.toString() ?: componentsKey)
        flexWrapper?.dataSetup(componentsKey, actionModel?.input, null, null, FlexLoadingMode.Center)
    }

    fun setHeaderPadding(addPadding: Boolean) {

        // The button's height is known only after layout. The listener therefore waits for the
        // next global layout and removes itself first, so it runs once per call.
        stickyButton?.viewTreeObserver?.let {
            it.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                @Suppress("DEPRECATION")
                override fun onGlobalLayout() {

                    stickyButton?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    val buttonHeight = stickyButton?.measuredHeight ?: 0
                    val extraPadding = stickyButton?.paddingTop ?: 0

                    flexWrapper?.let {
                        // Only the top padding changes: it becomes the button's measured height
                        // when addPadding is true, or 0 when it is false. The other sides are
                        // kept.
                        it.setPadding(it.paddingLeft,
                            if (addPadding) buttonHeight else 0,
                            it.paddingRight, it.paddingBottom)
                    }
                }
            })
        }
    }

    companion object {
        /**
         * The action is held in a field rather than in the arguments, so it is not restored if the
         * system recreates the fragment.
         */
        fun newInstance(action: ActionHandleModel?): SubscriptionFragment {
            val fragment = SubscriptionFragment()
            fragment.actionModel = action
            return fragment
        }

        fun newInstance(): SubscriptionFragment {
            return SubscriptionFragment()
        }
    }

    override fun configViewModel() {

    }

    override fun getScreenNameForAnalytics(): String {
        return ""
    }
}
