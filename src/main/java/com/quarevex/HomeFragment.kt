/*
 * Shows a home screen whose tabs come from a view model and whose body is a flex page loaded for
 * the selected tab's action. The flow starts in onCreateViewBase, which binds views and requests
 * tabs. configViewModel then builds the tabs on success or shows a retry view on failure, and
 * picking a tab loads its page into flexWrapperView. currentTabAction is the shared state:
 * onCreate reads it from the arguments, tab selection replaces it, and it is both sent with the
 * tab request and used as the flex cache key. Broadcast receivers are registered in onResume and
 * unregistered in onPause, and they reload tabs, refresh the reading header or update the box
 * countdown.
 */
package com.quarevex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.belvoNex.itemsCore.CMenuItem
import com.belvoNex.itemsCore.CMenuItemAction
import com.belvoNex.itemsCore.RecentProductsMenuItemsCreator
import com.belvoNex.menuView.productList.ProductListActionMenuDialog
import com.google.gson.Gson
import com.welnonex.MainActivity
import com.melsaVik.componentFlexViews.DividerComponent
import com.melsaVik.componentFlexViews.ReadingBooksComponent
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentPagesTemplateMapper
import com.melsaVik.componentFlexViews.componentFlexCore.ErrorViewComponent
import com.melsaVik.componentFlexViews.componentFlexCore.FlexComponentWrapperView
import com.enums.FlexLoadingMode
import com.galtemex.analyticsmodule.AnalyticService
import com.galtemex.analyticsmodule.events.FidiPlusStatus
import com.fennodor.CoreAnalyticsHandler
import com.fennodor.FidiboxCheckerMode
import com.fennodor.helpers.AttributeHelper
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.MetrixAndAdtraceEventName
import com.fennodor.helpers.PersianClass
import com.fennodor.interfaces.VMStatus
import com.fennodor.models.ActionHandleModel
import com.fennodor.superClasses.SuperMessageView
import com.soldaria.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.dorririx.ActionInputExtractor
import com.dorririx.ContentUsingRepository
import com.dorririx.OfflineView
import com.interfaces.ProductListItemClickCallback
import com.model.HomeTab
import com.melleRio.HomeViewModel
import dagger.hilt.android.AndroidEntryPoint
import fennodor.bookModule.helper.ProductHelper
import fennodor.bookModule.helper.toViewItem
import fennodor.bookModule.model.HoldBook
import fennodor.bookModule.repositories.BasketRepository
import fennodor.com.fidiboxmodule.FidiboxConfig
import fennodor.com.fidiboxmodule.FidiboxKeyMapper
import fennodor.com.fidiboxmodule.QRActivity
import fennodor.testapp.com.subscriptionmodule.SubscriptionConfig
import fennodor.testapp.com.subscriptionmodule.enums.UserSubStatus
import java.util.concurrent.TimeUnit
import javax.inject.Inject

@AndroidEntryPoint
class HomeFragment : Hilt_HomeFragment(), ProductListItemClickCallback {

