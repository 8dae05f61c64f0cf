/*
 * Backs a seven-page pager whose pages are all ChildFragment containers kept in a fixed array. The
 * init block fills every slot up front, and getItem hands back the stored instance.
 * instantiateItem overwrites the slot with whatever fragment the base adapter actually attached,
 * so the array tracks the live fragments. getFragment separately maps a bottom-navigation index to
 * a concrete tab fragment and logs an analytics event for five of the tabs.
 */
package com.adapter

import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.fennodor.CoreAnalyticsHandler
import com.fennodor.helpers.MetrixAndAdtraceEventName
import com.fennodor.superClasses.BaseFragment
import com.quarevex.BasketFragment
import com.quarevex.ChildFragment
import com.quarevex.HomeFragment
import com.quarevex.MyFennodorFragment
import com.quarevex.ProfileFragment
import com.quarevex.SearchPageParentFragment
import com.quarevex.SpecialPageFragment
import com.quarevex.SubscriptionFragment
import com.dorririx.BottomNavBarIdRepo

/**
 * Under BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen becomes RESUMED; the others
 * stop at STARTED.
 */
class MainPagerAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragments = arrayOfNulls<ChildFragment>(NAV_COUNT)

    init {
        for (i in 0 until NAV_COUNT) {
            fragments[i] = createFragment(i)
        }
    }

    /**
     * Ignores position, so every page gets a new ChildFragment.
     */
    fun createFragment(position: Int): ChildFragment {
        return ChildFragment.newInstance()
    }

    /**
     * Each call builds a new fragment. The indices are read from BottomNavBarIdRepo at run time,
     * so the first matching branch wins. Basket and profile send no event, and an index that
     * matches none of the seven returns null.
     */
    fun getFragment(position: Int): BaseFragment? {
        return when (position) {
            BottomNavBarIdRepo.homeIndex() -> {
                CoreAnalyticsHandler.sendEvent(MetrixAndAdtraceEventName.CLICK_ON_HOME_TAB)
                HomeFragment.newInstance()
            }
            BottomNavBarIdRepo.specialIndex() -> {
                CoreAnalyticsHandler.sendEvent(MetrixAndAdtraceEventName.CLICK_ON_SPECIAL_TAB)
                SpecialPageFragment.newInstance()
            }
            BottomNavBarIdRepo.subPageIndex() -> {
                CoreAnalyticsHandler.sendEvent(MetrixAndAdtraceEventName.CLICK_ON_SUBSCRIPTION_TAB)
                SubscriptionFragment.newInstance()
            }
            BottomNavBarIdRepo.searchIndex() -> {
                CoreAnalyticsHandler.sendEvent(MetrixAndAdtraceEventName.CLICK_ON_SEARCH_TAB)
                SearchPageParentFragment.newInstance()
            }
            BottomNavBarIdRepo.libraryIndex() -> {
                CoreAnalyticsHandler.sendEvent(MetrixAndAdtraceEventName.CLICK_ON_LIBRARY_TAB)
                MyFennodorFragment.newInstance()
            }
            BottomNavBarIdRepo.basketIndex() -> {
                BasketFragment.newInstance()
            }
            BottomNavBarIdRepo.profileIndex() -> {
                ProfileFragment.newInstance()
            }
            else -> null

        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return "Child Fragment $position"
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // After recreation the base class may return a fragment restored by the FragmentManager
        // instead of calling getItem; storing it keeps the array pointing at that instance. The
        // cast throws if the page is of any other type.
        val fragment: ChildFragment = super.instantiateItem(container, position) as ChildFragment
        fragments[position] = fragment
        return fragment
    }

    override fun getCount(): Int {
        // A larger value would index past the fragments array.
        return NAV_COUNT
    }

    /**
     * Returns the stored fragment and creates one only for an empty slot; position must be below
     * NAV_COUNT.
     */
    override fun getItem(position: Int): ChildFragment {
        return if (fragments[position] != null) fragments[position]!! else {
            val newFragment = createFragment(position)
            fragments[position] = newFragment
            newFragment
        }
    }

    companion object {
        /**
         * Sets both the size of the fragments array and the page count, so getCount and the array
         * stay in step.
         */
        const val NAV_COUNT = 7
    }
}
