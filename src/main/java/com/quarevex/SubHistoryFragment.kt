/*
 * Shows the user's subscription plan history as three tabs (done, reserved, active) in a
 * ViewPager2, filled from a ViewModel's LiveData. On view creation the views are found, the
 * toolbar button is styled for the subscription state, and retryFetch asks the ViewModel to load.
 * The observer set up in configViewModel passes each result to handleResource, which either shows
 * the error layout or calls bindHistory to build child pages, attach tab titles and restyle the
 * tabs. Tab selection changes swap each tab's typeface, and a subscription change repeats the
 * button update and the fetch.
 */
package com.quarevex

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2

import com.welnonex.MainActivity
import com.fennodor.AnalyticEventName
import com.fennodor.helpers.FontHelper
import com.fennodor.interfaces.VMResource
import com.fennodor.interfaces.VMStatus
import com.fennodor.superClasses.BaseFragment
import com.fennodor.views.MainButton
import com.soldaria.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.melleRio.SubPlanHistoryViewModel

import fennodor.testapp.com.subscriptionmodule.SubscriptionConfig
import fennodor.testapp.com.subscriptionmodule.adapters.SubHistoryPagerAdapter
import fennodor.testapp.com.subscriptionmodule.enums.SubHistoryTabs
import fennodor.testapp.com.subscriptionmodule.models.SubPlanHistoryModel
import fennodor.testapp.com.subscriptionmodule.views.SmallSubButton

class SubHistoryFragment: BaseFragment() {

    var tabLayout: TabLayout? = null
    var subButton: SmallSubButton? = null
    var viewPager: ViewPager2? = null
    var pagerAdapter: SubHistoryPagerAdapter? = null
    var viewModel: SubPlanHistoryViewModel? = null
    var errorLayout: View? = null
    var retryButton: MainButton? = null

    companion object {
        fun newInstance(): SubHistoryFragment = SubHistoryFragment()
    }

    /**
     * SUCCESS with non-null data hides the error layout and rebuilds the pages. ERROR only shows
     * the error layout. Any other status, or SUCCESS with null data, leaves the screen unchanged.
     * The cast expects data to be a SubPlanHistoryModel and throws otherwise.
     */
    private fun handleResource(resource: VMResource<*>) {
        if (resource.status == VMStatus.SUCCESS && resource.data != null) {
            errorLayout?.visibility = View.GONE
            bindHistory(resource.data as SubPlanHistoryModel)
        }
        else if (resource.status == VMStatus.ERROR) {
            errorLayout?.visibility = View.VISIBLE
        }
    }

    private fun setTabTitle(
        children: ArrayList<SubHistoryPagerAdapter.HistoryChild>,
        tab: TabLayout.Tab,
        i: Int
    ) {
        // The mediator calls this once per pager position, so i indexes children in createChildren
        // order: 0 Done, 1 Reserved, 2 Active.
        tab.text = children[i].title
    }

    /**
     * The host activity must be a MainActivity, or this cast throws.
     */
    private fun onBackClicked(view: View) {
        (activity as MainActivity).onBackPressed()
    }

    override fun configViewModel() {
        viewModel = ViewModelProvider(this)[SubPlanHistoryViewModel::class.java]
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so
        // late results don't touch views that are gone.
        viewModel?.planHistory?.observe(viewLifecycleOwner) {
            handleResource(it)
        }
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_sub_history
    }

    override fun getScreenNameForAnalytics(): String {
        return AnalyticEventName.PlusHistoryPageOpen.name
    }

    /**
     * Each successful result builds a new adapter and attaches a new mediator, so a refetch
     * replaces all pages and tab titles.
     */
    fun bindHistory(response: SubPlanHistoryModel) {
        val children = createChildren(response)
        pagerAdapter = SubHistoryPagerAdapter(requireActivity() as AppCompatActivity, children)
        viewPager?.adapter = pagerAdapter
        tabLayout?.let { tb ->
            viewPager?.let { vp ->
                TabLayoutMediator(tb, vp) { tab, i ->
                    setTabTitle(children, tab, i)
                }.attach()
            }
        }

        // Apply the unselected style to all tabs
        resetTabStyles()

        // Show Active by default
        viewPager?.setCurrentItem(2, false)
    }

    fun retryFetch() {
        // The error layout is hidden before the request, so an earlier error isn't shown while the
        // new fetch runs.
        errorLayout?.visibility = View.GONE
        viewModel?.fetchDataFromServer()
    }

