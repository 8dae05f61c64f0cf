/*
 * Shows a flex-component page whose content key comes from an ActionHandleModel passed as JSON in
 * the arguments and parsed lazily on first use. View creation runs initViews, marks the flex view
 * as active and then calls loadContent, which checks the network and either loads flex data or
 * shows an offline view. Every reload path starts with resetContent, which cancels the pending
 * request and clears both the offline container and the flex view. The paths differ in which
 * caches they clear: swipe refresh clears one page key, while refreshAll clears them all. Two
 * broadcast receivers are registered in onResume and unregistered in onPause, and they trigger
 * refreshAll or reloadPage. The toolbar also shows a basket count, a profile subscription badge
 * and a QR-scanner entry.
 */
package com.quarevex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.welnonex.MainActivity
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentPagesTemplateMapper
import com.melsaVik.componentFlexViews.componentFlexCore.FlexComponentWrapperView
import com.enums.FlexLoadingMode
import com.fennodor.FidiboxCheckerMode
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.KeyMapper
import com.fennodor.helpers.PersianClass
import com.fennodor.helpers.StaticMethods
import com.fennodor.models.ActionHandleModel
import com.fennodor.superClasses.BaseFragment
import com.soldaria.R
import com.google.android.material.appbar.AppBarLayout
import com.dorririx.FragmentCentralManger
import com.dorririx.OfflineView

import fennodor.bookModule.repositories.BasketRepository
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.fidiboxmodule.FidiboxKeyMapper
import fennodor.com.fidiboxmodule.QRActivity
import fennodor.testapp.com.subscriptionmodule.SubscriptionConfig

class SpecialPageFragment : BaseFragment() {

    /*  views  */
    lateinit var offlineContainer: FrameLayout
    /**
     * Taken from a separately inflated home_fidibox_layout, not from the fragment's own view.
     */
    var timeView: TextView? = null
    var flexWrapperView: FlexComponentWrapperView? = null
    var appBarLayout: AppBarLayout? = null
    var profileBadge: ImageView? = null

    /*  models  */
    val action: ActionHandleModel? by lazy { Gson().fromJson(arguments?.getString("action"), ActionHandleModel::class.java) }
    /**
     * Cancelled in resetContent whenever it is set.
     */
    var apiClient: APIClient? = null

