/*
 * Hosts the reader's in-book menu: a ViewPager of bookmark, highlight and table-of-contents pages
 * tied to a TabLayout. newInstance stores the BookView. onCreateViewBase then binds the views,
 * sets the toolbar title, builds the pager and registers this fragment as the tab listener. From
 * then on, tabs are restyled as they gain or lose selection. Child pages read the BookView back
 * through bookView and close the menu through the ReadingActivity's back handling.
 */
package com.zalratec.menu.fragments

import android.content.pm.ActivityInfo
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import butterknife.BindView
import butterknife.ButterKnife

import com.data.Highlight
import com.fennodor.AnalyticEventName
import com.fennodor.helpers.AttributeHelper
import com.fennodor.helpers.FontHelper
import com.fennodor.reader.R
import com.fennodor.superClasses.BaseFragment
import com.google.android.material.tabs.TabLayout
import com.zalratec.menu.adapters.MenuViewPagerAdapter
import com.zalratec.menu.models.ChildMenu

import net.nightwhistler.pageturner.activity.ReadingActivity
import net.nightwhistler.pageturner.view.bookview.BookView

class MenuParentFragment : BaseFragment(), TabLayout.OnTabSelectedListener {
    var bookView: BookView? = null
        private set
    var highlightList: List<Highlight> = ArrayList()
    private var adapter: MenuViewPagerAdapter? = null

    @BindView(R.id.viewPager)
    lateinit var viewPager: ViewPager

    @BindView(R.id.toolbar_title)
    lateinit var toolbarTitle: TextView

    @BindView(R.id.back_toolbar_button)
    lateinit var backToolbar: ImageButton

    @BindView(R.id.tab_view)
    lateinit var tabView: TabLayout

    companion object {

        /**
         * The BookView is kept in a field, not in the arguments, so it lasts only as long as this
         * instance; the retainInstance set in onCreateViewBase keeps the instance across
         * configuration changes.
         */
        fun newInstance(bookView: BookView): MenuParentFragment {

            val fragment = MenuParentFragment()
            fragment.bookView = bookView
            return fragment
        }
    }

    /**
     * Casts the host to ReadingActivity, so this fragment must be attached to one; child pages
     * call this to dismiss the whole menu.
     */
    fun closeThis() {
        (activity as ReadingActivity).onBackPressed()
    }

    override fun configViewModel() {
    }

    private fun closeOnClick(view: View) {
        closeThis()
    }

    override fun getScreenNameForAnalytics(): String {
        return AnalyticEventName.MenuReaderOpen.name
    }

    override fun onSwipeRefresh() {
    }

    override fun reselectedThis() {
    }

    /**
     * The order fixes the page indexes: 0 bookmarks, 1 highlights, 2 table of contents, and
     * setupViewPager relies on this when it opens page 2.
     */
    private fun createChildMenus(): ArrayList<ChildMenu> {
        val result = ArrayList<ChildMenu>()
        result.add(ChildMenu(BookmarkListFragment.newInstance(), R.string.bookmar_tab_title))
        result.add(ChildMenu(HighlightListFragment.newInstance(), R.string.highlight_tab_title))
        result.add(ChildMenu(ReaderTOCFragment.newInstance(), R.string.reader_toc_tab_title))
        return result
    }

    val bookId: String
        get() = (activity as ReadingActivity).bookId

    override fun getFragmentLayout(): Int {
        return R.layout.menu_parent_activity
    }

    /**
     * Puts a freshly inflated custom tab view on the tab; unlike styleUnselectedTab it sets no
     * text color, so the layout's own color marks the selection.
     */
    fun styleSelectedTab(tab: TabLayout.Tab?) {
        tab?.customView = null
        val tabView = LayoutInflater.from(requireContext()).inflate(R.layout.layout_of_custom_tab, null) as TextView
        tabView.typeface = FontHelper.mainFont(requireContext())
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.titleText16))
        tab?.customView = tabView
    }

    fun styleUnselectedTab(tab: TabLayout.Tab?) {
        tab?.customView = null
        val tabView = LayoutInflater.from(requireContext()).inflate(R.layout.layout_of_custom_tab, null) as TextView
        tabView.typeface = FontHelper.mainFont(requireContext())
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.titleText16))
        // Unselected tabs take the color of the theme's secondary text attribute.
        tabView.setTextColor(ContextCompat.getColor(requireContext(), AttributeHelper.get(requireActivity(), android.R.attr.textColorSecondary)))
        tab?.customView = tabView
    }

    private fun styleAllTabs() {
        val tabCount = tabView.tabCount
        if (tabCount > 0) {
            for (i in 0 until tabCount) {
                val tab = tabView.getTabAt(i)
                styleUnselectedTab(tab)
            }
        }
    }

    private fun setupViewPager() {
        adapter = MenuViewPagerAdapter(
                requireContext(),
                childFragmentManager,
                createChildMenus());
        viewPager.adapter = adapter
        // setupWithViewPager creates the tabs from the adapter, so styleAllTabs only finds tabs
        // after this call.
        tabView.setupWithViewPager(this.viewPager)
        tabView.addOnTabSelectedListener(this)
        styleAllTabs()
        // Opens the table of contents page; because the listener is already registered, this page
        // change lets onTabSelected give that tab the selected style.
        viewPager.currentItem = 2
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        styleUnselectedTab(tab)
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        styleSelectedTab(tab)
    }

    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        retainInstance = true
        ButterKnife.bind(this, view)
        // Without a BookView the activity is asked to go back, and the steps below still run,
        // leaving the title and the table of contents empty.
        if (this.bookView == null)
            this.closeThis()
        initToolbar()
        this.setupViewPager()
        // Replaces the listener set in initToolbar, so the back button closes the menu.
        backToolbar.setOnClickListener { view1 -> closeOnClick(view1) }
    }

    private fun initToolbar() {
        backToolbar.setOnClickListener { v -> this.onToolbarBackClick(v) };
        toolbarTitle.text = bookView?.configuration?.lastReadTitle
    }

    private fun onToolbarBackClick(v: View) {
    }

    override fun onPause() {
        super.onPause()
        // SCREEN_ORIENTATION_LOCKED exists from API 18 on; pausing releases the lock that onResume
        // takes.
        if (Build.VERSION.SDK_INT >= 18) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= 18) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        }

    }

}