    fun createChildren(response: SubPlanHistoryModel): ArrayList<SubHistoryPagerAdapter.HistoryChild> {
        // The order of this array sets each page's position and tab title. If history is null,
        // each child receives null through the safe calls.
        val fragments = arrayOf<SubHistoryPagerAdapter.HistoryChild>(
            SubHistoryPagerAdapter.HistoryChild(
                getString(R.string.plusDoneTabTitle),
                SubChildHistoryFragment.newInstance(response.history?.passed, SubHistoryTabs.Done)
            ),
            SubHistoryPagerAdapter.HistoryChild(
                getString(R.string.plusReservedTabTitle),
                SubChildHistoryFragment.newInstance(response.history?.future, SubHistoryTabs.Reserved)
            ),
            SubHistoryPagerAdapter.HistoryChild(
                getString(R.string.plusActiveTabTitle),
                SubChildHistoryFragment.newInstance(response.history?.active, SubHistoryTabs.Active)
            ),

        )
        // The spread copies the array into the ArrayList type that the adapter and setTabTitle
        // take.
        return arrayListOf(*fragments)
    }

    private fun initViews(it: View) {
        tabLayout = it.findViewById(R.id.tabLayout)
        viewPager = it.findViewById(R.id.viewPager)
        errorLayout = it.findViewById(R.id.errorLayout)
        retryButton = it.findViewById(R.id.retryButton)

        subButton = it.findViewById(R.id.subToolbarButton)
        val toolbarTitle = it.findViewById<TextView>(R.id.titleOfFragment)
        toolbarTitle.text = getString(R.string.plusHistoryPageName)
        // The class's simple name is passed so the purchase page receives which screen opened it.
        subButton?.setSafeClickListener {
            (activity as MainActivity).showSubPurchasePage(this@SubHistoryFragment::class.java.simpleName)
        }

        // Switch tab typefaces on selection changes.
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                applySelectedTabStyle(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                applyUnselectedTabStyle(tab)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        retryButton?.setSafeClickListener {
            retryFetch()
        }

        val back = it.findViewById<View>(R.id.backToolbar)
        back.setOnClickListener { onBackClicked(it) }
    }

    override fun onCreateViewBase(it: View, inflater: LayoutInflater) {
        // The fragment instance is kept across configuration changes, along with its fields.
        retainInstance = true
        initViews(it)
        updateSubButton()
        // This is the first load. Results arrive through the observer registered in
        // configViewModel.
        retryFetch()
    }

    override fun onPause() {
        super.onPause()

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onUserSubscriptionChanged() {
        super.onUserSubscriptionChanged()
        // The history is fetched again because a subscription change can change the plans shown.
        updateSubButton()
        retryFetch()
    }


    // Build selected tab with custom layout and apply bold typeface
    private fun applySelectedTabStyle(tab: TabLayout.Tab?) {
        // The old custom view is cleared and a fresh TextView is inflated, so the new typeface
        // replaces the old one rather than stacking on it.
        tab?.setCustomView(null)
        val inflater = LayoutInflater.from(context)
        val tv = inflater.inflate(R.layout.layout_of_custom_tab, null) as TextView
        tv.typeface = FontHelper.getMainBoldFont(context)
        tab?.customView = tv
    }

    // Build unselected tab with custom layout and apply regular typeface
    private fun applyUnselectedTabStyle(tab: TabLayout.Tab?) {
        tab?.setCustomView(null)
        val inflater = LayoutInflater.from(context)
        val tv = inflater.inflate(R.layout.layout_of_custom_tab, null) as TextView
        tv.typeface = FontHelper.mainFont(context)
        tab?.customView = tv
    }

    private fun updateSubButton() {
        // The checks run in order and the first matching state wins. If none matches, the button
        // keeps its current style and text.
        if (SubscriptionConfig.userIsInSub(requireContext())) {
            subButton?.changeStyle(SmallSubButton.ButtonStyle.TEXT_BUTTON)
            subButton?.text = getString(R.string.reservePlus)
        }
        else if (SubscriptionConfig.userIsExpire(requireContext())) {
            subButton?.changeStyle(SmallSubButton.ButtonStyle.FILL)
            subButton?.text = getString(R.string.extendPlan)
        }
        else if (SubscriptionConfig.userIsFirstTime(requireContext())) {
            subButton?.changeStyle(SmallSubButton.ButtonStyle.FILL)
            subButton?.text = getString(R.string.buyPlusAccount)
        }
    }

    // Reset all tabs to the unselected style
    private fun resetTabStyles() {
        tabLayout?.let { tl ->
            var i = tl.tabCount - 1
            // The loop walks from the last index down to 0. A null tab from getTabAt is harmless
            // because applyUnselectedTabStyle uses safe calls.
            while (i >= 0) {
                applyUnselectedTabStyle(tl.getTabAt(i))
                i--
            }
        }
    }

}