    /**
     * The action of the tab whose content is shown, or null when no action was passed and no tab
     * is selected yet. Its input string is the flex cache key, and the action itself goes with the
     * tab request.
     */
    private var currentTabAction: ActionHandleModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Gson returns null both when there are no arguments (a null string) and when newInstance
        // stored the JSON text "null" for a null action.
        currentTabAction = Gson().fromJson(arguments?.getString("action"), ActionHandleModel::class.java)
    }

    private lateinit var tabLayout: TabLayout
    private lateinit var offlineContainer: FrameLayout
    private lateinit var errorContainer: FrameLayout
    private lateinit var fidiboxContainer: FrameLayout
    private lateinit var tabDivider: FrameLayout

    private var countdownView: TextView? = null
    private var flexWrapperView: FlexComponentWrapperView? = null
    private var readingBooksComponent: ReadingBooksComponent? = null
    private var mainAppBar: AppBarLayout? = null
    private var plusBadge: ImageView? = null

    private val viewModelLazy: HomeViewModel by viewModels()

    @Inject
    lateinit var analyticService: AnalyticService

    /**
     * Rebuilds the screen through reloadAll when a PLUS_DEACTIVATE_NOTIFY broadcast arrives.
     */
    private val plusDeactivateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            reloadAll()
        }
    }

    /**
     * Re-evaluates whether the reading-books header belongs above the current tab.
     */
    private val readingBooksUpdateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            updateReadingHeader()
        }
    }

    /**
     * Receives the remaining box time in milliseconds under "countdown", shows it as HH:MM:SS in
     * Farsi digits and stores it. Intents without extras are ignored.
     */
    internal var plusBroadcast: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.extras != null) {
                val countdown = intent.getLongExtra("countdown", 0L)

                // Minutes and seconds subtract the whole hours and minutes already counted. For
                // example, 3725000 ms gives 1 h, 62 - 60 = 2 min and 3725 - 3720 = 5 s, so
                // "01:02:05". Hours are not wrapped at 24, so 90000000 ms prints "25:00:00".
                countdownView!!.text = PersianClass.farsiNumbers(String.format(
                    "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(countdown),
                    TimeUnit.MILLISECONDS.toMinutes(countdown) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(countdown)),
                    TimeUnit.MILLISECONDS.toSeconds(countdown) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(countdown))
                ))


                // The same millisecond value is saved through FidiboxConfig, narrowed to Int by
                // toInt.
                FidiboxConfig.setBoxModeTimeOut(context, countdown.toInt())
            }

        }
    }

    companion object {
        /**
         * Stores the action in the arguments, read back in onCreate. fetchTabsFromServer sends it
         * with the tab request, and it also keys the flex cache.
         */
        fun newInstance(action: ActionHandleModel?): HomeFragment {
            // toJson(null) writes "null", which onCreate parses back to a null action.
            return HomeFragment().apply { arguments = Bundle().apply { putString("action", Gson().toJson(action)) } }
        }

        fun newInstance(): HomeFragment {
            // There are no arguments here, so currentTabAction stays null until populateTabs or a
            // tab selection sets it.
            return HomeFragment()
        }
    }

    private fun getViewModel(): HomeViewModel {
        return viewModelLazy
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /**
     * Observes with viewLifecycleOwner, so callbacks stop once the view is destroyed. A SUCCESS
     * result with null data does nothing. Any other status adds an ErrorViewComponent whose retry
     * requests the tabs again.
     */
    override fun configViewModel() {
        getViewModel().tabResult?.observe(viewLifecycleOwner, Observer { tabResult ->
            if (tabResult.status == VMStatus.SUCCESS) {
                (tabResult.data)?.let { showTabsAndDivider(it) }
            } else {
                // fetchTabsFromServer empties errorContainer before each request, so repeated
                // failures do not stack error views.
                errorContainer.addView(ErrorViewComponent(requireActivity()).apply {
                    errorViewCallback = object : ErrorViewComponent.ErrorViewCallback {
                        override fun onRetryClicked() {
                            fetchTabsFromServer()
                        }
                    }
                })
            }
        })
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_home
    }

    /**
     * Shows the badge only while SubscriptionConfig reports a subscription. It runs when the views
     * are bound and on every subscription change.
     */
    private fun updateSubscriptionBadge() {
        if (SubscriptionConfig.isUserHasSub(requireContext())) {
            plusBadge?.visibility = View.VISIBLE
        } else {
            plusBadge?.visibility = View.GONE
        }

    }





    override fun getScreenNameForAnalytics(): String {
        return ""
    }

    /**
     * bindViews must run first, because it looks up flexWrapperView and the lateinit containers
     * that the following calls use. The home view event is then sent with a fixed title and the id
     * "-1", plus the subscription data.
     */
    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        bindViews(view)
        setParentActive(true)
        loadTabsAndStopRefresh()
        // Maps each subscription status to the analytics status sent below.
        val status = when (SubscriptionConfig.getUserStatus(requireContext())) {
            UserSubStatus.HasIt -> FidiPlusStatus.Active
            UserSubStatus.Expire -> FidiPlusStatus.Expired
            UserSubStatus.FirstTime -> FidiPlusStatus.InActive
        }
        // With no current plan, both days and endDate are null.
        val days = SubscriptionConfig.getCurrentPlan(requireContext())?.remainingDays
        val endDate = SubscriptionConfig.getCurrentPlan(requireContext())?.endDate
        analyticService.sendHomeViewEvent("همه", "-1", status, days, endDate)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the flag set in onCreateViewBase, so the flex wrapper knows its parent view is
        // gone.
        setParentActive(false)
    }

    /**
     * The row position is passed through so handleMenuAction can remove that row from the reading
     * list. If newInstance returns null, no dialog is shown.
     */
    override fun onMenuClicked(product: HoldBook, position: Int) {
        val items = RecentProductsMenuItemsCreator().items
        ProductListActionMenuDialog.newInstance(product, items, false, object : ProductListActionMenuDialog.ItemClickedInterface {
            override fun onItemClicked(item: CMenuItem) {
                handleMenuAction(product, item, position)
            }
        })?.show(childFragmentManager, HomeFragment::class.simpleName)
    }

    override fun onPause() {
        // Unregisters what onResume registered. The two calls stay paired, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        manageReceiver(false)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Registers the receivers again and re-checks the header, since the reading list or tab
        // may have changed while paused.
        manageReceiver(true)
        updateReadingHeader()
        if (!isOnline) {
            showOfflineState()
        }
    }

    override fun onRowClicked(product: HoldBook, position: Int) {
        activity?.let { ContentUsingRepository.handleContent(it, product) }
    }

    /**
     * When offline, only the offline state is shown. When no tabs exist yet, the whole tab request
     * is repeated. Otherwise only the current tab's cache entry is dropped and its page reloaded.
     * The key is the action input as a string, or "" when the action or its input is null.
     */
    override fun onSwipeRefresh() {
        if (!isOnline) {
            showOfflineState()
            return
        }

        if (!hasTabs()) {
            clearContainers()
            loadTabsAndStopRefresh()
        } else {
            flexWrapperView?.cleanCache(currentTabAction?.input?.toString().orEmpty())
            reloadTabContent()
            updateReadingHeader()
        }
    }


    /**
     * Drops every cached page and reloads the current tab's content. The tab list itself is not
     * requested again.
     */
    override fun onUserAccountChanged(userIsLogin: Boolean) {
        super.onUserAccountChanged(userIsLogin)
        resetAndReload()
    }


    override fun onUserSubscriptionChanged() {
        super.onUserSubscriptionChanged()
        updateSubscriptionBadge()
    }

    private fun setParentActive(active: Boolean) {
        flexWrapperView?.parentIsActive = active
    }

    /**
     * The header appears on the last tab, or whenever the device is offline. Any other tab clears
     * it, and with no tabs while online nothing changes. Example: with 4 tabs, position 3 adds the
     * header and position 0 clears it.
     */
    private fun updateReadingHeader() {
        if (hasTabs() || !isOnline) {
            val selectedPos = tabLayout.selectedTabPosition
            val isLastTab = selectedPos == tabLayout.tabCount - 1
            if (isLastTab || !isOnline) {
                addReadingBooksHeader()
            } else {
                flexWrapperView?.clearViewHeader()
            }
        }
    }

    /**
     * Looks up every view the fragment keeps. It must run before any method that touches the
     * lateinit containers or tabLayout.
     */
    private fun bindViews(view: View) {
        mainAppBar = view.findViewById(R.id.mainAppBar)
        flexWrapperView = view.findViewById(R.id.flexWrapperView)
        tabLayout = view.findViewById(R.id.homeTab)
        offlineContainer = view.findViewById(R.id.offlineContainer)
        errorContainer = view.findViewById(R.id.errorContainer)
        fidiboxContainer = view.findViewById(R.id.fidiboxContainer)
        tabDivider = view.findViewById(R.id.tabDivider)
        plusBadge = view.findViewById(R.id.profilePlusBadge)
        updateSubscriptionBadge()
        // countdownView points at this view until addFidiboxView replaces it with the one it
        // attaches to fidiboxContainer.
        val fidiboxView =
            LayoutInflater.from(context).inflate(R.layout.home_fidibox_layout, null, false)
        fidiboxView.findViewById<RelativeLayout>(R.id.fidiboxArea).setOnClickListener {
            requireActivity().startActivityForResult(Intent(activity, QRActivity::class.java), MainActivity.REQ_CODE_QR)
        }
        countdownView = fidiboxView.findViewById(R.id.time)
        countdownView!!.typeface = FontHelper.mainFont(context)


        // Box mode alone decides whether the box area is shown.
        if (FidiboxCheckerMode.getIsBoxMode(activity)) {
            setFidiboxVisible(true)
        } else {
            setFidiboxVisible(false)
        }

        val basketCountTextView = view.findViewById<TextView>(R.id.basketCount)
        // The observer is tied to the view lifecycle. A count of 0 hides the label, while a null
        // count leaves it visible.
        BasketRepository.basketCount.observe(viewLifecycleOwner) { basketCount: Int? ->
            basketCountTextView.text = PersianClass.farsiNumbers(basketCount)
            if ((basketCount != null) && basketCount == 0) {
                basketCountTextView.visibility = View.GONE
            } else {
                basketCountTextView.visibility = View.VISIBLE
            }

        }

        // Both click handlers cast the host activity to MainActivity, so this fragment must be
        // hosted by it.
        view.findViewById<View>(R.id.profileActionToolbar).setOnClickListener {
            (activity as MainActivity).showProfile()
        }

        view.findViewById<View>(R.id.basketArea).setOnClickListener {
            (activity as MainActivity).showBasketFromNav()
        }

    }

    private fun resetAndReload() {
        flexWrapperView?.cleanAllCache()
        reloadTabContent()
    }

    /**
     * Public so the broadcast receiver and HomeFragmentFidiboxClickListener can trigger it. It
     * clears the containers and requests the tabs again when online.
     */
    fun reloadAll() {
        clearContainers()
        loadTabsAndStopRefresh()

    }

    /**
     * When the reading list has items, the message is shown as a dialog. Otherwise an OfflineView
     * is placed in offlineContainer. Either retry reloads everything when back online, or shows
     * this state again.
     */
    private fun showOfflineState() {
        clearContainers()
        when (readingBooksComponent?.listHasChild() == true) {
            true -> SuperMessageView(requireActivity(), R.string.no_internet, false, null).apply {
                actionCallback = object : SuperMessageView.ActionCallback {
                    override fun onRetryClick() {
                        if (isOnline) {
                            reloadAll()
                            return
                        }
                        showOfflineState()
                    }
                }
            }.showDialog()
            else -> offlineContainer.addView(
                OfflineView(requireContext(), object :
                    OfflineView.OnRefreshClickInterface {
                    override fun clicked() {
                        if (isOnline) {
                            reloadAll()
                            return
                        }
                        showOfflineState()
                    }
                })
            )
        }
    }

    private fun reloadTabContent() {
        clearContainers()
        loadFlexContent()
    }

    /**
     * Turns on caching under the current action's input string, then requests the home-tab page
     * for that input with centered loading. With a null action, the key is "" and the input is
     * null.
     */
    private fun loadFlexContent() {
        flexWrapperView?.setCacheEnable(currentTabAction?.input?.toString().orEmpty())
        flexWrapperView?.dataSetup(
            ComponentPagesTemplateMapper.HOME_TAB_KEY_PAGE,
            currentTabAction?.input,
            null,
            null,
            FlexLoadingMode.Center
        )
    }

    /**
     * The request goes out only when online, but the refresh spinner is stopped in both cases,
     * before any response arrives.
     */
    private fun loadTabsAndStopRefresh() {
        if (isOnline) {
            fetchTabsFromServer()
        }
        this.getMainSwipeRefreshView()?.isRefreshing = false
    }

    private fun setFidiboxVisible(_isVisible: Boolean) {
        if (_isVisible) {
            fidiboxContainer.visibility = View.VISIBLE
            addFidiboxView()
        } else {
            fidiboxContainer.visibility = View.GONE
        }
    }

    /**
     * Style for the selected tab. It builds a fresh bold custom view and sets no colour, so the
     * text keeps whatever colour the layout gives it.
     */
    private fun applyTabStyle(tab: TabLayout.Tab?) {
        tab?.customView = null
        val customView = LayoutInflater.from(context)
            .inflate(R.layout.layout_of_custom_tab, null) as TextView
        customView.typeface = FontHelper.getMainBoldFont(context)
        customView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.tabUnSelected))
        tab?.customView = customView
    }

    /**
     * Matches applyTabStyle except for the theme's textColorSecondary, which marks the tab as
     * unselected.
     */
    private fun applyUnselectedTabStyle(tab: TabLayout.Tab?) {
        tab?.customView = null
        val customView = LayoutInflater.from(context)
            .inflate(R.layout.layout_of_custom_tab, null) as TextView
        customView.typeface = FontHelper.getMainBoldFont(context)
        customView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.tabUnSelected))

        customView.setTextColor(
            ContextCompat.getColor(
                requireContext(), AttributeHelper.get(
                    requireActivity(),
                    android.R.attr.textColorSecondary
                )
            )
        )
        tab?.customView = customView
    }

    /**
     * Each call appends another view to fidiboxContainer. countdownView is reassigned so
     * plusBroadcast writes into the view that is actually attached.
     */
    private fun addFidiboxView() {
        val fidiboxView =
            LayoutInflater.from(context).inflate(R.layout.home_fidibox_layout, null, false)
        fidiboxView.findViewById<RelativeLayout>(R.id.fidiboxArea).setOnClickListener {
            requireActivity().startActivityForResult(
                Intent(
                    activity,
                    QRActivity::class.java
                ), MainActivity.REQ_CODE_QR
            )
        }
        countdownView = fidiboxView.findViewById<TextView>(R.id.time)
        countdownView!!.typeface = FontHelper.mainFont(context)
        fidiboxContainer.addView(fidiboxView)
    }

    private fun hasTabs(): Boolean {
        return tabLayout.tabCount > 0
    }

    private fun showTabsAndDivider(tabs: List<HomeTab>) {
        populateTabs(tabs)
        tabDivider.addView(DividerComponent(requireContext()))
    }

    /**
     * An empty list hides the strip. If tab 0 already exists, the tabs are left as they are, so a
     * repeated fetch does not add duplicates. Tabs are inserted in reverse, so list index i ends
     * at position size - 1 - i. Example: with 3 tabs, index 0 sits at position 2.
     */
    private fun populateTabs(tabs: List<HomeTab>) {
        tabLayout.visibility = View.VISIBLE
        if (tabs.isNullOrEmpty()) {
            tabLayout.visibility = View.GONE
            return
        }
        val tab = tabLayout.getTabAt(0)
        if (tab != null) {
            return
        }

        // Tabs are added in reverse order of the list
        for (i in tabs.indices.reversed()) {
            val tabModel: HomeTab = tabs[i]
            // The tag carries the tab's action, which the selection listener and sendTabAnalytics
            // read back.
            val tabItem: TabLayout.Tab = tabLayout.newTab().setText(tabModel.title).setTag(tabModel.actionHandleModel)

            applyUnselectedTabStyle(tabItem)
            tabLayout.addTab(tabItem)
        }

        // Only the first tab marked active is selected and loaded. If none is marked, no content
        // is loaded here.
        for (i in tabs.indices) {
            val tabModel = tabs[i]
            if (tabModel.active!!) {
                val selectedTab = tabLayout.getTabAt((tabs.size - 1) - i)
                // The selection listener is added further down, so this selectTab does not fire
                // onTabSelected. This block therefore loads the content, applies the style and
                // sends analytics itself.
                tabLayout.selectTab(selectedTab, true)
                currentTabAction = tabModel.actionHandleModel
                loadFlexContent()
                applyTabStyle(selectedTab)
                sendTabAnalytics(selectedTab)
                break
            }
        }

        updateReadingHeader()



        // Posted so the scroll runs after the tab strip is laid out and can reach the selected
        // position.
        tabLayout.post {
            tabLayout.setScrollPosition(tabLayout.selectedTabPosition, 0f, false)
        }

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // A tab whose tag is not an action is ignored entirely.
                val actionHandleModel = tab.tag as ActionHandleModel? ?: return

                analyticService.sendHomeViewEvent(tab.text.toString(), tab.id.toString())
                clearContainers()
                currentTabAction = actionHandleModel
                loadFlexContent()
                applyTabStyle(tab)
                sendTabAnalytics(tab)
                updateReadingHeader()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                applyUnselectedTabStyle(tab)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                // no-op
            }
        })
    }

    /**
     * Removes the offline and error views and resets the flex content. The tabs themselves are
     * untouched.
     */
    private fun clearContainers() {
        offlineContainer.removeAllViews()
        errorContainer.removeAllViews()
        flexWrapperView?.resetView()
    }

    /**
     * For Keep track of changes on reading book list
     */
    private fun addReadingBooksHeader() {
        // A new component is created on each call, and the field is replaced. handleMenuAction and
        // showOfflineState use whichever instance was created last.
        readingBooksComponent = ReadingBooksComponent(requireContext(), this)

        readingBooksComponent?.let {
            it.initView()
            flexWrapperView?.addViewHeader(it)
        }

    }

    /**
     * Both reading actions update the local status first and then remove the row at position.
     * AddToRead always reports to the server, while RemoveFromReading reports only when online and
     * the book is not a sample. Any other action is ignored.
     */
    fun handleMenuAction(book: HoldBook, menuItem: CMenuItem, position: Int) {
        val productHelper = ProductHelper(activity)
        when (menuItem.action) {
            CMenuItemAction.AboutBook -> {
                ContentUsingRepository.showContentOverView(requireContext(), book)
            }

            CMenuItemAction.AddToRead -> {
                productHelper.readingDataHandler.setBookStatus(book.bookId, false, true, book.isSample(context))
                productHelper.readingDataHandler.setBookStatusToServer(book.bookId, false, true)
                readingBooksComponent?.removeItem(position)
                analyticService.sendAddToCompletedEvent(book.toViewItem())
            }

            CMenuItemAction.RemoveFromReading -> {
                productHelper.readingDataHandler.setBookStatus(book.bookId, false, false, book.isSample(context))
                if (isOnline && !book.isSample(context))
                    productHelper.readingDataHandler.setBookStatusToServer(book.bookId, false, false)
                readingBooksComponent?.removeItem(position)
            }

            else -> {

            }
        }
    }

    private fun sendTabAnalytics(tab: TabLayout.Tab?) {
        val actionHandleModel = (tab?.tag as ActionHandleModel?) ?: return
        // The key is "HomeTabOn" followed by the action's pageId input, for example "HomeTabOn12"
        // when the pageId is 12.
        val tabKey = "HomeTabOn${ActionInputExtractor.getInputItem(actionHandleModel, "pageId")}"
        CoreAnalyticsHandler.sendEvent(MetrixAndAdtraceEventName.HOME_TABS, mapOf("pageId" to tabKey))
        CoreAnalyticsHandler.sendEventToAnalytics(activity, tabKey)
    }

    /**
     * Registers or unregisters all three receivers together. Calls must alternate, with onResume
     * registering and onPause unregistering.
     */
    fun manageReceiver(register: Boolean) {
        if (register) {
            context?.let {
                it.registerReceiver(plusDeactivateReceiver, IntentFilter(FidiboxKeyMapper.PLUS_DEACTIVATE_NOTIFY))
                it.registerReceiver(plusBroadcast, IntentFilter("plus.countdown_timer"))
                it.registerReceiver(readingBooksUpdateReceiver, IntentFilter("READING_BOOKS_UPDATE_KEY"))
            }
        } else {
            context?.unregisterReceiver(plusDeactivateReceiver)
            context?.unregisterReceiver(plusBroadcast)
            context?.unregisterReceiver(readingBooksUpdateReceiver)
        }
    }

    private fun fetchTabsFromServer() {
        // Clears any earlier error view before a new request, so retries start from an empty error
        // container.
        errorContainer.removeAllViews()
        getViewModel().getTabsDataFromServer(currentTabAction)
    }

    /**
     * Scrolls the flex content to the top and expands the app bar with animation.
     */
    override fun reselectedThis() {
        flexWrapperView?.scrollToTop()
        mainAppBar?.setExpanded(true, true)
    }
}
