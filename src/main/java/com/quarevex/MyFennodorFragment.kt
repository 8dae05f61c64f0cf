/*
 * Hosts a two-tab library screen whose tabs carry MyFennodorTabs tags. Selecting a tab restyles
 * it, sends analytics and, 50 ms later, swaps a new child fragment into myFennodorChildContainer.
 * onCreateViewBase binds views before setupTabs because the tab setup uses tabLayout. currentTab
 * has to be set before the view is created (newInstance) or changed afterwards through
 * changeTabView. While resumed, the fragment is the activity's library sync callback and spins the
 * sync icon to match the sync state, and its toolbar clicks are handed to MainActivity.
 */
package com.quarevex

import android.os.Handler
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.welnonex.MainActivity
import com.galtemex.analyticsmodule.AnalyticService
import com.fennodor.AnalyticEventName
import com.fennodor.CoreAnalyticsHandler
import com.fennodor.helpers.AttributeHelper
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.PersianClass
import com.fennodor.superClasses.BaseFragment
import com.soldaria.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.dorririx.FragmentCentralManger
import dagger.hilt.android.AndroidEntryPoint
import fennodor.bookModule.interfaces.LibrarySyncInterface
import fennodor.bookModule.repositories.BasketRepository
import fennodor.testapp.com.subscriptionmodule.SubscriptionConfig
import javax.inject.Inject

@AndroidEntryPoint
class MyFennodorFragment : Hilt_MyFennodorFragment(), LibrarySyncInterface {
    /**
     * The tag values of the tabs. MyShelf sits at position 0 and All at position 1, and
     * selectCurrentTab depends on that order.
     */
    enum class MyFennodorTabs {
        All,
        MyShelf
    }

    @Inject
    lateinit var analyticService: AnalyticService

    lateinit var tabLayout: TabLayout
    lateinit var syncBtnActionBarImg: ImageButton
    var appBarLayout: AppBarLayout? = null
    var profileBadge: ImageView? = null