    /*  receivers  */
    val refreshReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshAll()
        }
    }
    /**
     * Fired for PLUS_DEACTIVATE_NOTIFY and reloads without clearing any cache.
     */
    val plusDeactivateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            reloadPage()
        }
    }

    /* - Onclick listeners - */
    private fun openQrScanner(view: View) {
        val intent = Intent(activity, QRActivity::class.java)
        // Started through the activity, so the result with REQ_CODE_QR goes to the activity's
        // onActivityResult, not to this fragment.
        activity?.startActivityForResult(intent, MainActivity.REQ_CODE_QR)
    }

    private fun updateBasketCount(basketCount: TextView, count: Int?) {
        (basketCount).text = (PersianClass.farsiNumbers(count))
        // Hides only on an exact zero; a null count leaves the badge visible.
        if (count == 0) {
            basketCount.visibility = View.GONE
        } else {
            basketCount.visibility = View.VISIBLE

        }
    }

    private fun onProfileClicked(view: View) {
        (activity as MainActivity?)!!.showProfile()
    }

    private fun onBasketClicked(view: View) {
        (activity as MainActivity?)!!.showBasketFromNav()
    }

    /**
     * Calls requireContext, so it must run only while attached; it runs from initViews and on
     * subscription changes.
     */
    fun updateSubscriptionBadge() {
        val ctx = requireContext()
        if (SubscriptionConfig.isUserHasSub(ctx)) {
            profileBadge?.visibility = View.VISIBLE
        } else {
            profileBadge?.visibility = View.GONE
        }
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_special_page
    }

    fun resetContent() {
        apiClient?.cancelRequest()
        offlineContainer.removeAllViews()
        flexWrapperView?.resetView()
    }

    /**
     * Set to true when the view is created and back to false in onDestroyView.
     */
    fun setParentActive(isActive: Boolean) {
        if (flexWrapperView != null)
            flexWrapperView!!.parentIsActive = isActive
    }

    fun initViews(view: View) {
        appBarLayout = view.findViewById(R.id.mainAppBar)
        flexWrapperView = view.findViewById(R.id.flexWrapperView)
        setSwipeRefreshView(view.findViewById(R.id.swipeRefreshView))
        offlineContainer = view.findViewById(R.id.offlineContainer)


        //  start fidibox
        val fidiboxContainer: FrameLayout = view.findViewById(R.id.fidiboxContainer)
        val title: TextView = view.findViewById(R.id.titleOfFragment)
        title.text = getString(R.string.specialNavItemLabel)
        val context: Context? = context
        val viewMode: View =
            LayoutInflater.from(context).inflate(R.layout.home_fidibox_layout, null, false)
        val fidiboxArea: RelativeLayout = viewMode.findViewById(R.id.fidiboxArea)
        timeView = viewMode.findViewById(R.id.time)
        timeView!!.typeface = FontHelper.mainFont(context)
        fidiboxArea.setOnClickListener { openQrScanner(it) }
        if (FidiboxCheckerMode.getIsBoxMode(activity)) {
            setBoxMode(true)
        } else {
            setBoxMode(false)
        }

        profileBadge = view.findViewById(R.id.profilePlusBadge)
        updateSubscriptionBadge()

        val basketCount: TextView = view.findViewById(R.id.basketCount)
        BasketRepository.basketCount.observe(
            viewLifecycleOwner
        ) { count -> updateBasketCount(basketCount, count) }
        view.findViewById<View>(R.id.profileActionToolbar).setOnClickListener { onProfileClicked(it) }
        view.findViewById<View>(R.id.basket).setOnClickListener { onBasketClicked(it) }
    }

    /**
     * onResume and onPause keep each unregister paired with an earlier register; Android throws
     * IllegalArgumentException when unregistering a receiver that is not registered.
     */
    fun manageReceiver(register: Boolean) {
        if (register) {
            context?.registerReceiver(plusDeactivateReceiver, IntentFilter(FidiboxKeyMapper.PLUS_DEACTIVATE_NOTIFY))
            context?.registerReceiver(refreshReceiver, IntentFilter(KeyMapper.SPECIAL_PAGE_REFRESH_KEY))
        } else {
            context?.unregisterReceiver(plusDeactivateReceiver)
            context?.unregisterReceiver(refreshReceiver)
        }
    }

    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        FragmentCentralManger(requireContext())
        initViews(view)
        setParentActive(true)
        onLoadStarted()
        loadContent()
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

    /**
     * With a network, only the cache for the action input is cleared (an empty key when the input
     * is null) before reloading; without one, the offline view replaces the content.
     */
    override fun onSwipeRefresh() {
        if (StaticMethods.isNetworkAvailable(requireContext(), false)) {
            flexWrapperView?.cleanCache(action?.input?.toString() ?: "")

            reloadData()
            onLoadStarted()
        } else {
            showOfflineView()
        }
    }

    /**
     * An account switch clears every cached page, not just this one.
     */
    override fun onUserAccountChanged(userIsLogin: Boolean) {
        super.onUserAccountChanged(userIsLogin)
        refreshAll()
    }

    override fun onUserSubscriptionChanged() {
        super.onUserSubscriptionChanged()
        updateSubscriptionBadge()
    }

    override fun reselectedThis() {
        if (flexWrapperView != null) flexWrapperView!!.scrollToTop()
        appBarLayout?.setExpanded(true, true)
    }

    fun reloadPage() {
        resetContent()
        loadContent()
    }

    /**
     * If there is no flex view, the content is reset and nothing is added. The offline view's
     * refresh button calls reloadPage, which checks the network again.
     */
    fun showOfflineView() {
        resetContent()
        if (flexWrapperView == null) {
            return
        }
        val offlineView: OfflineView = OfflineView(requireContext(), object : OfflineView.OnRefreshClickInterface {
            override fun clicked() {
                reloadPage()
            }
        })
        flexWrapperView!!.addScrollableHeader(offlineView)
    }

    /**
     * Skips the network check and goes straight to loading flex data.
     */
    fun reloadData() {
        resetContent()
        loadFlexData()
    }

    /**
     * Unlike onSwipeRefresh, this clears every cache before reloading.
     */
    fun refreshAll() {
        onLoadStarted()
        if (flexWrapperView != null) flexWrapperView!!.cleanAllCache()
        reloadData()
    }

    /**
     * The cache key is the action input as a string, or SPECIAL_KEY_PAGE when there is no input.
     * The data request always uses the SPECIAL_KEY_PAGE template with the action input, so a null
     * action loads that template with a null input.
     */
    fun loadFlexData() {
        if (flexWrapperView != null) flexWrapperView!!.setCacheEnable(
            action?.input?.toString()?: ComponentPagesTemplateMapper.SPECIAL_KEY_PAGE
        )
        if (flexWrapperView != null) flexWrapperView!!.dataSetup(
            ComponentPagesTemplateMapper.SPECIAL_KEY_PAGE, action?.input, null, null, FlexLoadingMode.Center
        )
    }

    fun setBoxMode(open: Boolean) {
    }

    fun onLoadStarted() {
    }

    override fun configViewModel() {

    }

    override fun getScreenNameForAnalytics(): String =
        ""

    fun loadContent() {
        if (StaticMethods.isNetworkAvailable(requireContext(), false)) {
            loadFlexData()
        } else {
            showOfflineView()
        }
    }

    companion object {
        /**
         * Stores the action as JSON under "action", where the lazy action property reads it back.
         */
        fun newInstance(action: ActionHandleModel?): SpecialPageFragment {
            val instance = SpecialPageFragment()
            instance.arguments = Bundle().apply { putString("action", Gson().toJson(action)) }
            return instance
        }

        /**
         * Sets no arguments, so action resolves to null and the page loads under SPECIAL_KEY_PAGE.
         */
        fun newInstance(): SpecialPageFragment {
            val instance = SpecialPageFragment()
            return instance
        }
    }
}
