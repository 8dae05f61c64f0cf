/*
 * Hosts the main screen: a NSVPager of tab pages driven by a bottom navigation bar, a sliding-up
 * panel that holds the audio player fragment, and two global loading bars. Tab taps, pager
 * scrolling and back presses all meet in currentPageIndex and fragmentStackCount, which track the
 * visible page and how many child fragments have been pushed. onCreate builds the views, sync
 * helpers and receivers, then routes the launch intent (extras, JSON action or deep-link path) to
 * a page, the player or a call-to-action after a short delay. Receivers and
 * AudioNotificationManager observers registered by manageReceiver turn app-wide events into
 * loading indicators, sync runs, box-mode changes and player actions.
 */
package com.welnonex

import android.app.Activity
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.ViewPager
import com.adapter.MainPagerAdapter
import com.briteTec.fragments.FragmentMainAudioBook
import com.briteTec.fragments.FragmentMediaPlayList
import com.briteTec.fragments.SoundPlayerFragment
import com.briteTec.manager.AudioNotificationManager
import com.briteTec.manager.AudioPlayerService
import com.briteTec.manager.AudioPreference
import com.briteTec.manager.MediaController
import com.briteTec.manager.PlayerSleepControlService
import com.briteTec.slidinguppanelhelper.SlidingUpPanelLayout
import com.melsaVik.componentFlexViews.DividerComponent
import com.torveNex.NSVPager
import com.enums.HomeMode
import com.galtemex.analyticsmodule.AnalyticService
import com.fennodor.AnalyticEventName
import com.fennodor.CoreAnalyticsHandler
import com.fennodor.CoreConfig
import com.fennodor.FidiboxCheckerMode
import com.fennodor.GoogleApi
import com.fennodor.helpers.AttributeHelper
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.KeyMapper
import com.fennodor.helpers.PersianClass
import com.fennodor.helpers.PreferencesHelper
import com.fennodor.helpers.StaticMethods
import com.fennodor.helpers.UserInfoManager
import com.fennodor.helpers.getBase
import com.fennodor.models.ActionHandleModel
import com.fennodor.superClasses.BaseDialogFragment
import com.fennodor.superClasses.BaseFragment
import com.fennodor.superClasses.SuperMessageView
import com.fennodor.superDialog.DialogBuilder
import com.fennodor.superDialog.SDialogType
import com.fennodor.superDialog.SuperDialogButtonModel
import com.fennodor.superDialog.TripleDialog
import com.quarevex.DashboardFragment
import com.quarevex.FavoritesFragment
import com.quarevex.GeneralLibraryFragment
import com.quarevex.HomeFragment
import com.quarevex.LibraryFragment
import com.quarevex.MyFennodorFragment
import com.quarevex.ProductOverviewFragment
import com.quarevex.ProfileFragment
import com.quarevex.SearchFragment
import com.quarevex.SearchPageParentFragment
import com.quarevex.SpecialPageFragment
import com.quarevex.SubLibraryFragment
import com.quarevex.SubPurchaseFragment
import com.quarevex.SubSuccessPaymentFragment
import com.quarevex.SubscriptionBasketFragment
import com.quarevex.SubscriptionFragment
import com.soldaria.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dorririx.AppReviewRepository
import com.dorririx.BottomNavBarIdRepo
import com.dorririx.ConfigClass
import com.dorririx.FragmentCentralManger
import com.model.CallToActionHandler
import com.model.StartupPopup
import com.ixritix.MediaContentRepository
import com.spyhunter99.supertooltips.ToolTip
import com.spyhunter99.supertooltips.ToolTipManager
import com.melleRio.MainActivityViewModel
import dagger.hilt.android.AndroidEntryPoint
import fennodor.bookModule.LibrarySync
import fennodor.bookModule.dashboardBookList.AddBookToListDialog
import fennodor.bookModule.dashboardBookList.CreateBookListDialog
import fennodor.bookModule.dashboardBookList.EditBookListDialog
import fennodor.bookModule.databases.BooksSQLiteHelper
import fennodor.bookModule.enums.UserCustomListActionType
import fennodor.bookModule.helper.FavoritesHelper
import fennodor.bookModule.helper.ProductHelper
import fennodor.bookModule.interfaces.DashboardBookListDialogsInterface
import fennodor.bookModule.interfaces.DashboardBookListInterface
import fennodor.bookModule.interfaces.LibrarySyncInterface
import fennodor.bookModule.model.BookPassword
import fennodor.bookModule.model.HoldBook
import fennodor.bookModule.model.MediaTrack
import fennodor.bookModule.model.UserCustomListActionModel
import fennodor.bookModule.repositories.BasketRepository
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIHelper
import fennodor.com.apicoremodule.api.StartupHelper
import fennodor.com.fidiboxmodule.FidiboxConfig
import fennodor.com.fidiboxmodule.FidiboxKeyMapper
import fennodor.com.fidiboxmodule.QRBroadcastService
import fennodor.payment.fennodorHelper.PaymentHelper
import fennodor.testapp.com.subscriptionmodule.SubscriptionConfig
import java.io.File
import java.io.UnsupportedEncodingException
import javax.inject.Inject
import org.json.JSONException
import org.json.JSONObject

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity(), AudioNotificationManager.NotificationCenterDelegate,
    BottomNavigationView.OnNavigationItemSelectedListener,
    BottomNavigationView.OnNavigationItemReselectedListener, LibrarySyncInterface,
    ViewPager.OnPageChangeListener, DashboardBookListDialogsInterface {
    /**
     * Obtained lazily through the activity viewModels delegate, so it is created on first access
     * and kept across configuration changes.
     */
    private val viewModel: MainActivityViewModel by viewModels()
    var appReviewRepository: AppReviewRepository? = null
    /**
     * getItem(index) returns a tab page whose childFragmentManager holds the fragments pushed by
     * addFragment; most page-level navigation below goes through it.
     */
    private var mainPagerAdapter: MainPagerAdapter? = null
    private var mainPager: NSVPager? = null
    /**
     * Toggled by the repeating runnable in showNotificationBadge: false means the next run shows
     * the tooltip, true means the next run closes it.
     */
    private var tooltipShown = false
    private var mainCoordinator: CoordinatorLayout? = null
    /**
     * Set by the show* methods before selectPagerItem and again by onPageScrolled and
     * onPageSelected, so it follows the pager even when the user swipes.
     */
    private var currentPageIndex = 0
    /**
     * One counter shared by all pages: addFragment increments it and onBackPressed decrements it.
     * At 0 a back press finishes the activity instead of popping anything.
     */
    private var fragmentStackCount = 0
    /**
     * Set when the login activity returns OK (request 27777). The next onResume passes it to
     * fetchAllUserBooksFromServer, and syncBooksDone clears it.
     */
    private var pendingLoginSync = false
    /**
     * The startup popup's positive button sets this so its dismiss listener skips the dismissed
     * analytics event. The listener resets it after every dismissal.
     */
    internal var suppressPopupDismissEvent = false
    var refreshWaiting: ProgressBar? = null
    /**
     * Measured after the first layout pass in initViews. It is the pager's bottom padding whenever
     * the player frame is hidden, and it stays 0 until that posted runnable has run.
     */
    var heightBottomBar = 0
    /**
     * Top system-window inset captured by the pager's insets listener. Only this class can write
     * it.
     */
    var systemWindowInsetTop = 0
        private set
    var divider: DividerComponent? = null
    var librarySyncHelper: LibrarySync? = null
    var librarySyncInterface: LibrarySyncInterface? = null
    /**
     * Assigned in initViews. Every method that touches it, including checkBottomNavItem and the
     * animation helpers, throws if it runs before onCreate reaches that point.
     */
    lateinit var mainBottomBarNav: BottomNavigationView
    private var loadingImageView: ImageView? = null
    /**
     * Read from FidiboxCheckerMode in onCreate, then flipped by onBoxModeActivated,
     * onBoxModeDeactivated and the "done_message" timer popup.
     */
    private var isBoxMode = false

    @Inject
    lateinit var analyticService: AnalyticService

    @Inject
    lateinit var fragmentCentralManger: FragmentCentralManger
    /**
     * Horizontal bar, shown by showLoading("hor").
     */
    lateinit var progressLoading: ProgressBar
    /**
     * Circular bar, shown by showLoading with any type other than "hor".
     */
    lateinit var progressLoadingC: ProgressBar
    lateinit var slidingUpPanelLayout: SlidingUpPanelLayout

    @Inject
    lateinit var mediaContentRepository: MediaContentRepository
    internal var badgeBobble: RelativeLayout? = null
    internal var contentBadgeBobble: TextView? = null
    private var audioPlayerFrame: FrameLayout? = null
    /**
     * Created in onCreate. onResume and internetReceiver use its readingDataHandler to push
     * reading state to the server.
     */
    internal var productHelper: ProductHelper? = null
    /**
     * Must run after setContentView, because every view here is looked up by id. It also has to
     * finish before the show* methods and addFragment run, since they depend on mainPager,
     * mainPagerAdapter and mainBottomBarNav.
     */
    private fun initViews() {
        val parentCoordinator = findViewById<AppBarLayout?>(R.id.mainAppBar)
        mainPager = findViewById(R.id.mainPager)
        val fragmentManager = supportFragmentManager
        mainPagerAdapter = MainPagerAdapter(fragmentManager)
        // Keeps up to seven pages on each side of the current one attached, so the child back
        // stacks of other tabs survive tab switches.
        mainPager?.offscreenPageLimit = 7
        mainPager?.adapter = mainPagerAdapter
        mainPager?.currentItem = currentPageIndex
        mainPager?.addOnPageChangeListener(this)
        mainCoordinator = findViewById(R.id.mainCoordinator)
        slidingUpPanelLayout = findViewById(R.id.sliding_layout)
        progressLoading = findViewById(R.id.progressLoading)
        progressLoadingC = findViewById(R.id.progressLoadingC)
        audioPlayerFrame = findViewById<FrameLayout?>(R.id.fragmentAudioPlayer)
        mainBottomBarNav = findViewById(R.id.mainBottomBarNav)
        mainBottomBarNav.setOnNavigationItemSelectedListener(this)
        mainBottomBarNav.setOnNavigationItemReselectedListener(this)
        divider = findViewById(R.id.mainDivider);
        (mainPager)?.let { _mainPager ->
            ViewCompat.setOnApplyWindowInsetsListener(_mainPager) { _, insets ->
                systemWindowInsetTop = insets.systemWindowInsetTop
                // Consuming the insets stops them reaching the pager's children. Only the top
                // value is kept, in systemWindowInsetTop.
                insets.consumeSystemWindowInsets()
            }
        }
        // Posting waits until after layout, so measuredHeight is real. For example, a bar
        // measuring 168 px and a panel height of 200 px give the pager 168 px of bottom padding
        // and a 368 px panel height, so the collapsed player sits above the bar.
        slidingUpPanelLayout.post(Runnable {
            heightBottomBar = mainBottomBarNav.measuredHeight
            mainPager?.setPadding(0, 0, 0, heightBottomBar)
            slidingUpPanelLayout.setPanelHeight(
                slidingUpPanelLayout.panelHeight
                        + heightBottomBar
            )
        })
        // Places FragmentMainAudioBook in R.id.fragmentAudioPlayer. setPlayListFragment and
        // setAudioPlayerFragment later find it by that id.
        loadAudioPlayerFragment()
    }

    /**
     * True only when no audio player has been created yet and the activity's intent carries
     * "fromIntro". showStartupDialogs uses it to decide whether to show anything.
     */
    private fun isFreshStartFromIntro(): Boolean {
        return MediaController.getInstance().audioPlayer == null && hasIntroExtra()
    }

    /**
     * Compares fully qualified class names against ActivityManager.getRunningServices with no
     * limit. On recent Android versions that list only contains the calling app's own services,
     * which covers QRBroadcastService because this class starts it.
     */
    fun isServiceRunning(c: Class<*>): Boolean {
        val manager =
            (getSystemService(Context.ACTIVITY_SERVICE) ?: throw  NullPointerException()) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (c.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * Runs after onCreate and on every return to the foreground. It registers the observers again,
     * refreshes the basket for logged-in users, pulls the user's books, validates purchases,
     * pushes reading data, and finally reconciles the audio service with the current intent.
     */
    override fun onResume() {
        super.onResume()
        manageReceiver(true)
        if (UserInfoManager.userIsLogin(this)) fetchBasketData()
        // A sync started right after a login carries pendingLoginSync = true. syncBooksDone clears
        // the flag, so later resumes sync with false.
        if (librarySyncHelper != null) librarySyncHelper!!.fetchAllUserBooksFromServer(
            pendingLoginSync
        )
        validatePurchase()
        if (productHelper != null) productHelper!!.readingDataHandler?.syncDeliveryStateOfReadingBooks(
            activityIsRunning
        )
        if (productHelper != null) productHelper!!.readingDataHandler
            ?.runSendDataReadingToServerTask(this)
        // Runs last, so the check sees the intent stored by onNewIntent and the player state left
        // by the earlier steps.
        stopOrRestoreAudioService()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE")
        super.onSaveInstanceState(outState)
    }

    override fun onPause() {
        // Loading bars are hidden before pausing, so none is still visible when the user returns.
        hideLoading()
        super.onPause()
        // Removes the audio observers and eight receivers. plusActivateReceiver,
        // plusDeactivateReceiver and restartAppReceiver stay registered until onDestroy, so
        // box-mode and restart broadcasts still arrive while the activity is paused.
        manageReceiver(false)
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Back handling, in order: hide the keyboard; if the player panel is expanded, either return
     * from the playlist to the player or collapse the panel; with nothing pushed, finish; let the
     * search page consume the press; otherwise decrement the counter and ask the current page to
     * pop a child.
     */
    override fun onBackPressed() {
        StaticMethods.hideKeyboard(this, window.decorView.windowToken)
        if (slidingUpPanelLayout.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            val mediaControllerMp = MediaController.getInstance()
            val book = findBookForTrack(mediaControllerMp.playingSongDetail)
            val audioBookFragment: FragmentMediaPlayList? =
                if (mediaContentRepository.isPlayListState()) {
                    supportFragmentManager.findFragmentById(R.id.mainFragmentAudioBook) as FragmentMediaPlayList?
                } else {
                    null
                }
            if (mediaControllerMp.isPlayingAudio &&
                mediaContentRepository.isPlayListState() &&
                audioBookFragment != null &&
                mediaControllerMp.playingSongDetail != null
            ) {
                // Example: if the track playing belongs to bookId "42" and the playlist shows book
                // "42", back opens SoundPlayerFragment for that track and leaves the panel
                // expanded. With different ids, the panel collapses.
                if (mediaControllerMp.playingSongDetail?.bookId == audioBookFragment.bookId) {
                    FragmentMainAudioBook.setFragment(
                        this,
                        SoundPlayerFragment.newInstance(mediaControllerMp.playingSongDetail!!),
                        true
                    )
                    return
                }
            }
            slidingUpPanelLayout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
            return
        }
        if (fragmentStackCount == 0) {
            finish()
            return
        }
        val childFragment = mainPagerAdapter?.getItem(currentPageIndex)
        // When the search page reports that it handled back itself, the counter is left unchanged.
        if (childFragment?.isHandleBySearchPage() ?: false) return
        fragmentStackCount--
        val canGoBack = mainPagerAdapter?.getItem(currentPageIndex)?.backForChild() ?: false
        if (canGoBack) {
            val fragment: BaseFragment?
            fragment = getCurrentFragment() as BaseFragment?
            fragment?.let { _fragment ->
                _fragment.setActive(false)
                updateBottomNavForFragment(_fragment)
            }
        } else {
            // When the page could not pop, page index 0 finishes the activity and any other index
            // switches to home. Example: on the library tab with the counter at 1 and no child to
            // pop, back lands on home.
            if (currentPageIndex == 0) finish() else showHome(false)
        }
    }

    /**
     * First unregisters the three receivers that manageReceiver(false) leaves in place. It then
     * resets process-wide static state (online session, player fragment state, book cache, popup,
     * APIClient failure and cache maps, main config), so the next MainActivity starts from empty
     * caches.
     */
    override fun onDestroy() {
        unregisterReceiver(plusDeactivateReceiver)
        unregisterReceiver(plusActivateReceiver)
        unregisterReceiver(restartAppReceiver)
        APIHelper.onlineSession = ""
        MediaContentRepository.fragmentState = MediaContentRepository.FragmentState.None
        ConfigClass.bookCache.clear()
        ConfigClass.popup = null
        APIClient.Companion.failEntities.clear()
        APIClient.Companion.failUrl.clear()
        APIClient.Companion.failClients.clear()
        APIClient.Companion.cacheMap.clear()
        CoreConfig.clearMainConfig()
        super.onDestroy()
    }

    override fun onLowMemory() {
        // Only the shared book cache is dropped; other caches are kept.
        ConfigClass.bookCache.clear()
        super.onLowMemory()
    }

    /**
     * setContentView must come before initViews, and initViews before showHome and handleIntent.
     * The custom-list observer is attached first, so view-model events emitted during startup
     * reach handleUserCustomListAction.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val preferences = PreferencesHelper.getMainPreferences(this)
        observeUserCustomListAction()
        initViews()
        // Stored in the companion, so it is shared by every instance in the process.
        deviceKey = BookPassword(this).getNewKey()
        appReviewRepository = AppReviewRepository(this)
        appReviewRepository?.initReviews()
        // Resets the "sync received" flag, which internetReceiver reads through getSyncIsGet to
        // decide whether to sync the playback position. It is reset again a few lines below.
        StaticMethods.setSyncIsGet(applicationContext, false)
        librarySyncHelper = LibrarySync(this)
        librarySyncHelper?.let {
            // This activity receives the sync callbacks and forwards them to librarySyncInterface,
            // if a fragment has set one.
            it.librarySyncInterface = this
        }
        // Clears the box and subscription book passwords (flag false, empty strings) on every
        // activity creation.
        FidiboxConfig.setBoxBookPassword(applicationContext, false, "", "")
        SubscriptionConfig.setSubscriptionBookPassword(applicationContext, false, "", "")
        manageReceiver(true)
        productHelper = ProductHelper(this)
        StaticMethods.setSyncIsGet(applicationContext, false)
        isBoxMode = FidiboxCheckerMode.getIsBoxMode(this)
        // Only when offline and in box mode. A positive timeout (re)starts QRBroadcastService; a
        // running instance is stopped first, so the service starts again with this timeout.
        if (!StaticMethods.isNetworkAvailable(this, false) && isBoxMode) {
            val timeOut = FidiboxConfig.getBoxModeTimeOut(applicationContext)
            if (timeOut > 0) {
                if (!isServiceRunning(QRBroadcastService::class.java)) {
                    startQrService(timeOut)
                } else {
                    stopService(
                        Intent(
                            applicationContext,
                            QRBroadcastService::class.java
                        )
                    )
                    startQrService(timeOut)
                }
            }
        }
        // Home is selected first, so any page chosen by the delayed intent handling replaces it.
        showHome(false)
        checkLoginWelcome()
        checkMainFolderExists()
        // The intent is routed 500 ms after onCreate with isDeepLink = true, so player extras only
        // schedule the player and do not reselect home.
        Handler().postDelayed({ handleCurrentIntent() }, 500)
        syncBookCount()
        ConfigClass.getMainConfigFromServer(this)
        // Shows nothing unless isFreshStartFromIntro is true.
        showStartupDialogs()
        registerDeeplink()
    }

    private fun registerDeeplink() {
        GoogleApi(this).registerDeeplink(intent)
    }

    /**
     * On first use, the changelog is shown and the first-use flag is cleared; otherwise the server
     * popup may show. In both cases notifications are fetched 1.5 s later.
     */
    private fun showStartupDialogs() {
        if (isFreshStartFromIntro()) {
            if (ConfigClass.isFirstUse) {
                showChangeLogDialog()
                ConfigClass.isFirstUse = false
            } else {
                showPopupContent(this)
            }
            Handler().postDelayed({ getNotification() }, 1500)
        }
    }

    /**
     * The extra decides where handleIntent lands after the restart: "showDashboardLibrary" opens
     * the library, "showVitrin" opens home. overridePendingTransition(0, 0) after finish
     * suppresses the exit animation, and the new instance fades in.
     */
    private fun restartActivity(isBoxMode: Boolean) {
        val intent = Intent(this, MainActivity::class.java)
        if (isBoxMode) {
            intent.putExtra("showDashboardLibrary", "showDashboardLibrary")
        } else {
            intent.putExtra("showVitrin", "showVitrin")
        }
        finish()
        overridePendingTransition(0, 0)
        startActivity(intent)
        overridePendingTransition(R.anim.fade_in, 0)
    }

    /**
     * All show* tab methods follow the same pattern: set currentPageIndex from BottomNavBarIdRepo,
     * move the pager, then send analytics. reselectPage is passed through to selectPagerItem.
     */
    fun showLibraryPage(
        reselectPage: Boolean
    ) {
        currentPageIndex = BottomNavBarIdRepo.libraryIndex()
        selectPagerItem(reselectPage)
        analyticService.sendLibraryViewEvent()
        CoreAnalyticsHandler.sendEventToAnalytics(this, AnalyticEventName.LibraryPageOpen.name)
    }

    fun showAllInLibrary() {
        showLibraryPage(true)
        // Requires the library page's first child to be a MyFennodorFragment; the unchecked cast
        // throws otherwise.
        val myFennodorFragment = mainPagerAdapter?.getItem(currentPageIndex)?.getFirstChild() as MyFennodorFragment
        myFennodorFragment.changeTabView(MyFennodorFragment.MyFennodorTabs.All)
    }

    /**
     * With reselected true, the page's mangeChildFragment runs before the switch. setCurrentItem
     * without smooth scroll jumps straight to the page, and the pager's onPageSelected then
     * updates the bottom bar.
     */
    fun selectPagerItem(reselected: Boolean) {
        if (reselected) {
            mainPagerAdapter?.getItem(currentPageIndex)?.mangeChildFragment()
        }
        mainPager?.setCurrentItem(currentPageIndex, false)
    }

    fun showSearchCatPage(
        reselectPage: Boolean,
    ) {
        currentPageIndex = BottomNavBarIdRepo.searchIndex()
        selectPagerItem(reselectPage)
        CoreAnalyticsHandler.sendEventToAnalytics(this, AnalyticEventName.SearchAndCategory.name)

    }

    fun showSpecialPage(
        reselectPage: Boolean
    ) {
        currentPageIndex = BottomNavBarIdRepo.specialIndex()
        selectPagerItem(reselectPage)
        analyticService.sendSpecialViewEvent()
        CoreAnalyticsHandler.sendEventToAnalytics(this, AnalyticEventName.SpecialPageOpen.name)

    }

    fun showHome(
        reselectPage: Boolean
    ) {
        currentPageIndex = BottomNavBarIdRepo.homeIndex()
        selectPagerItem(reselectPage)
        CoreAnalyticsHandler.sendEventToAnalytics(this, AnalyticEventName.HomePageOpen.name)

    }

    fun showSubPage(
        reselectPage: Boolean
    ) {
        currentPageIndex = BottomNavBarIdRepo.subPageIndex()
        selectPagerItem(reselectPage)
        CoreAnalyticsHandler.sendEventToAnalytics(this, AnalyticEventName.PlusPageOpen.name)

    }

    /**
     * The basket always passes reselected = true, so its page's mangeChildFragment runs on every
     * call.
     */
    fun showBasket() {
        currentPageIndex = BottomNavBarIdRepo.basketIndex()
        selectPagerItem(true)
        CoreAnalyticsHandler.sendEventToAnalytics(this, AnalyticEventName.BasketOpen.name)
    }

    /**
     * When newInstance returns null, nothing is shown.
     */
    fun showSearch() {
        val searchFragment = SearchFragment.newInstance(false)
        searchFragment?.let { fragmentCentralManger.replaceFragment(it) }
    }

    fun showBasketFromNav() {
        CoreAnalyticsHandler.sendEventToAnalytics(this, AnalyticEventName.BasketFromToolbar.name)
        showBasket()
    }

    fun showProfile() {
        fragmentCentralManger.replaceFragment(ProfileFragment.newInstance())
        CoreAnalyticsHandler.sendEventToAnalytics(this, AnalyticEventName.ProfilePageOpen.name)
    }

    /**
     * The payment source travels as the enum's name. A RESULT_OK under increaseCashCode makes
     * onActivityResult open the basket.
     */
    fun showIncreaseCash(paymentCallSrc: PaymentHelper.PaymentCallSrc) {
        startActivityForResult(
            Intent(this, IncreaseCashActivity::class.java)
                .putExtra("INCREASE_CASH_SRC_KEY", paymentCallSrc.name),
            increaseCashCode
        )
    }

    /**
     * Skipped when the activity is not running. The dialog has a single close button that does
     * nothing else, and its cancel button is suppressed.
     */
    fun showChangeLogDialog() {
        if (!activityIsRunning) return
        val changeLogText = getString(R.string.changeLog)
        val dialog = DialogBuilder(this).apply {
            setMessage(changeLogText)
            setButton(SuperDialogButtonModel(title = "بستن", onClicked = {}))
            setWithoutCancelBtn(true)
        }
        dialog.build().show(SDialogType.INFO)
    }

    /**
     * Shown only when all of these hold: not in box mode, network available, a popup loaded in
     * ConfigClass, and the activity running. A "seen" event is sent before display, and a
     * "dismissed" event unless the positive button closed it.
     */
    private fun showPopupContent(context: Context) {
        if (FidiboxCheckerMode.getIsBoxMode(this)) return
        if (!StaticMethods.isNetworkAvailable(context, false)) return
        if (ConfigClass.popup == null || !activityIsRunning) return
        val popup: StartupPopup = ConfigClass.popup!!
        analyticService.sendPopupSeenEvent(javaClass.simpleName, popup.message ?: "No modal message")
        val dialog: TripleDialog = DialogBuilder(this).apply {
            setMessage(popup.message)
            setButton(
                SuperDialogButtonModel(
                    title = popup.positiveButton,
                    onClicked = {
                        // a click on the positive button is not reported as a dismissal
                        suppressPopupDismissEvent = true
                    }
                )
            )
            // The negative button has no click handler; it only closes the dialog, in the theme's
            // primary text colour.
            setButton(
                SuperDialogButtonModel(
                    popup.negativeButton,
                    null,
                    AttributeHelper.get(this@MainActivity, android.R.attr.textColorPrimary)
                )
            )
            setWithoutCancelBtn(true)
        }.build()
        // Sequence: a positive tap sets the flag, the dialog dismisses, the listener sees true and
        // skips the event, then resets the flag. Dismissing through the negative button leaves the
        // flag false, so the dismissed event is sent.
        dialog.setOnDismissListener {
            if (!suppressPopupDismissEvent) {
                analyticService.sendPopupDismissedEvent(popup.message ?: "No modal message")
            }
            suppressPopupDismissEvent = false
        }
        dialog.show(SDialogType.INFO)
    }

    /**
     * isOptional = true lets the user leave the login screen without signing in.
     */
    fun showLogin() {
        val loginIntent = Intent(this, LoginActivity::class.java)
        loginIntent.putExtra("isOptional", true)
        startActivity(loginIntent)
    }

    /**
     * Reads fragments[backStackEntryCount - 1] of the current page's child manager. Example: with
     * 2 back-stack entries it returns fragments[1]. With 0 entries the index is -1, the lookup
     * throws, and the method returns null, as it does for any other exception.
     */
    fun getCurrentFragment(): Fragment? {
        val fragment = try {
            val childFragmentManager = mainPagerAdapter!!.getItem(currentPageIndex).childFragmentManager
            childFragmentManager.fragments[childFragmentManager.backStackEntryCount - 1]
        } catch (e: Exception) {
            null
        }
        return fragment
    }

    /**
     * Forwards to librarySyncInterface even when the activity is not running. The failure message
     * appears only when the activity is running and showMessage is true, and its retry triggers a
     * sync flagged as after-login.
     */
    override fun syncBooksFailed(showMessage: Boolean) {
        librarySyncInterface?.syncBooksFailed(showMessage)

        if (!activityIsRunning) return

        if (showMessage) {
            val superMessageView =
                SuperMessageView(this, R.string.sync_is_failed, false, R.drawable.ic_sync_white)
            superMessageView.actionCallback = object : SuperMessageView.ActionCallback {
                override fun onRetryClick() {
                    librarySyncHelper?.fetchAllUserBooksFromServer(true)
                }
            }
            superMessageView.showDialog()
        }
    }

    /**
     * Stores the book count returned by the view model as a string preference under
     * FENNODOR_BOOK_COUNT_KEY.
     */
    private fun syncBookCount() = viewModel?.getBookCount {
        PreferencesHelper.setStringPreferences(this, KeyMapper.FENNODOR_BOOK_COUNT_KEY, it)
    }

    /**
     * Returns early when not running, which also skips the forward and both broadcasts. Otherwise
     * it forwards, resyncs the custom lists, stores the favourites count, clears pendingLoginSync,
     * broadcasts completion, optionally shows a toast, and broadcasts a reading-books update.
     */
    override fun syncBooksDone(booksFavCount: Int, showMessage: Boolean) {
        if (!activityIsRunning) return

        librarySyncInterface?.syncBooksDone(booksFavCount, showMessage)
        syncCustomUserBooks()
        FavoritesHelper.setFavCount(this, booksFavCount)
        if (pendingLoginSync) {
            pendingLoginSync = false
        }

        sendBroadcast(Intent(KeyMapper.SYNC_IS_COMPLETED_KEY))
        if (showMessage) showSuccessToast("\u0647\u0645\u06af\u0627\u0645 \u0633\u0627\u0632\u06cc \u06a9\u0627\u0645\u0644 \u0634\u062f")
        sendBroadcast(Intent("READING_BOOKS_UPDATE_KEY"))
    }

    /**
     * Missing extras default to true, so only an explicit false triggers a login. Logged-in users
     * with hasVMobile false get mobile-login mode, optional only when isCustomer. Logged-out users
     * see optional login on first use only. Example: a launch with no extras by a logged-in user
     * opens nothing.
     */
    private fun checkLoginWelcome() {
        val hasVMobile = intent.getBooleanExtra("hasVMobile", true)
        val isCustomer = intent.getBooleanExtra("isCustomer", true)
        val i = Intent(this, LoginActivity::class.java)
        if (UserInfoManager.userIsLogin(applicationContext)) {
            if (!hasVMobile) {
                i.putExtra("mobileLoginMode", true)
                i.putExtra("isOptional", isCustomer)
                analyticService.sendLoginRegisterViewEvent("WelcomeActivity")
                startActivity(i)
            }
        } else {
            if (ConfigClass.isFirstUse) {
                i.putExtra("isOptional", true)
                analyticService.sendLoginRegisterViewEvent("WelcomeActivity")
                startActivity(i)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent is needed because the deep-link helpers and stopOrRestoreAudioService read the
        // activity's intent, not this parameter.
        setIntent(intent)
        handleIntent(intent, true);
    }

    private fun handleCurrentIntent() {
        handleIntent(intent, true)
    }

    override fun setSyncLoading(isSync: Boolean) {
        // Only forwards; this activity shows no sync indicator of its own.
        if (librarySyncInterface != null) librarySyncInterface!!.setSyncLoading(isSync)
    }

    /**
     * Fires repeatedly during scrolls and jumps, and also moves currentPageIndex. When the page
     * has no child yet, its root fragment is added through addFragment, which also increments
     * fragmentStackCount. Failures are only logged.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        currentPageIndex = position
        try {
            if (!mainPagerAdapter!!.getItem(position).isAddedChild()) {
                addFragment(mainPagerAdapter?.getFragment(position), null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Re-checks and re-colours the bottom-bar item that matches the selected page's fragment
     * class.
     */
    override fun onPageSelected(position: Int) {
        currentPageIndex = position
        updateBottomNavForFragment(mainPagerAdapter?.getFragment(position))
    }

    override fun onPageScrollStateChanged(state: Int) {}
    /**
     * Updates the bottom bar, counts the push, and adds the fragment to child_fragment_container
     * of the current page with a back-stack entry. commitAllowingStateLoss also works after
     * onSaveInstanceState. Returns at once when the adapter is not set yet.
     */
    fun addFragment(
        fragment: BaseFragment?,
        sharedView: View?
    ) {
        if (mainPagerAdapter == null) return
        try {
            updateBottomNavForFragment(fragment)
            fragmentStackCount++
            val fragmentManager =
                mainPagerAdapter?.getItem(currentPageIndex)?.childFragmentManager ?: return
            StaticMethods.hideKeyboard(applicationContext, window.decorView.windowToken)
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.child_fragment_container, fragment!!)
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commitAllowingStateLoss()
            // The commit is asynchronous, so backStackEntryCount still reflects the state before
            // this add. fragments[count - 1] is therefore the previous top, by the same index rule
            // as getCurrentFragment. That fragment is told it is hidden.
            if (fragmentManager.backStackEntryCount > 0) {
                val previousFragment =
                    fragmentManager.fragments[fragmentManager.backStackEntryCount - 1] as BaseFragment
                previousFragment.setHide()
                fragmentTransaction.hide(previousFragment)
            }
            // Only a request to the VM, made on every push; the VM may ignore it.
            System.gc()
            fragment.setActive(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Maps the fragment's class name to a bottom-bar item. Example: SearchFragment or
     * SearchPageParentFragment checks the search item. Any other class leaves the bar unchanged,
     * although loading bars are still hidden first.
     */
    private fun updateBottomNavForFragment(fragment: Fragment?) {
        if (fragment == null) return  // Exit if the fragment is null

        hideLoading()
        val fragmentTag = fragment::class.java.name

        when (fragmentTag) {
            MyFennodorFragment::class.java.name,
            FavoritesFragment::class.java.name,
            LibraryFragment::class.java.name,
            GeneralLibraryFragment::class.java.name,
            DashboardFragment::class.java.name -> {
                checkBottomNavItem(BottomNavBarIdRepo.libraryId())
            }

            SubscriptionFragment::class.java.name -> {
                checkBottomNavItem(BottomNavBarIdRepo.subId())
            }

            HomeFragment::class.java.name -> {
                checkBottomNavItem(BottomNavBarIdRepo.homeId())
            }

            SearchPageParentFragment::class.java.name,
            SearchFragment::class.java.name -> {
                checkBottomNavItem(BottomNavBarIdRepo.searchId())
            }

            SpecialPageFragment::class.java.name -> {
                checkBottomNavItem(BottomNavBarIdRepo.specialId())
            }

            // No action needed for unknown fragments
            else -> return
        }
    }



    /**
     * Play and pause are forwarded to the media browser's transport controls, independently of the
     * chain below, which handles the remaining ids one at a time.
     */
    override fun didReceivedNotification(id: Int, mediaTrack: MediaTrack?) {
        if (id == AudioNotificationManager.audioPlay) {
            viewModel?.mediaBrowserHelper?.getTransportControls()?.play()
        }
        if (id == AudioNotificationManager.audioPause) {
            viewModel?.mediaBrowserHelper?.getTransportControls()?.pause()
        }
        // When a sample track ends while online, the user is offered the full book; full tracks
        // end silently here.
        if (id == AudioNotificationManager.audioTrackFinished) {
            if (mediaTrack != null && mediaTrack.isSample && StaticMethods.isNetworkAvailable(
                    this,
                    activityIsRunning
                )
            ) showCompleteBookDialog(mediaTrack.bookId, mediaTrack.bookName)
        } else if (id == AudioNotificationManager.audioClose) {
            // The reading-books broadcast lets listeners refresh after the player closes.
            closeAudioPlayer()
            sendBroadcast(Intent("READING_BOOKS_UPDATE_KEY"))
        } else if (id == AudioNotificationManager.audioTrackNonExist) {
            val msg = resources.getString(R.string.file_not_donwloaded)
            showFailToast(msg)
        } else if (id == AudioNotificationManager.onAudioLoadError) {
            // The sound service is stopped after a load error, so a failed track does not keep the
            // service alive.
            showAudioLoadError()
            AudioPlayerService.stopSoundService()
        } else if (id == AudioNotificationManager.audioBookFinished) {
            AudioPlayerService.stopSoundService()
            showInfoToast(getString(R.string.audioBookIsFinish))
            sendBroadcast(Intent("READING_BOOKS_UPDATE_KEY"))
        }
    }

    private fun showAudioLoadError() {
        if (!activityIsRunning) return
        val message = resources.getString(R.string.showErrorOnAudioLoadingError)
        showFailToast(message)
    }

    /**
     * The timeout travels in the "plusTime" extra. The service is started through the application
     * context, so it is not tied to this activity.
     */
    private fun startQrService(time: Int) {
        val i = Intent(applicationContext, QRBroadcastService::class.java)
        i.putExtra("plusTime", time)
        applicationContext.startService(i)
    }

    /**
     * Moves the bar up by height × offset, for example -75 px for a 150 px bar at offset 0.5.
     * startAnimationForFragment moves it down by the same amount, and hideMediaFrame resets it
     * with offset 0.
     */
    fun endAnimationForFragment(slideOffset: Float) {
        mainBottomBarNav.setTranslationY(-mainBottomBarNav.getHeight() * slideOffset)
    }

    fun startAnimationForFragment(slideOffset: Float) {
        mainBottomBarNav.setTranslationY(mainBottomBarNav.getHeight() * slideOffset)
        // Multiplying by 0 always leaves the pager's translation at 0, whatever the offset.
        mainPager?.setTranslationY(0 * slideOffset)
    }

    /**
     * Besides hiding the frame, this stops the sleep-timer service, resets the player fragment
     * state, and stores speed "0" with an empty key in the audio preferences.
     */
    private fun closeAudioPlayer() {
        hideMediaFrame()
        stopService(Intent(this, PlayerSleepControlService::class.java))
        MediaContentRepository.fragmentState = MediaContentRepository.FragmentState.None
        AudioPreference.setSpeed(applicationContext, "", "0")
    }

    /**
     * Hides the panel and the frame, then restores the pager padding to the bar height. The
     * padding is posted, so it applies after the current layout, and the bar's translation is
     * reset.
     */
    fun hideMediaFrame() {
        slidingUpPanelLayout.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
        audioPlayerFrame?.visibility = View.GONE
        mainPager?.post(Runnable {
            mainPager?.setPadding(0, 0, 0, heightBottomBar)
        })
        startAnimationForFragment(0F)
    }

    private fun showMediaFrame() {
        audioPlayerFrame?.visibility = View.VISIBLE
        mainPager?.post(Runnable {
            // panelHeight already includes the bar height (added in initViews), so the pager
            // content clears both the bar and the collapsed player.
            mainPager?.setPadding(0, 0, 0, slidingUpPanelLayout.panelHeight)
        })
    }

    /**
     * "hor" shows the horizontal bar and, when both loadingImageView and refreshWaiting are set,
     * swaps the image for the refresh indicator. Any other type shows the circular bar.
     */
    fun showLoading(type: String) {
        if (type == "hor") {
            progressLoading.visibility = View.VISIBLE
            when {
                loadingImageView  != null && refreshWaiting != null -> {
                    loadingImageView?.visibility = View.INVISIBLE
                    refreshWaiting?.visibility = View.VISIBLE
                }
            }
        } else {
            progressLoadingC.visibility = View.VISIBLE
        }
    }

    /**
     * Hides both bars whichever one was shown. onPause and updateBottomNavForFragment call it too.
     */
    fun hideLoading() {
        progressLoading.visibility = View.GONE
        progressLoadingC.visibility = View.GONE
    }

    fun showFragmentDialog(
        dialog: BaseDialogFragment?,
        tag: String
    ) {
        dialog?.show(supportFragmentManager, tag)
    }

    fun syncCustomUserBooks() {
        viewModel?.syncCustomUserBooks { shouldSend ->
            if (shouldSend) {
                // Sent only when the view model reports that the custom lists changed.
                sendBroadcast(Intent(KeyMapper.NEED_UPDATE_UI_KEY))
            }
        }
    }

    /**
     * The retry sends the startup request again, marked as a retry. The callback is set after
     * showDialog, so it applies to taps made after the dialog appears.
     */
    private fun showIapErrorMessage() {
        val superMessageView =
            SuperMessageView(this, R.string.error_while_fetching_IAP, true, null)
        superMessageView.showDialog()
        superMessageView.actionCallback = object : SuperMessageView.ActionCallback {
            override fun onRetryClick() {
                StartupHelper.sendStartupRequest(
                    this@MainActivity,
                    StartupHelper.CallingSourceSelector.retry
                )
            }
        }
    }

    /**
     * The badge appears only for a non-empty message; the red-point visibility is set on every
     * response.
     */
    fun getNotification() {
        viewModel?.getNotification { message, isVisibleState ->
            if (message.isNotEmpty()) showNotificationBadge(message)
            setVisibilityNotifyRedPoint(isVisibleState)
        }
    }

    fun getCurrentSubscriptionPlan() {
        viewModel?.getCurrentSubscriptionPlan()
    }

    /**
     * The tooltip is anchored to R.id.profileActionToolbar with a 700 ms appearance delay, and its
     * digits are converted by PersianClass.farsiNumbers. Tapping it closes the tooltip and opens
     * the profile.
     */
    private fun showNotificationBadge(msg: String) {
        if (!activityIsRunning) return
        val toolTipManager = ToolTipManager(this)
        val inflater = layoutInflater
        val contentView = inflater.inflate(R.layout.layout_of_notif_badge, null);
        val contentMsg = contentView.findViewById<TextView>(R.id.notifContent);
        contentMsg.setText(PersianClass.farsiNumbers(msg));
        contentMsg.setTypeface(FontHelper.mainFont(this))
        val toolTip: ToolTip = ToolTip()
            .withContentView(contentView)
            .withColor(ContextCompat.getColor(this, R.color.rred))
            .withAnimationType(ToolTip.AnimationType.FROM_MASTER_VIEW)
            .withDelay(700)
            .withShadow()

        val handler = Handler()
        // The runnable alternates: the first run shows the tooltip and re-posts itself 10 s later,
        // and that second run closes it and resets the flag. If a tooltip was already showing when
        // this is called, the first run closes it instead.
        runOnUiThread(object : Runnable {
            override fun run() {
                if (!tooltipShown) {
                    tooltipShown = true
                    toolTipManager.showToolTip(toolTip, findViewById(R.id.profileActionToolbar))
                    handler.postDelayed(this, 10000)
                } else {
                    toolTipManager.closeActiveTooltip();
                    handler.removeCallbacks(this)
                    tooltipShown = false
                }
            }
        })
        contentView.setOnClickListener {
            toolTipManager.closeActiveTooltip();
            showProfile()
        }
    }

    /**
     * A tap on the already selected tab passes reselectPage = true, so the page's
     * mangeChildFragment runs.
     */
    override fun onNavigationItemReselected(item: MenuItem) {
        handleNavItemSelection(item, true)
    }

    /**
     * Returns false for unknown ids, so the bar does not move its checked item to them.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        return handleNavItemSelection(item, false)
    }

    /**
     * First check: the intent asks for the player, but no player exists and the repository is not
     * in playlist state, so the service is stopped. Second check, for intents with neither player
     * key: a live player with track details and an empty repository state restores the collapsed
     * player; a missing player or missing details stops the service.
     */
    fun stopOrRestoreAudioService() {
        if (intent != null && MediaController.getInstance().audioPlayer == null && intent.hasExtra(
                KeyMapper.SHOW_PLAYER_KEY
            ) && !mediaContentRepository.isPlayListState()
        ) AudioPlayerService.stopSoundService()

        //restore previous status
        if (intent != null && !intent.hasExtra(KeyMapper.SHOW_PLAYER_LIST_KEY) && !intent.hasExtra(
                KeyMapper.SHOW_PLAYER_KEY
            )
        ) {
            val mediaControllerMp = MediaController.getInstance()
            val bookDetails = mediaControllerMp.playingSongDetail
            if (bookDetails != null && MediaController.getInstance().audioPlayer != null
                && mediaContentRepository.isEmptyState()
            ) {
                setAudioPlayerFragment(false)
            } else {
                if (bookDetails == null || MediaController.getInstance().audioPlayer == null) AudioPlayerService.stopSoundService()
            }
        }
    }

    private fun fetchBasketData() {
        // Fetches with a null callback; the result is only handled inside BasketRepository.
        BasketRepository(this).getBasketData(null)
    }

    private fun validatePurchase() {
        if (!activityIsRunning) return
        // Skipped when the activity is not running; otherwise delegated to the view model.
        viewModel?.getPurchaseValidation()
    }

    private fun findBookForTrack(track: MediaTrack?): HoldBook? {
        // A null track passes a null book id to the lookup.
        return BooksSQLiteHelper(this).getBookWithID(track?.bookId)
    }

    /**
     * setAudioPlayerFragment(true) runs in every case except one: the repository is in player
     * state and the panel is already expanded.
     */
    private fun showPlayerFromIntent() {
        if (slidingUpPanelLayout.panelState != SlidingUpPanelLayout.PanelState.EXPANDED
            && mediaContentRepository.isPlayerState()
        ) {
            setAudioPlayerFragment(true)
        } else if (!mediaContentRepository.isPlayerState()) {
            setAudioPlayerFragment(true)
        }
    }

    /**
     * Order of checks: a JSON "action" extra runs a call-to-action and returns, while malformed
     * JSON falls through. Player extras are then scheduled 300 ms later. With isDeepLink true,
     * which both callers pass, the method returns right after scheduling. Then book, credit, page
     * and profile extras are checked, and finally the URI parsers in order.
     */
    private fun handleIntent(intent: Intent?, isDeepLink: Boolean) {
        if (intent == null) return
        if (intent.hasExtra("action")) {
            try {
                val action = intent.getStringExtra("action")
                // A null "action" extra fails the non-null assertion; only JSONException is caught
                // here.
                handleCallToAction(JSONObject(action!!))
                return
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (intent.hasExtra(KeyMapper.SHOW_PLAYER_KEY)) {
            Handler().postDelayed({ showPlayerFromIntent() }, 300)
            if (isDeepLink) return
            showHome(false)
        } else if (intent.hasExtra(KeyMapper.SHOW_PLAYER_LIST_KEY)) {
            Handler().postDelayed({
                val book: HoldBook =
                    BooksSQLiteHelper(this).getBookWithID(intent.getStringExtra(KeyMapper.SHOW_PLAYER_LIST_KEY))
                setPlayListFragment(book)
            }, 300)
            if (isDeepLink) return
            showHome(false)
        } else if (intent.hasExtra(KeyMapper.SHOW_PLAYER_FROM_HOME_KEY)) {
            Handler().postDelayed({
                val book: HoldBook? =
                    BooksSQLiteHelper(this).getBookWithID(intent.getStringExtra(KeyMapper.SHOW_PLAYER_FROM_HOME_KEY))
                openMedia(book, null)
                // The extra is removed from the activity's intent, so later handling of that
                // intent does not open the book again.
                getIntent().removeExtra(KeyMapper.SHOW_PLAYER_FROM_HOME_KEY)
            }, 300)
            if (isDeepLink) return
            showHome(false)
        }
        // A comment_id of "0" counts as no comment, so the book overview opens without one.
        if (intent.hasExtra("book_id") && intent.hasExtra("comment_id") && intent.getStringExtra("comment_id") != "0") {
            fragmentCentralManger.replaceFragment(
                ProductOverviewFragment.newInstance(
                    intent.getStringExtra("book_id")!!,
                    false,
                    intent.getStringExtra("comment_id")!!
                )
            )
        } else if (intent.hasExtra("book_id")) {
            fragmentCentralManger.replaceFragment(
                ProductOverviewFragment.newInstance(
                    intent.getStringExtra("book_id")!!,
                    false
                )
            )
        } else if (intent.hasExtra("proCredit")) {
            showIncreaseCash(PaymentHelper.PaymentCallSrc.PROFILE)
        } else if (intent.hasExtra("showVitrin")) {
            showHome(false)
        } else if (intent.hasExtra("showDashboardLibrary")) {
            showLibraryPage(false)
        } else if (intent.hasExtra("profile")) {
            showProfile()
        } else if (intent.hasExtra("showBasket")) {
            showBasket()
        } else {
            // Parsers are tried in order and the first one that returns true stops the chain.
            // hasCategoryDeeplink runs last, and its result is ignored.
            if (handleBookDeeplink()) return
            if (handleDeeplinkPath()) return
            if (hasPublisherDeeplink()) return
            hasCategoryDeeplink()
        }
    }

    private fun hasIntroExtra(): Boolean {
        return intent != null && intent.hasExtra("fromIntro")
    }

    /**
     * Needs a URI with a scheme and a path. "/action/..." is Base64-decoded as UTF-8 JSON and run
     * as a call-to-action. "/basket" and "/account/increase-credit" both open the basket.
     * "/library" opens the library and "/vitrin" opens home.
     */
    private fun handleDeeplinkPath(): Boolean {
        if (intent == null || intent.data == null || intent.data!!.scheme == null) return false
        val deepLinkPath = intent.data!!.path

        if (deepLinkPath == null) return false

        if (deepLinkPath.startsWith("/action")) {
            // replace removes every "/action/" occurrence, not only the leading one.
            val actionStr = deepLinkPath.replace("/action/", "")
            try {
                val msg = String(Base64.decode(actionStr, Base64.DEFAULT), Charsets.UTF_8)
                handleCallToAction(JSONObject(msg))
                return true
            } catch (e: JSONException) {
                e.printStackTrace()
                return false
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        } else if (deepLinkPath.startsWith("/basket")) {
            showBasket()
            return true
        } else if (deepLinkPath.startsWith("/library")) {
            showLibraryPage(false)
            return true
        } else if (deepLinkPath.startsWith("/account/increase-credit")) {
            showBasket()
            return true
        } else if (deepLinkPath.startsWith("/vitrin")) {
            showHome(false)
            return true
        }
        // Any other path returns false, so the next parser gets a turn.
        return false
    }

    /**
     * Only checks for a non-empty id; it navigates nowhere. Example: "/publisher/12/name" drops 11
     * characters to "12/name", the split keeps "12", and the result is true. "/author/" paths
     * follow the same rule.
     */
    private fun hasPublisherDeeplink(): Boolean {
        if (intent == null || intent.data == null || intent.data!!.scheme == null) return false
        val deepLinkPath = intent.data!!.path!!
        if (deepLinkPath.startsWith("/publisher")) {
            var publisherId = deepLinkPath.drop("/publisher".length + 1)
            if (publisherId.contains("/")) publisherId =
                publisherId.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            return publisherId.isNotEmpty()
        } else if (deepLinkPath.startsWith("/author")) {
            var authorId = deepLinkPath.drop("/author".length + 1)
            if (authorId.contains("/")) authorId =
                authorId.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            return authorId.isNotEmpty()
        }
        return false
    }

    /**
     * "/book/view" is tested first because it also starts with "/book/". Example: "/book/view/123"
     * drops 11 characters to "123", and "/book/123-some-title" becomes "123-some-title", which is
     * cut at the first "-" to "123". A non-empty id opens ProductOverviewFragment.
     */
    private fun handleBookDeeplink(): Boolean {
        if (intent == null || intent.data == null || intent.data!!.scheme == null) return false
        val deepLinkPath = intent.data!!.path
        var bookId: String
        if (deepLinkPath!!.startsWith("/book/view")) bookId =
            deepLinkPath.drop("/book/view".length + 1) else if (deepLinkPath.startsWith("/book/")) {
            bookId = deepLinkPath.substring("/book/".length + 0)
            if (bookId.contains("-")) bookId =
                bookId.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        } else {
            return false
        }
        if (bookId.isEmpty()) return false else fragmentCentralManger?.replaceFragment(
            ProductOverviewFragment.newInstance(
                bookId,
                false
            )
        )
        return true
    }

    /**
     * Example: "/list/category/7/x" drops 15 characters to "7/x", and the split keeps "7". Returns
     * whether the id is non-empty and opens nothing itself.
     */
    private fun hasCategoryDeeplink(): Boolean {
        if (intent == null || intent.data == null || intent.data!!.scheme == null) return false
        val deepLinkPath = intent.data!!.path
        if (deepLinkPath!!.startsWith("/list/category")) {
            var catId = deepLinkPath.drop("/list/category".length + 1)
            if (catId.contains("/")) catId =
                catId.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            return catId.isNotEmpty()
        }
        return false
    }

    private fun handleCallToAction(jsonAction: JSONObject) {
        // The JSON is wrapped in ActionHandleModel before the click. onActivityResult passes the
        // JSONObject to CallToActionHandler directly instead.
        CallToActionHandler(ActionHandleModel(jsonAction)).doClick(this)
    }

    fun doChangeTheme() {
        // A theme change is a full restart onto the home page.
        restartActivity(false)
    }

    /**
     * Maps each bottom-bar id to its page; reselectPage is passed through unchanged.
     */
    private fun handleNavItemSelection(item: MenuItem, reselectPage: Boolean): Boolean {
        when (item.itemId) {
            BottomNavBarIdRepo.homeId() -> {
                showHome(reselectPage)
                return true
            }
            BottomNavBarIdRepo.specialId() -> {
                showSpecialPage(reselectPage)
                return true
            }
            BottomNavBarIdRepo.subId() -> {
                showSubPage(reselectPage)
                return true
            }
            BottomNavBarIdRepo.searchId() -> {
                showSearchCatPage(reselectPage)
                return true
            }
            BottomNavBarIdRepo.libraryId() -> {
                showLibraryPage(reselectPage)
                return true
            }
        }
        return false
    }

    /**
     * replace keeps a single player fragment in the frame. Plain commit must run before state is
     * saved, which holds because initViews calls it from onCreate.
     */
    private fun loadAudioPlayerFragment() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(
            R.id.fragmentAudioPlayer,
            FragmentMainAudioBook.Companion.newInstance()
        )
        fragmentTransaction.commit()
    }

    /**
     * The frame is always shown. The playlist is set only if the player fragment is found in
     * R.id.fragmentAudioPlayer.
     */
    fun setPlayListFragment(book: HoldBook) {
        showMediaFrame()
        val audioBookFrag = supportFragmentManager.findFragmentById(R.id.fragmentAudioPlayer) as FragmentMainAudioBook?
        audioBookFrag?.setPlayListState(book)
    }

    fun openMedia(
        book: HoldBook?,
        track: MediaTrack?
    ) {
        // The frame is shown only for sound-format books, but the repository is asked to open any
        // book, even a null one.
        if (book != null && book.isSoundFormat) {
            showMediaFrame()
        }
        mediaContentRepository.openMedia(book, track)
    }

    fun setAudioPlayerFragment(doShowPlayer: Boolean) {
        showMediaFrame()
        // false keeps the player collapsed, as in the restore path of stopOrRestoreAudioService;
        // true opens it, as in showPlayerFromIntent.
        val audioBookFrag = (supportFragmentManager.findFragmentById(R.id.fragmentAudioPlayer) as FragmentMainAudioBook?)?.let {
            it.setPlayerState(doShowPlayer)
        }
    }

    fun addProductToCustomList(productId: String) {
        viewModel?.addProductToCustomList(productId)
    }

    fun deleteItemFromList(
        bookId: String,
        listId: String,
        listener: DashboardBookListInterface?
    ) {
        // The analytics event is sent before the delete, whatever its outcome. The view model
        // reports back through the listener.
        analyticService.sendRemoveFromShelfEvent(bookId, listId)
        viewModel?.deleteItemFromList(bookId, listId, listener)
    }

    /**
     * A null productId opens the create dialog without a product to add.
     */
    fun createNewUserCustomList(productId: String?) {
        handleUserCustomListAction(
            UserCustomListActionModel(
                productId,
                UserCustomListActionType.CreateNew
            )
        )
    }

    fun editUserCustomList(listId: String) {
        handleUserCustomListAction(
            UserCustomListActionModel(
                listId,
                UserCustomListActionType.EditExisted
            )
        )
    }

    /**
     * Sends one analytics event per action type, then resyncs the custom lists for every type,
     * including types with no event.
     */
    override fun userListTaskIsDone(
        jsonObject: JSONObject?,
        actionType: UserCustomListActionType
    ) {
        when (actionType) {
            UserCustomListActionType.CreateNew -> CoreAnalyticsHandler.sendEventToAnalytics(
                this,
                AnalyticEventName.CreateCustomBookList.name
            )

            UserCustomListActionType.AddToExist -> CoreAnalyticsHandler.sendEventToAnalytics(
                this,
                AnalyticEventName.AddToCustomList.name
            )

            UserCustomListActionType.EditExisted -> CoreAnalyticsHandler.sendEventToAnalytics(
                this,
                AnalyticEventName.EditCustomBookList.name
            )

            else -> {}
        }
        syncCustomUserBooks()
    }

    override fun userListTaskFailed() {
    }

    /**
     * The id must exist in the bar's menu; findItem returns null otherwise. The list's first state
     * spec (not checked) makes idle items warm grey, and checked items take plusColor on the
     * subscription tab or blue_v6 elsewhere.
     */
    private fun checkBottomNavItem(navItemId: Int) {
        mainBottomBarNav.menu.findItem(navItemId).isChecked = true
        val isSubPage = navItemId == BottomNavBarIdRepo.subId()

        val activeColor = ContextCompat.getColor(
            this,
            if (isSubPage) R.color.plusColor else R.color.blue_v6
        )
        val bottomNavTint = ColorStateList(
            arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked)),
            intArrayOf(ContextCompat.getColor(this, R.color.warm_grey), activeColor)
        )
        mainBottomBarNav.itemIconTintList = bottomNavTint
        mainBottomBarNav.itemTextColor = bottomNavTint
    }

    private fun showCompleteBookDialog(bookId: String, bookName: String) {
        val resName = getString(R.string.get_full_vs_of_audio_book)
        // The book name is formatted into the resource string. The "yes" button adds that book to
        // the basket.
        val txt = String.format(resName, bookName)
        val dialog = DialogBuilder(this).apply {
            setMessage(txt)
            setButton(
                SuperDialogButtonModel(
                    titleRes = R.string.yes,
                    onClicked = {
                        ProductOverviewFragment.addToBasket(
                            this@MainActivity,
                            bookId,
                            this@MainActivity.activityIsRunning
                        )
                    }
                )
            )
        }
        dialog.build().show(SDialogType.INFO)
    }

    fun sendRefreshSpecialPage() {
        sendBroadcast(Intent(KeyMapper.SPECIAL_PAGE_REFRESH_KEY))
    }

    fun setVisibilityNotifyRedPoint(visible: Boolean) {
        // Stored in the view model's hasNotifyPoint; the activity reads nothing back here.
        viewModel?.hasNotifyPoint?.value = visible
    }

    /**
     * In audio appearance the bar is GONE, so it takes no space at all rather than only being
     * invisible.
     */
    fun changeViewForAudio(appearanceAsAudio: Boolean) {
        if (appearanceAsAudio) {
            hideBottomBar()
        } else {
            showBottomBar()
        }
    }

    private fun showBottomBar() {
        mainBottomBarNav.setVisibility(View.VISIBLE)
    }

    private fun hideBottomBar() {
        mainBottomBarNav.setVisibility(View.GONE)
    }

    fun finishCatSelectPage() {
        // Pops one entry at once on the current page, then broadcasts a special-page refresh.
        mainPagerAdapter?.getItem(currentPageIndex)?.childFragmentManager?.popBackStackImmediate()
        sendRefreshSpecialPage()
    }

    /**
     * Pops once for each subscription basket, purchase or success fragment found. Each pop removes
     * the top entry, not necessarily the matched one. Example: a basket and a purchase page
     * present give two pops. The current plan is fetched afterwards.
     */
    fun removeSubPaymentPages() {
        val childFragmentManager =
            mainPagerAdapter?.getItem(currentPageIndex)?.childFragmentManager ?: return
        for (fragment in childFragmentManager.fragments) {
            if (fragment is SubscriptionBasketFragment || fragment is SubPurchaseFragment
                || fragment is SubSuccessPaymentFragment
            ) {
                childFragmentManager.popBackStackImmediate()
            }
        }
        getCurrentSubscriptionPlan()
    }

    /**
     * Loading bars are shown only when online, so offline requests leave no spinner behind.
     * hideLoading runs unconditionally.
     */
    private val showLoadingCirReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (StaticMethods.isNetworkAvailable(this@MainActivity, false)) this@MainActivity.showLoading("cir")
        }
    }
    internal var showLoading: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (StaticMethods.isNetworkAvailable(this@MainActivity, false)) this@MainActivity.showLoading("hor")
        }
    }
    internal var hideLoading: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            this@MainActivity.hideLoading()
        }
    }
    private val restartAppReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing "showLib" extra defaults to true, which restarts onto the library page.
            val isBoxMode: Boolean = intent.getBooleanExtra("showLib", true)
            restartActivity(isBoxMode)
        }
    }
    private val plusActivateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing "ShowMsg" extra defaults to true, so the activation popup is shown.
            onBoxModeActivated(context, intent.getBooleanExtra("ShowMsg", true))
        }
    }
    private val sessionCallbackReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // The error appears only when IS_SUCCESS_KEY is present and false; a missing extra
            // does nothing.
            if (intent != null && intent.hasExtra(KeyMapper.IS_SUCCESS_KEY) && intent.hasExtra(
                    KeyMapper.IS_SUCCESS_KEY
                ) &&
                !intent.getBooleanExtra(KeyMapper.IS_SUCCESS_KEY, true)
            ) showIapErrorMessage()
        }
    }
    /**
     * Does nothing offline. Online, it syncs the delivery state of reading books, then syncs the
     * playback position when the playing book is a full version, no sync has been received yet,
     * and the user is logged in.
     */
    private val internetReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(arg0: Context, intent: Intent) {
            if (!StaticMethods.isNetworkAvailable(this@MainActivity, false)) return
            if (productHelper != null) productHelper!!.readingDataHandler?.syncDeliveryStateOfReadingBooks(
                activityIsRunning
            )
            val book: HoldBook? = findBookForTrack(MediaController.getInstance().playingSongDetail)
            if (book != null && !book.isSample(this@MainActivity) && !StaticMethods.getSyncIsGet(
                    applicationContext
                ) &&
                UserInfoManager.userIsLogin(applicationContext)
            ) {
                mediaContentRepository.syncPositionByServer(book)
            }
        }
    }
    private val notificationUpdateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (StaticMethods.isNetworkAvailable(this@MainActivity, false)) {
                getNotification()
            }
        }
    }
    private val plusDeactivateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onBoxModeDeactivated(context)
        }
    }

    /**
     * The configured timeout is multiplied by 1000 before it is passed as plusTime; for example,
     * 30 becomes 30000. The popup activity is started by explicit component in the package named
     * by FENNODOR_APP_ID_KEY. Any exception, such as a missing activity, is only logged.
     */
    private fun onBoxModeActivated(context: Context, doShowMsg: Boolean) {
        try {
            isBoxMode = true
            val timeOut = FidiboxConfig.getBoxModeTimeOut(context)
            if (!isServiceRunning(QRBroadcastService::class.java)) {
                startQrService(timeOut * 1000)
            }
            if (doShowMsg) {
                val i = Intent("android.intent.action.VIEW")
                i.component = ComponentName(
                    KeyMapper.FENNODOR_APP_ID_KEY,
                    "fennodor.com.fidiboxmodule.FidiboxPopupForActivateActivity"
                )
                startActivity(i)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stops QRBroadcastService if it runs, cleans up the player unless the repository is in
     * playlist state and a track exists, then restarts onto the home page.
     */
    private fun onBoxModeDeactivated(context: Context) {
        isBoxMode = false
        if (isServiceRunning(QRBroadcastService::class.java)) stopService(
            Intent(
                applicationContext,
                QRBroadcastService::class.java
            )
        )
        if (!mediaContentRepository.isPlayListState() && MediaController.getInstance().playingSongDetail != null) MediaController.getInstance()
            .cleanupPlayer(true, true)
        restartActivity(false)
    }

    private val forceSyncReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Push-triggered syncs always pass false, so they are never treated as after-login.
            if (librarySyncHelper != null) librarySyncHelper!!.fetchAllUserBooksFromServer(false)
        }
    }

    private val countdownFinishReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            var popupMode = ""
            // A missing "popupMode" extra becomes an empty string.
            if (intent.hasExtra("popupMode")) popupMode = intent.getStringExtra("popupMode")!!
            showPopupForTimer(context, popupMode)
        }
    }

    /**
     * register and unregister must be paired. The true branch registers eleven receivers and seven
     * audio observers; the false branch removes all seven observers but only eight receivers,
     * leaving the three box-mode and restart receivers to onDestroy.
     */
    fun manageReceiver(doRegister: Boolean) {
        if (doRegister) {
            AudioNotificationManager.getInstance()
                .addObserver(this, AudioNotificationManager.audioBookFinished)
            AudioNotificationManager.getInstance()
                .addObserver(this, AudioNotificationManager.audioTrackFinished)
            AudioNotificationManager.getInstance().addObserver(this, AudioNotificationManager.audioClose)
            AudioNotificationManager.getInstance()
                .addObserver(this, AudioNotificationManager.audioTrackNonExist)
            AudioNotificationManager.getInstance()
                .addObserver(this, AudioNotificationManager.onAudioLoadError)
            AudioNotificationManager.getInstance().addObserver(this, AudioNotificationManager.audioPause)
            AudioNotificationManager.getInstance().addObserver(this, AudioNotificationManager.audioPlay)
            registerReceiver(internetReceiver, IntentFilter("INTERNET_FENNODOR"))
            registerReceiver(showLoading, IntentFilter("SHOW_LOADING_HOR"))
            registerReceiver(showLoadingCirReceiver, IntentFilter("SHOW_LOADING_CIR"))
            registerReceiver(hideLoading, IntentFilter("HIDE_LOADING"))
            registerReceiver(forceSyncReceiver, IntentFilter("FORCE_SYNC_FROM_PUSH"))
            registerReceiver(
                notificationUpdateReceiver,
                IntentFilter(KeyMapper.NOTIFICATION_UPDATE_KEY)
            )
            registerReceiver(
                sessionCallbackReceiver,
                IntentFilter(KeyMapper.SESSION_CALLBACK_RECEIVER)
            )
            registerReceiver(
                plusActivateReceiver,
                IntentFilter(FidiboxKeyMapper.PLUS_ACTIVATE_NOTIFY)
            )
            registerReceiver(
                restartAppReceiver,
                IntentFilter(FidiboxKeyMapper.App_RESTART_FOR_ACTIVATE)
            )
            registerReceiver(
                plusDeactivateReceiver,
                IntentFilter(FidiboxKeyMapper.PLUS_DEACTIVATE_NOTIFY)
            )
            registerReceiver(
                countdownFinishReceiver,
                IntentFilter("plus.countdown_finish")
            )
        } else {
            AudioNotificationManager.getInstance()
                .removeObserver(this, AudioNotificationManager.audioBookFinished)
            AudioNotificationManager.getInstance()
                .removeObserver(this, AudioNotificationManager.audioTrackFinished)
            AudioNotificationManager.getInstance().removeObserver(this, AudioNotificationManager.audioClose)
            AudioNotificationManager.getInstance()
                .removeObserver(this, AudioNotificationManager.audioTrackNonExist)
            AudioNotificationManager.getInstance()
                .removeObserver(this, AudioNotificationManager.onAudioLoadError)
            AudioNotificationManager.getInstance().removeObserver(this, AudioNotificationManager.audioPause)
            AudioNotificationManager.getInstance().removeObserver(this, AudioNotificationManager.audioPlay)
            unregisterReceiver(internetReceiver)
            unregisterReceiver(showLoading)
            unregisterReceiver(showLoadingCirReceiver)
            unregisterReceiver(hideLoading)
            unregisterReceiver(notificationUpdateReceiver)
            unregisterReceiver(forceSyncReceiver)
            unregisterReceiver(countdownFinishReceiver)
            unregisterReceiver(sessionCallbackReceiver)
        }
    }

    /**
     * Logged-in users get the purchase page. Others produce a login-view event tagged with
     * comesFrom and are sent to login.
     */
    fun showSubPurchasePage(comesFrom: String) {
        if (UserInfoManager.userIsLogin(this)) fragmentCentralManger.replaceFragment(
            SubPurchaseFragment.newInstance()
        ) else {
            analyticService.sendLoginRegisterViewEvent(comesFrom)
            LoginActivity.Companion.showLogin(this)
        }
    }

    /**
     * Same login gate as showSubPurchasePage, leading to the subscription library instead.
     */
    fun showSubLibrary(comesFrom: String) {
        if (UserInfoManager.userIsLogin(this)) {
            fragmentCentralManger.replaceFragment(SubLibraryFragment.newInstance())
        } else {
            analyticService.sendLoginRegisterViewEvent(comesFrom)
            LoginActivity.Companion.showLogin(this)
        }
    }

    fun setFitSystemWindows(fitSystemWindows: Boolean) {
        mainCoordinator?.fitsSystemWindows = fitSystemWindows
    }

    private fun showPopupForTimer(context: Context, popupMode: String) {
        try {
            // "done_message" ends box mode: it clears the box password, resets isBoxMode, and
            // stops QR handling in the product page if that page is on top.
            if (popupMode == "done_message") {
                FidiboxConfig.setBoxBookPassword(context, false, "", "")
                isBoxMode = false
                val currentFragment = getCurrentFragment()
                if (currentFragment is ProductOverviewFragment) currentFragment.finishQRHandler()
            }
            val i = Intent("android.intent.action.VIEW")
            i.component = ComponentName(
                KeyMapper.FENNODOR_APP_ID_KEY,
                "fennodor.com.fidiboxmodule.FidiboxPopupForTimerActivity"
            )
            // The timer popup is started for a result (code 99) from the Activity obtained through
            // getBase(context). If that is not an Activity, the cast throws and the exception is
            // caught and logged.
            i.putExtra("popupMode", popupMode)
            (getBase(context) as Activity).startActivityForResult(
                i,
                99
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // login finished
        if (requestCode == 27777 && resultCode == RESULT_OK) {
            sendBroadcast(Intent(KeyMapper.USER_LOGIN_RECEIVER_KEY))
            pendingLoginSync = true
        }
        if (requestCode == increaseCashCode && resultCode == RESULT_OK) showBasket()
        // Runs a call-to-action only when the study screen returned OK with ActivateResult true
        // and a non-null actionHandler; malformed JSON is logged.
        if (requestCode == REQ_CODE_BOOK_STUDY && resultCode == RESULT_OK && data != null
            && data.getBooleanExtra("ActivateResult", false)
            && data.getStringExtra("actionHandler") != null
        ) {
            try {
                CallToActionHandler(JSONObject(data.getStringExtra("actionHandler")!!)).doClick(this)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * CreateNew accepts a null id. AddToExist and EditExisted return silently without one. The
     * action type's name is the dialog tag, so dialogs of one type share a tag.
     */
    private fun handleUserCustomListAction(userListAction: UserCustomListActionModel) {
        when (userListAction.actionType) {
            UserCustomListActionType.CreateNew -> showFragmentDialog(
                CreateBookListDialog(userListAction.id, this),
                userListAction.actionType.name
            )

            UserCustomListActionType.AddToExist -> {
                val listId = userListAction.id ?: return
                // The add dialog gets a callback that opens the create dialog for the chosen
                // product, so a new list can be made from inside it.
                showFragmentDialog(
                    AddBookToListDialog(
                        listId,
                        this,
                        { productId ->
                            createNewUserCustomList(
                                productId
                            )
                        }),
                    userListAction.actionType.name
                )
            }

            UserCustomListActionType.EditExisted -> {
                val listId = userListAction.id ?: return
                showFragmentDialog(
                    EditBookListDialog(listId, this),
                    userListAction.actionType.name
                )
            }

            else -> {}
        }
    }

    private fun observeUserCustomListAction() {
        // Tied to the activity's lifecycle, so events emitted while it is stopped are delivered on
        // return and open the matching dialog.
        viewModel?.userCustomListAction?.observe(this) { userListAction ->
            handleUserCustomListAction(userListAction)
        }
    }

    /**
     * Request codes used with startActivityForResult; the login code 27777 and the timer popup
     * code 99 appear as literals instead.
     */
    companion object {
        const val REQ_CODE_QR = 777
        const val REQ_CODE_WIFI = 222
        const val REQ_CODE_FIRST_HELP = 333
        const val REQ_CODE_BOOK_STUDY = 110
        /**
         * Mutable and internal, unlike the const codes; showIncreaseCash and onActivityResult must
         * read the same value.
         */
        internal var increaseCashCode = 55556
        /**
         * Set in onCreate from BookPassword, and shared process-wide.
         */
        var deviceKey: String = ""

        /**
         * Creates each of the four storage folders if it is missing. mkdirs also creates missing
         * parents, and its result is not checked.
         */
        fun checkMainFolderExists() {
            var folder = File(StaticMethods.getMainStorageUpdateFolder())
            if (!folder.exists()) folder.mkdirs()
            folder = File(StaticMethods.mainStorageFolder)
            if (!folder.exists()) folder.mkdirs()
            folder = File(StaticMethods.getMainStorageFolderTemp())
            if (!folder.exists()) folder.mkdirs()
            folder = File(StaticMethods.getSubStorageFolder())
            if (!folder.exists()) folder.mkdirs()
        }

        /**
         * Sends the logout broadcast through the given context, so it can be called without a
         * MainActivity instance.
         */
        fun sendUserLogout(context: Context) = context.sendBroadcast(Intent(KeyMapper.USER_LOGOUT_RECEIVER_KEY))

        fun showHomesCategoryPage(
            context: Context,
            action: ActionHandleModel,
            homeMode: HomeMode
        ) {
        }
    }
}