    /**
     * Read by selectCurrentTab during setupTabs. It defaults to All unless newInstance(currentTab)
     * or changeTabView sets it.
     */
    var currentTab = MyFennodorTabs.All

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_my_fennodor
    }

    override fun configViewModel() {}

    override fun onSwipeRefresh() {
    }

    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        bindViews(view)
        setupTabs()
    }

    override fun onPause() {
        manageReceiver(false)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        (activity as MainActivity).librarySyncInterface = this
        // Brings the spinner in line with a sync that may have started or ended while the fragment
        // was paused. A null helper counts as not syncing.
        setSyncAnimating((activity as MainActivity).librarySyncHelper?.isSyncRunning == true)
        manageReceiver(true)
    }

    override fun getScreenNameForAnalytics(): String {
        return ""
    }

    override fun onUserSubscriptionChanged() {
        super.onUserSubscriptionChanged()
        updateProfileBadge()
    }

    override fun syncBooksDone(booksFavCount: Int, withMessage: Boolean) {
    }

    override fun syncBooksFailed(withMessage: Boolean) {
    }

    override fun reselectedThis() {
        // Expands the app bar with animation when the user reselects this screen.
        appBarLayout?.setExpanded(true, true)
    }

    override fun setSyncLoading(busyForSync: Boolean) {
        setSyncAnimating(busyForSync)
    }

    companion object {
        fun newInstance(): MyFennodorFragment {
            return MyFennodorFragment()
        }

        fun newInstance(currentTab: MyFennodorTabs): MyFennodorFragment {
            return MyFennodorFragment().apply {
                // Set inside apply before the fragment is attached, so setupTabs selects this tab
                // on first view creation.
                this.currentTab = currentTab
            }
        }

        /**
         * Lives in the companion, so the fragment is passed in explicitly. Each call builds a
         * fresh child fragment instead of reusing one.
         */
        private fun showTabContent(
            type: MyFennodorTabs,
            fragment: MyFennodorFragment,
        ) {
            when (type) {
                MyFennodorTabs.All -> fragment.showChildFragment(LibraryFragment.newInstance())
                MyFennodorTabs.MyShelf -> fragment.showChildFragment(DashboardFragment.newInstance())
            }
        }

        // The badge is hidden only when the basket is known to be empty
        private fun updateBasketCount(basketCount: TextView, count: Int?) {
            basketCount.text = PersianClass.farsiNumbers(count)
            if (count != 0) {
                basketCount.visibility = View.VISIBLE
            } else {
                basketCount.visibility = View.GONE
            }
        }

        private fun onProfileClick(fragment: MyFennodorFragment, view: View) {
            (fragment.activity as MainActivity).showProfile()
        }

        private fun onSyncClick(fragment: MyFennodorFragment, view: View) {
            (fragment.activity as MainActivity).librarySyncHelper?.fetchAllUserBooksFromServer(true)
        }

        private fun onBasketClick(fragment: MyFennodorFragment, view: View) {
            (fragment.activity as MainActivity).showBasketFromNav()
        }
    }

    private fun setupTabs() {
        // Adds MyShelf first (position 0) and then All (position 1).
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.myShelfTabTitle)).setTag(MyFennodorTabs.MyShelf))
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.allTabInLibraryTitle)).setTag(MyFennodorTabs.All))
        // Gives every position the unselected look before anything is selected. getTabAt returns
        // null for a position with no tab, and styleUnselectedTab accepts a null tab.
        for (i in 2 downTo 0) {
            styleUnselectedTab(tabLayout.getTabAt(i))
        }
        // Clears the selection that adding the first tab makes, so selectCurrentTab always selects.
        tabLayout.selectTab(null)
        // The listener is attached after the selection is cleared. The select call in
        // selectCurrentTab then fires onTabSelected once, which loads content and sends analytics.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Only the content swap is delayed; the tab is restyled immediately.
                scheduleTabChange(tab.tag as MyFennodorTabs)
                styleSelectedTab(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                styleUnselectedTab(tab)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        selectCurrentTab()
    }

    /**
     * Selecting the tab that is already selected hits the empty onTabReselected, so the child
     * content is not reloaded.
     */
    fun changeTabView(type: MyFennodorTabs) {
        currentTab = type
        selectCurrentTab()
    }

    private fun showChildFragment(fragment: BaseFragment) {
        // When the fragment has no context, nothing is shown. Each call creates a new
        // FragmentCentralManger.
        context?.let {
            val mng = FragmentCentralManger(it)
            mng.changeChildFragment(childFragmentManager, R.id.myFennodorChildContainer, fragment)
        }
    }

    private fun scheduleTabChange(tabs: MyFennodorTabs) {
        // The no-argument Handler uses the calling thread's looper, which is the main thread for
        // tab callbacks. The posted lambda keeps a reference to this fragment for the 50 ms delay.
        val h = Handler()
        val fragment = this
        h.postDelayed({ showTabContent(tabs, fragment) }, 50)
    }

    private fun updateProfileBadge() {
        // requireContext throws if the fragment is detached. Callers are bindViews and
        // onUserSubscriptionChanged.
        if (SubscriptionConfig.isUserHasSub(requireContext())) {
            profileBadge?.visibility = View.VISIBLE
        } else {
            profileBadge?.visibility = View.GONE
        }
    }

    /**
     * MyShelf sends two events (shelf view plus AllCustomTab); All sends only AllBooksTab.
     */
    private fun sendTabAnalytics(tabs: MyFennodorTabs) {
        when (tabs) {
            MyFennodorTabs.All -> {
                CoreAnalyticsHandler.sendEventToAnalytics(requireContext(), AnalyticEventName.AllBooksTab.name)
            }

            MyFennodorTabs.MyShelf -> {
                analyticService.sendShelfViewEvent()
                CoreAnalyticsHandler.sendEventToAnalytics(requireContext(), AnalyticEventName.AllCustomTab.name)
            }
        }
    }

    private fun bindViews(view: View) {
        appBarLayout = view.findViewById(R.id.mainAppBar)
        syncBtnActionBarImg = view.findViewById(R.id.syncLibraryActionToolbar)
        tabLayout = view.findViewById(R.id.tabLayout)
        val myFennodorContainer = view.findViewById<FrameLayout>(R.id.myFennodorChildContainer)
        val titleOfFragment: TextView = view.findViewById(R.id.titleOfFragment)
        titleOfFragment.text = getString(R.string.libraryNavItemLabel)
        val basketCount = view.findViewById<View>(R.id.basketCount) as TextView
        // The observer is tied to the view lifecycle. It stops when the view is destroyed, and
        // each new view registers its own observer.
        BasketRepository.basketCount.observe(viewLifecycleOwner) {
            updateBasketCount(basketCount, it)
        }

        profileBadge = view.findViewById(R.id.profilePlusBadge)
        updateProfileBadge()

        view.findViewById<View>(R.id.profileActionToolbar).setOnClickListener {
            onProfileClick(this, it)
        }
        syncBtnActionBarImg.setOnClickListener {
            onSyncClick(this, it)
        }
        view.findViewById<View>(R.id.basket).setOnClickListener {
            onBasketClick(this, it)
        }

    }

    fun manageReceiver(register: Boolean) {}

    private fun setSyncAnimating(animating: Boolean) {
        if (animating) {
            // Rotates from 360 to 0 degrees, so the icon turns counter-clockwise around its own
            // centre (pivot 0.5, 0.5 of its size).
            val rotate = RotateAnimation(360f, 0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
            // One full turn takes 800 ms. It repeats without end at constant speed because of the
            // linear interpolator.
            rotate.duration = 800
            rotate.startOffset = 0
            rotate.repeatCount = Animation.INFINITE
            rotate.interpolator = LinearInterpolator()
            syncBtnActionBarImg.startAnimation(rotate)
        } else {
            // enable buttons
            syncBtnActionBarImg.isEnabled = true
            // Clearing is the only thing that stops the infinite rotation started above.
            syncBtnActionBarImg.clearAnimation()
        }
    }

    private fun selectCurrentTab() {
        // Maps the enum to the tab positions fixed in setupTabs: All to 1, MyShelf to 0.
        when (currentTab) {
            MyFennodorTabs.All -> {
                tabLayout.getTabAt(1)?.select()
            }
            MyFennodorTabs.MyShelf -> {
                tabLayout.getTabAt(0)?.select()
            }
        }
    }

    private fun styleSelectedTab(tab: TabLayout.Tab?) {
        tab?.setCustomView(null)
        // Inflated without a parent, so the tab view ignores the layout params of the XML root.
        val rowView = LayoutInflater.from(context).inflate(R.layout.layout_of_custom_tab, null) as TextView
        rowView.typeface = FontHelper.getMainBoldFont(context)
        // Uses the same font and size as the unselected style. The selected look differs only by
        // keeping the layout's own text colour.
        rowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.tabUnSelected))

        tab?.setCustomView(rowView)

        // The tab tag must be a non-null MyFennodorTabs, or this cast throws. Every selection sends
        // analytics from here.
        val tabs = tab?.tag as MyFennodorTabs
        sendTabAnalytics(tabs)
    }

    private fun styleUnselectedTab(tab: TabLayout.Tab?) {
        tab?.setCustomView(null)
        val rowView = LayoutInflater.from(context).inflate(R.layout.layout_of_custom_tab, null) as TextView
        rowView.typeface = FontHelper.getMainBoldFont(context)
        rowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.tabUnSelected))
        // Resolves the theme attribute textColorSecondary through AttributeHelper and uses the
        // result as a colour resource id, which dims unselected tabs.
        rowView.setTextColor(ContextCompat.getColor(requireContext(), AttributeHelper.get(requireActivity(), android.R.attr.textColorSecondary)))
        tab?.setCustomView(rowView)
    }


}
