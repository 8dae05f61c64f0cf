/*
 * Hosts a single child container that shows either a category tree or a search fragment, and
 * forwards back-handling and search-state queries to whichever one is current.
 * replaceChildFragment swaps the child and puts the previous one on the back stack. The typed
 * accessors re-check the current child's class on every read and return null for the other kind,
 * so the forwarding methods quietly return false or do nothing when the other child is shown. The
 * toolbar shows a basket badge fed by BasketRepository, and tapping the search bar hands a new
 * SearchFragment to FragmentCentralManger rather than to this container.
 */
package com.quarevex

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.welnonex.MainActivity
import com.fennodor.helpers.PersianClass
import com.fennodor.superClasses.BaseFragment
import com.soldaria.R
import com.google.android.material.appbar.AppBarLayout
import com.dorririx.FragmentCentralManger

import fennodor.bookModule.repositories.BasketRepository

class SearchPageParentFragment : BaseFragment() {

    /* - Views - */
    var appBarLayout: AppBarLayout? = null
    /**
     * Assigned only in initViews, so changeToolbarVisibility called before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var toolbar: Toolbar

    /* - Methods - */
    fun replaceChildFragment(fragment: BaseFragment) {
        // With no context the fragment is not attached, so no transaction is started.
        if (context == null) {
            return
        }
        val childFragmentTransaction=childFragmentManager.beginTransaction()
        childFragmentTransaction.replace(R.id.searchPageChildContainer,fragment)
        // Each replacement goes on the back stack without a name, so popping it restores the child
        // it replaced, for example the category tree after a search was shown.
        childFragmentTransaction.addToBackStack(null)
        // Commits even after the host state has been saved; a change made then may not survive a
        // state restore.
        childFragmentTransaction.commitAllowingStateLoss()

    }

    companion object {
        fun newInstance(): SearchPageParentFragment {
            return SearchPageParentFragment()
        }
    }

    /**
     * Looked up again on every read, so it always reflects the child currently in the container.
     */
    val childFragment: BaseFragment
        get() = childFragmentManager.findFragmentById(R.id.searchPageChildContainer) as BaseFragment
    /**
     * Null whenever the current child is not a CategoryTreeParentFragment, for example while
     * search is shown.
     */
    val categoryTreeFragment: CategoryTreeParentFragment?
        get() {
            val childFragment = childFragment
            return if (childFragment is CategoryTreeParentFragment) {
                childFragment
            } else null
        }
    val searchFragment: SearchFragment?
        get() {
            val childFragment = childFragment
            return if (childFragment is SearchFragment) {
                childFragment
            } else null
        }

    /**
     * False when no category tree is current, so callers can treat it as "nothing to go back
     * through".
     */
    fun categoryHasChild(): Boolean{
        val categoryTreeFragment = categoryTreeFragment
        return categoryTreeFragment?.categoryHasChild() ?: false
    }
    fun catBackHandle() {
        val categoryTreeFragment = categoryTreeFragment
        categoryTreeFragment?.catBackHandle()
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_search_page_parent
    }

    fun initViews(view: View) {
        appBarLayout = view.findViewById(R.id.mainAppBar)
        toolbar = view.findViewById(R.id.toolbar)
        val frameLayout = view.findViewById<FrameLayout>(R.id.searchPageChildContainer)
        val searchBar = view.findViewById<TextView>(R.id.searchBarView)
        searchBar.setOnClickListener { onSearchBarClicked(it) }
        val basketCount = view.findViewById<TextView>(R.id.basketCount)
        // Tied to the view lifecycle, so the observer is dropped when the view is destroyed and a
        // new one is added for each new view.
        BasketRepository.basketCount.observe(viewLifecycleOwner) { count: Int? ->
            updateBasketCount(
                basketCount,
                count
            )
        }
        view.findViewById<View>(R.id.basket).setOnClickListener { this.onBasketClicked(it) }
    }

    private fun onSearchBarClicked(view: View) {
        openSearch()
    }

    /**
     * Only an exact zero hides the badge: count 0 gives GONE, count 3 gives VISIBLE, and null also
     * gives VISIBLE because null is not equal to 0.
     */
    private fun updateBasketCount(basketCount: TextView, count: Int?) {
        (basketCount).text = (PersianClass.farsiNumbers(count))
        if (count == 0) {
            basketCount.visibility = View.GONE
        } else {
            basketCount.visibility = View.VISIBLE

        }
    }

    private fun onBasketClicked(view: View) {
        (activity as MainActivity).showBasketFromNav()
    }

    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        initViews(view)
        // A new view starts with a category tree only when no child is already held.
        if (childFragmentManager.findFragmentById(R.id.searchPageChildContainer) == null) {
            showCategoryTree()
        }
    }

    override fun onPause() {
        manageReceiver(false)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        manageReceiver(true)
    }

    fun manageReceiver(register: Boolean) {
    }

    fun showCategoryTree() {
        val fragment = CategoryTreeParentFragment.newInstance(false)
        replaceChildFragment(fragment)
    }

    /**
     * True only when the child is a SearchFragment; the category tree or any other child gives
     * false.
     */
    fun currentIsSearch():Boolean{
        val childFragment = this.childFragment
        return childFragment is SearchFragment
    }

    override fun getScreenNameForAnalytics(): String =
        ""

    fun changeToolbarVisibility(visible: Boolean){
        if (visible)
            toolbar.visibility = View.VISIBLE
        else
            toolbar.visibility = View.GONE
    }
    override fun configViewModel() {

    }
    /**
     * Expands the app bar with animation when its tab is selected again.
     */
    override fun reselectedThis() {
        appBarLayout?.setExpanded(true, true)
    }

    fun openSearch() {
        val fragmentCentralManger = FragmentCentralManger(requireContext())
        fragmentCentralManger.replaceFragment(SearchFragment.newInstance(false))
    }

    /**
     * False when search is not the current child; otherwise true only in the trend view mode.
     */
    fun searchIsInTrend(): Boolean {
        val searchFragment = searchFragment ?: return false
        return searchFragment.viewMode == SearchFragment.ViewMode.trend
    }

    fun searchReset(){
        val searchFragment = searchFragment ?: return
        searchFragment.searchReset()
    }
}
