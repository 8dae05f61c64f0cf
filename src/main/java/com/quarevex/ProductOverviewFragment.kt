/*
 * Shows the detail page of a single product (book, audio book, podcast or video) and keeps its
 * buttons in step with downloads, playback and subscription changes. onCreateViewBase binds views
 * and, when a book is already known, draws the header and cover at once. configViewModel wires
 * ProductPageViewModel LiveData to handlers, and onResume registers receivers and asks for fresh
 * details. A successful load flows through onProductResource into onProductLoaded, which builds
 * the header once, redraws the cover, fetches tracks, loads flex components and sends analytics.
 * The `book` field is the state every handler reads, and contentView is where button and download
 * state is pushed. Receivers live only between onResume and onPause, and the companion holds
 * static basket, gift and login helpers.
 */
package com.quarevex

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.belvoNex.itemsCore.PPActionMenuKey
import com.belvoNex.menuView.productPageActionMenu.PPActionMenuAdapter
import com.welnonex.LoginActivity
import com.welnonex.MainActivity
import com.welnonex.WebViewActivity
import com.briteTec.fragments.FragmentMediaPlayList
import com.briteTec.manager.AudioNotificationManager
import com.briteTec.manager.DownloadAudioService
import com.briteTec.slidinguppanelhelper.SlidingUpPanelLayout
import com.melsaVik.componentFlexViews.bookOverViewComponents.ContentOverviewTopComponentParent
import com.melsaVik.componentFlexViews.bookOverViewComponents.ProductPageDetailView
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentPagesTemplateMapper
import com.melsaVik.componentFlexViews.componentFlexCore.FlexComponentWrapperView
import com.melsaVik.componentFlexViews.componentFlexCore.FlexWrapperViewInterface
import com.torveNex.ProductPageCoverView
import com.enums.FlexLoadingMode
import com.galtemex.analyticsmodule.AnalyticService
import com.galtemex.analyticsmodule.events.BrowserType
import com.galtemex.analyticsmodule.events.OwnershipType
import com.galtemex.analyticsmodule.events.ProductStatusType
import com.galtemex.analyticsmodule.helper.getAnalyticService
import com.galtemex.analyticsmodule.models.ExtractableAnalyticableArrayList
import com.galtemex.analyticsmodule.models.Ownership
import com.fennodor.AnalyticEventName
import com.fennodor.CoreAnalyticsHandler
import com.fennodor.helpers.AttributeHelper
import com.fennodor.helpers.KeyMapper
import com.fennodor.helpers.MetrixAndAdtraceEventName
import com.fennodor.helpers.PersianClass
import com.fennodor.helpers.StaticMethods
import com.fennodor.helpers.UserInfoManager
import com.fennodor.helpers.ViewAnimationUtils
import com.fennodor.helpers.getBase
import com.fennodor.interfaces.VMResource
import com.fennodor.interfaces.VMStatus
import com.fennodor.models.ActionHandleModel
import com.fennodor.superDialog.DialogBuilder
import com.fennodor.superDialog.SDialogType
import com.fennodor.superDialog.SuperDialogButtonModel
import com.fennodor.superDialog.TripleDialog
import com.fennodor.superToast.SToastType
import com.fennodor.superToast.ToastBuilder
import com.fennodor.views.MainButton
import com.soldaria.R
import com.google.android.material.appbar.AppBarLayout
import com.dorririx.ActionInputCreator
import com.dorririx.AppBarStateChangeListener
import com.dorririx.BookShareHelper
import com.dorririx.ConfigClass
import com.dorririx.ContentUsingRepository
import com.dorririx.DownloadService
import com.dorririx.FragmentCentralManger
import com.ixritix.SoundPlayRepository
import com.ixritix.VideoPlayRepository
import com.melleRio.ProductPageViewModel

import dagger.hilt.android.AndroidEntryPoint

import fennodor.bookModule.databases.BooksSQLiteHelper
import fennodor.bookModule.databases.CoreBookTableHelper
import fennodor.bookModule.helper.EbookDownloadCancel
import fennodor.bookModule.helper.ProductHelper
import fennodor.bookModule.helper.SubDownloadLimitationRepo
import fennodor.bookModule.helper.toViewItem
import fennodor.bookModule.interfaces.TopComponentBridgeByParent
import fennodor.bookModule.model.BookDownloadModel
import fennodor.bookModule.model.HoldBook
import fennodor.bookModule.model.MediaTrack
import fennodor.bookModule.repositories.BasketRepository
import fennodor.testapp.com.subscriptionmodule.SubscriptionConfig

import javax.inject.Inject

/**
 * Hilt fragment for the product page. It takes playback notifications from
 * AudioNotificationManager, label and purchase callbacks from the detail header through
 * TopComponentBridgeByParent, and hit, toast and scroll callbacks from the flex wrapper through
 * FlexWrapperViewInterface.
 */
@AndroidEntryPoint
class ProductOverviewFragment : Hilt_ProductOverviewFragment(),
    AudioNotificationManager.NotificationCenterDelegate,
    TopComponentBridgeByParent, FlexWrapperViewInterface {

    /**
     * Injected by Hilt before the view is created, then used for sync-wait and view-item analytics
     * events.
     */
    @Inject
    lateinit var analyticService: AnalyticService

    /**
     * Assigned in initViews; showCover clears and refills it on each call.
     */
    private lateinit var coverFrame: FrameLayout
    private var titleView: TextView? = null
    private var shareButton: ImageButton? = null
    private var shareProgressBar: ProgressBar? = null
    private var giftButton: ImageButton? = null
    /**
     * Hosts the detail header as its header view and the flex components below it. Its
     * viewInterface is set to this fragment.
     */
    private var flexWrapperView: FlexComponentWrapperView? = null
    private var paymentButtonContainer: LinearLayout? = null
    private var viewModel: ProductPageViewModel? = null
    private var productHelper: ProductHelper? = null
    /**
     * The detail header, created at most once per view by setupDetailView and cleared in
     * onDestroyView so the next view builds a new one. Most button, download and track state goes
     * through it.
     */
    private var contentView: ContentOverviewTopComponentParent? = null
    private var coverView: ProductPageCoverView? = null
    /**
     * True between onResume and onPause. It gates sharing and the download-failure toast and is
     * passed to the header by notifyFragmentState.
     */
    private var isReceiversRegistered = false
    /**
     * When true, onProductLoaded skips the flex components and onCreateViewBase strips the dialog
     * window title.
     */
    internal var showWithDialog = false
    /**
     * Id used for reloads in onResume and in the error retry. It comes from the shown book or,
     * failing that, from initialBookId.
     */
    private var bookId = ""
    /**
     * Current product, set by newInstance, by the cache lookup or by each successful load; nearly
     * every handler reads it.
     */
    private var book: HoldBook? = null
    /**
     * Id given to the id-based newInstance variants. It serves as the bookCache key and as book_id
     * in the reply-list action.
     */
    private var initialBookId: String = ""
    private lateinit var backButton: ImageView
    private var paymentButton: MainButton? = null
    private var stickySubButton: MainButton? = null
    private var gapView: View? = null
    /**
     * Passed unchanged to getBookDetailData with every detail request.
     */
    private var action: ActionHandleModel? = null
    /**
     * A non-empty value opens the reply list after the next successful product load.
     */
    private var commentId: String = ""

    /**
     * Intentionally empty; the toolbar title is set from the book name in showCover.
     */
    override fun setPageTitle(title: String) {
    }

    /**
     * Header callback; the view model's answer arrives through getAudioSubGetResult into
     * onAudioSubResult.
     */
    override fun onGetAudioSubBtnClicked(product: HoldBook?) {
        viewModel?.getAudioInSub(product)
    }
    /**
     * Binds every view, wires the toolbar buttons and makes the toolbar react to app bar collapse.
     * It must run before anything touches backButton or coverFrame, since both are lateinit.
     */
    private fun initViews(parentView: View) {
        coverFrame = parentView.findViewById(R.id.coverFrame)
        backButton = parentView.findViewById(R.id.backToolbar)
        flexWrapperView = parentView.findViewById(R.id.flexWrapperView)
        titleView = parentView.findViewById(R.id.titleOfFragment)
        shareProgressBar = parentView.findViewById(R.id.shareBookLoading)
        shareButton = parentView.findViewById(R.id.shareBookOverViewToolbar)
        giftButton = parentView.findViewById(R.id.giftToolbar)
        paymentButtonContainer = parentView.findViewById(R.id.paymentButtonContainer)
        paymentButton = parentView.findViewById(R.id.paymentButton)
        stickySubButton = parentView.findViewById(R.id.stickySubButton)
        gapView = parentView.findViewById(R.id.gapView)
        // Back goes through the host activity's back handling, not a direct pop, so the activity
        // decides what closing means.
        parentView.findViewById<View>(R.id.backToolbar).setOnClickListener { view: View ->
            onBackClick(
                view
            )
        }
        // Share and gift route through onActionMenuKey so they get the same null checks as the
        // action menu entries.
        shareButton?.setOnClickListener { v: View -> onShareClick(v) }
        giftButton?.setOnClickListener { v: View ->
            onGiftClick(
                v
            )
        }
        val appBarLayout = parentView.findViewById<AppBarLayout>(R.id.appBar)
        // Collapsed app bar shows the title and the plain, theme-tinted back icon. Any other state
        // hides the title and lets updateBackButtonIcon choose the icon for the product format.
        appBarLayout.addOnOffsetChangedListener(object :
            AppBarStateChangeListener() {
            override fun onStateChanged(
                appBarLayout: AppBarLayout?,
                state: AppBarStateChangeListener.State?,
                verticalOffset: Int
            ) {

                if (state === AppBarStateChangeListener.State.COLLAPSED) {

                    if (titleView != null) {
                        titleView!!.visibility = View.VISIBLE
                    }
                    backButton.setImageDrawable(
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_back_toolbar
                        )
                    )
                    backButton.setColorFilter(
                        ContextCompat.getColor(
                            requireContext(),
                            AttributeHelper.get(requireActivity(), R.attr.iconsActiveColor)
                        )
                    )

                } else {
                    if (titleView != null) {
                        titleView!!.visibility = View.GONE
                    }
                    // Restores the format-specific icon, which is the filled one for video, when
                    // the app bar is no longer collapsed.
                    updateBackButtonIcon();
                }

            }
        })
        // The sticky payment button repeats the header's secondary payment action, so both buttons
        // behave the same.
        paymentButton?.setSafeClickListener {
            if (contentView != null) {
                contentView!!.clickOnSecondaryPaymentButton()
            }
        }
        // The sticky subscription button repeats the header's sticky subscription action.
        stickySubButton?.setSafeClickListener {
            if (contentView != null) {
                contentView!!.clickOnStickySubButton()
            }
        }
        // Lets the flex wrapper call back isViewHit, showToast and onChangeYScroll on this
        // fragment.
        flexWrapperView?.viewInterface = this
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_product_page
    }

    private fun onBackClick(view: View) {
        (activity as MainActivity).onBackPressed()
    }

    private fun onGiftClick(view: View) {
        onActionMenuKey(PPActionMenuKey.GIFT)
    }

    private fun onShareClick(view: View) {
        onActionMenuKey(PPActionMenuKey.SHARE)
    }

    /**
     * The ViewModel is scoped to the fragment, but every observer is bound to viewLifecycleOwner,
     * so callbacks stop when the view is destroyed and are re-added for a new view.
     */
    override fun configViewModel() {
        viewModel = ViewModelProvider(this).get(
            ProductPageViewModel::class.java
        )
        // Product details, both the first load and every reload from onResume or retry, arrive
        // here.
        viewModel?.getProductModel()
            ?.observe(
                viewLifecycleOwner,
                androidx.lifecycle.Observer { vmResource: VMResource<*> ->
                    onProductResource(
                        vmResource
                    )
                })
        // Dialogs the view model asks for are shown as TripleDialog instances.
        viewModel?.getDialogLiveData()
            ?.observe(
                viewLifecycleOwner,
                androidx.lifecycle.Observer { builder: DialogBuilder ->
                    showDialogFromBuilder(
                        builder
                    )
                })
        // Outcome of adding the audio to the subscription plan after onGetAudioSubBtnClicked.
        viewModel?.getAudioSubGetResult()
            ?.observe(
                viewLifecycleOwner,
                androidx.lifecycle.Observer { vmResource: VMResource<*> ->
                    onAudioSubResult(
                        vmResource
                    )
                })
        viewModel?.getError()
            ?.observe(
                viewLifecycleOwner,
                androidx.lifecycle.Observer { error ->
                    showFailToast(
                        error
                    )
                })
        viewModel?.getSuccess()
            ?.observe(
                viewLifecycleOwner,
                androidx.lifecycle.Observer { success ->
                    showSuccessToast(
                        success
                    )
                })
        // The podcast or single-video track, handed to the header for playback and download.
        viewModel?.getSingleMediaTrack()
            ?.observe(
                viewLifecycleOwner,
                androidx.lifecycle.Observer { list: MediaTrack ->
                    onSingleTrack(
                        list
                    )
                })
    }

    /**
     * The book is stored before onProductLoaded runs because its helpers read the field and not
     * the argument. Any status other than SUCCESS shows the retryable error message.
     */
    private fun onProductResource(resource: VMResource<*>) {
        if (resource.status == VMStatus.SUCCESS) {
            book = resource.data as HoldBook?
            onProductLoaded(resource.data as HoldBook?)
        } else {
            onProductError()
        }
    }

    private fun showDialogFromBuilder(builder: DialogBuilder) {
        TripleDialog(requireContext(), builder, true).show()
    }

    /**
     * On success this optionally shows the download-limit dialog, confirms with a toast, saves the
     * book and marks it prime in SQLite, flags it as in plan, then refreshes the header buttons so
     * they reflect plan ownership. On failure only the view model's message is shown.
     */
    private fun onAudioSubResult(resource: VMResource<*>) {
        if (resource.status == VMStatus.SUCCESS) {
            val specialMessage = resource.data as BookDownloadModel.SpecialMessage?
            if (specialMessage != null) {
                val repo = SubDownloadLimitationRepo(requireContext(), false)
                repo.showLimitationDialog(specialMessage)
            }
            showSubDownloadSuccess()
            productHelper?.addOrUpdateBookToDB(book)
            val sqliteHelper = BooksSQLiteHelper(context)
            sqliteHelper.setPrime(book)
            book?.isInMyPlan = true
            contentView?.setBtnPrvState(book)
        } else {
            showFailToast(resource.message)
        }
    }

    private fun onSingleTrack(list: MediaTrack) {
        contentView?.setSingleMediaTrack(list)
    }


    /**
     * Acts only when the header is a ProductPageDetailView with a main button. It adds the padding
     * listener and registers that button with the flex wrapper, which then reports visibility
     * through isViewHit.
     */
    private fun setHitViewForMainButton() {
        if (contentView is ProductPageDetailView) {
            val detailView = contentView as ProductPageDetailView
            detailView.mainBtn?.let { addPaddingLayoutListener(); flexWrapperView?.setViewForHit(it) }
        }
    }

    /**
     * Single dispatcher for action menu entries and the toolbar share and gift buttons. Book and
     * context are copied to locals so they stay non-null for the whole when; if either is null, no
     * key has any effect.
     */
    private fun onActionMenuKey(key: PPActionMenuKey) {
        val product = book
        val context = context
        if (product != null && context != null) {
            when (key) {
                // Needs the network. The product is written to the database before downloadMedia
                // starts the single-track download.
                PPActionMenuKey.DOWNLOAD -> {
                    if (StaticMethods.isNetworkAvailable(context, true)) {
                        productHelper?.addOrUpdateBookToDB(product)
                        downloadMedia()
                    }
                }

                PPActionMenuKey.TOC -> {
                    FragmentCentralManger(context).replaceFragment(
                        BookTOCFragment.newInstance(
                            product
                        )
                    )
                }

                // Opens the audio player's track list for this product.
                PPActionMenuKey.MEDIA_TOC -> {
                    ContentUsingRepository.openAudioPlayerList(context, product)
                }

                // Asks for confirmation before deleting the downloaded file.
                PPActionMenuKey.DOWNLOADED -> {
                    confirmDeleteDownloaded()
                }

                // A guest is sent to login. While the host's library sync is running, the request
                // is refused with an info toast and an analytics event, and only otherwise is the
                // product added to a custom list.
                PPActionMenuKey.ADD_TO_CUSTOM_BOOKS -> {
                    if (!UserInfoManager.userIsLogin(context)) {
                        showLogin(context)
                        return
                    }
                    val mainActivity = activity as MainActivity
                    val librarySynchro = mainActivity.librarySyncHelper
                    if (librarySynchro != null && librarySynchro.isSyncRunning) {
                        analyticService.sendWaitForSyncEvent()
                        val message = getString(R.string.waitForSync)
                        showInfoToast(message)
                        return
                    }
                    (activity as MainActivity).addProductToCustomList(product.bookId)
                }

                // Opens the problem report screen tagged as coming from the overview.
                PPActionMenuKey.REPORT_PROBLEM ->
                    FragmentCentralManger(context).replaceFragment(
                        ReportProblemFragment.newInstance(
                            product.bookId,
                            product.bookName,
                            ReportProblemFragment.Companion.ReportType.OVERVIEW
                        )
                    )
                PPActionMenuKey.SHARE -> shareBook()
                // Gift needs the network and, inside giftAction, a logged-in user.
                PPActionMenuKey.GIFT -> {
                    if (StaticMethods.isNetworkAvailable(context, true)) {
                        giftAction(context, product.bookId)
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Runs only while the fragment is resumed and a book is loaded. The cover thumbnail's drawing
     * cache is passed to the share helper, and the progress bar takes the share button's place
     * until the helper reports completion.
     */
    private fun shareBook() {
        if (book != null && isReceiversRegistered) {


            CoreAnalyticsHandler.sendEventToAnalytics(
                activity,
                AnalyticEventName.ShareBookFromOverView.name
            )

            CoreAnalyticsHandler.sendEvent(MetrixAndAdtraceEventName.SHARE_BOOK)

            val shareHelper = BookShareHelper(
                requireActivity(),
                coverView?.thumbnail?.drawingCache,
                book
            )
            shareHelper.start(object : BookShareHelper.BookShareHelperInterface {
                override fun onStart() {
                    shareProgressBar?.visibility = View.VISIBLE
                    shareButton?.visibility = View.GONE
                }

                override fun taskIsComplete() {
                    shareProgressBar?.visibility = View.GONE
                    shareButton?.visibility = View.VISIBLE
                }
            })
        }
    }

    /**
     * Puts the book name into the localized success text, then converts its digits with
     * farsiNumbers before showing it.
     */
    private fun showSubDownloadSuccess() {
        val message = String.format(getString(R.string.successSubDownload), book?.bookName)
        showSuccessToast(PersianClass.farsiNumbers(message))
    }

    /**
     * On the plus countdown-finish broadcast, the header is told its timer has ended.
     */
    private val countdownFinishReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (contentView != null) {
                contentView!!.setFinishQRTimer()
            }
        }
    }

    /**
     * Public hook that leaves plus mode and redraws the header buttons to match.
     */
    fun finishQRHandler() {
        book?.isPlusMode = false
        contentView?.setBtnPrvState()
    }

    /**
     * The type check also rules out a null header, so the flag is passed only once a header
     * exists.
     */
    private fun notifyFragmentState() {
        if (contentView is ContentOverviewTopComponentParent) {
            contentView!!.setFragmentState(
                isReceiversRegistered
            )
        }
    }

    /**
     * Broadcasts for other product ids are ignored. A failure toasts only while resumed, and a
     * subscription-mode success marks the book as in plan. The header's result handler runs for
     * every matching broadcast, and also when the intent carries no extras.
     */
    private val ebookDownloadResultReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val extras = intent.extras
            if (extras != null) {
                val bookId = extras.getString("ID")
                if (book?.bookId != bookId) {
                    return
                }
                val isSubBook = extras.getBoolean("IS_SUB_MODE_DOWNLOADING")
                val downloadMessage = extras.getInt("result")
                if (downloadMessage == DownloadService.DOWNLOAD_FAILED && isReceiversRegistered) {
                    showFailToast(R.string.error_in_download)
                } else if (isSubBook) {
                    showSubDownloadSuccess()
                    book?.isInMyPlan = true
                }
            }
            contentView?.downloadResultHandler()
        }
    }

    /**
     * Forwards the download percentage to the header, but only when a book is loaded and the
     * broadcast id matches it.
     */
    private val ebookDownloadProgressReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val extras = intent.extras
            if (extras != null) {
                val bookId = extras.getString("ID")
                val downloadProgress = extras.getInt("result")
                if (book != null) {
                    if (book!!.bookId != bookId) {
                        return
                    }
                    contentView?.setDownloadProgress(downloadProgress)
                }
            }
        }
    }
    private val ebookDownloadCancelReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            EbookDownloadCancel(requireActivity())
            contentView?.setStopDownloadingState()
        }
    }
    /**
     * Updates single-track progress only when the playlist screen is hidden and the broadcast
     * matches this book. The track row is looked up by the parent unique id and its uniqId must
     * equal the broadcast filepath. Any exception during these steps is printed and the broadcast
     * dropped.
     */
    private val audioDownloadProgressReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (FragmentMediaPlayList.isVisible) {
                return
            }
            val extra = intent.extras
            if (extra != null) {
                try {
                    val uniqId = extra.getString("filepath")
                    val downloadingProcesses = extra.getInt("result")
                    val id = extra.getString("ID")
                    val parentUniqId = extra.getString("UNIQUE_ID")
                    if (book!!.bookId != id) return
                    val dbHelper = CoreBookTableHelper.getInstance(context)
                    val file = dbHelper.getUniqueTrackFile(parentUniqId)
                    if (file.uniqId == uniqId) {
                        contentView?.updateSingleDownloadProgress(downloadingProcesses)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
    /**
     * While the playlist screen is visible it handles downloads itself, so the header only leaves
     * single-downloading mode when it is hidden.
     */
    private val audioIsDownloadedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (FragmentMediaPlayList.isVisible) {
                return
            }
            contentView?.setFinishSingleDownloadingMode()
        }
    }

    /**
     * Does nothing when a header already exists, so the early cached-book path and the later load
     * never add two headers. The menu click handler is assigned through the class, not the
     * instance, and the gift button appears only for non-podcasts.
     */
    private fun setupDetailView(book: HoldBook) {
        if (contentView != null) {
            return
        }
        val detailView = ProductPageDetailView(
            activity
        )
        ProductPageDetailView.ppActionMenuInterface = object :
            PPActionMenuAdapter.ItemClickedInterface {
            override fun onItemClicked(type: PPActionMenuKey) {
                onActionMenuKey(
                    type
                )
            }
        }
        contentView = detailView
        contentView?.setTopComponentBridgeByParent(this)
        contentView?.setContentHelper(productHelper)
        flexWrapperView?.addViewHeader(contentView as View)
        if (!book.isPodcast) {
            giftButton?.visibility = View.VISIBLE
        }
    }

    /**
     * Each call replaces the cover view with a new one for the given book. The header gets data
     * with loadContentData false on the cached path and true after a server load. Non-video covers
     * are padded by the action bar height; for video the padding is left as it is.
     */
    private fun showCover(book: HoldBook, loadContentData: Boolean) {
        updateBackButtonIcon();
        coverView = ProductPageCoverView(requireContext())
        coverFrame.removeAllViews()
        coverFrame.addView(coverView)
        coverView?.initData(book)
        if (contentView != null) {
            contentView!!.setData(book, loadContentData)
        }

        if (!book.isVideo)
            coverFrame.setPadding(
                0,
                StaticMethods.getActionBarHeight(context),
                0,
                0
            )

        titleView?.text = book.bookName

    }

    /**
     * Runs in this order: header, cover, track fetch, flex components unless shown as a dialog,
     * pending reply list, analytics. For example, newInstance("42", false, "7") opens the replies
     * to comment 7 after the first load, then clears commentId so later reloads from onResume do
     * not open it again.
     */
    private fun onProductLoaded(rBook: HoldBook?) {
        if (rBook != null) {
            setupDetailView(rBook)
            showCover(rBook, true)
            fetchTracksIfNeeded()
            if (!showWithDialog) {
                setupFlexComponents()
            }
            if (commentId != "") {
                val replyAction = ActionInputCreator.getAction(
                    arrayListOf("book_id", "comment_id"),
                    arrayListOf(initialBookId, commentId)
                )
                FragmentCentralManger(requireContext()).replaceFragment(
                    ReplyToCommentListFragment.newInstance(
                        replyAction, commentId
                    )
                )
                commentId = ""
            }
            sendViewItemAnalytics(rBook)
        }
    }

    /**
     * A description of 100 or more characters is cut to its first 99. So 150 or 100 characters
     * give 99, while 99 stay as they are. Ownership checks bought before favorite. Status is
     * retail-plus-plan when bought and in plan, then retail, then plan, else None.
     */
    private fun sendViewItemAnalytics(book: HoldBook) {
        analyticService.sendViewItemEvent(
            if (book.description.length >= 100) book.description.substring(0, 99) else book.description,
            book.paperPrice,
            book.rate,
            Ownership(
                if (book.isBought) OwnershipType.owned
                else if (book.favorite) OwnershipType.whishlist
                else OwnershipType.unowned,
                if (book.isBought && book.isInMyPlan) ProductStatusType.Ritail_Fidiplus
                else if (book.isBought) ProductStatusType.retail
                else if (book.isInMyPlan) ProductStatusType.Fidiplus
                else ProductStatusType.None,
                book.myRate
            ),
            null,
            book.price,
            book.format,
            ExtractableAnalyticableArrayList<com.galtemex.analyticsmodule.models.ViewItem>().apply { add(book.toViewItem()) }
        )
    }

    /**
     * Loads the overview page template with the book's flex action input and method, plus an
     * action carrying the book id and the format-specific page name, filling from the bottom.
     * Callers must have set book first because of the non-null assertion.
     */
    private fun setupFlexComponents() {
        if (flexWrapperView != null) {
            flexWrapperView!!.dataSetup(
                ComponentPagesTemplateMapper.BOOK_OVER_VIEW_KEY_PAGE,
                book?.flexAction?.input,
                book?.flexAction?.method,
                ActionInputCreator.getAction(
                    arrayListOf("bookId", KeyMapper.COMPONENT_PAGE_NAME_KEY),
                    arrayListOf(book!!.bookId, overviewPageKey)
                )
                    .input,
                FlexLoadingMode.Bottom
            )
        }
        setHitViewForMainButton()
    }

    /**
     * Derived from format and contentType. Video gives VIDEO_SINGLE_OVERVIEW_PAGE for
     * single_video, else VIDEO_BOOK_OVERVIEW_PAGE. Audio gives PODCAST_OVERVIEW_PAGE for podcast,
     * else AUDIO_BOOK_OVERVIEW_PAGE. Every other format, and a null book, gives
     * BOOK_OVERVIEW_PAGE.
     */
    private val overviewPageKey: String
        get() {
            return if (book?.format == "video") {
                if (book?.contentType == "single_video") "VIDEO_SINGLE_OVERVIEW_PAGE" else "VIDEO_BOOK_OVERVIEW_PAGE"
            } else if (book?.format == "audio") {
                if (book?.contentType == "podcast") "PODCAST_OVERVIEW_PAGE" else "AUDIO_BOOK_OVERVIEW_PAGE"
            } else {
                "BOOK_OVERVIEW_PAGE"
            }
        }

    /**
     * Only podcasts and single videos fetch a single track, and downloadMedia depends on that
     * track later.
     */
    private fun fetchTracksIfNeeded() {
        if (book!!.isPodcast || book!!.isVideoSingle) {
            fetchSingleTrackList()
        }
    }

    /**
     * Header-bridge entry so the header can request the track again.
     */
    override fun fetchSingleMediaTrack() {
        fetchSingleTrackList()
    }

    /**
     * The track comes back through getSingleMediaTrack into onSingleTrack.
     */
    private fun fetchSingleTrackList() {
        if (book != null) {
            viewModel?.getSingleTrackListFromServer(book)
        }
    }

    /**
     * With no book loaded the icon is left as it is. Video gets the filled back icon with a colour
     * filter of 0, and every other format gets the plain icon tinted with the theme's active icon
     * colour.
     */
    private fun updateBackButtonIcon() {
        if (book !=null) {
            if (book!!.format == "video") {
                backButton.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_back_toolbar_fill
                    )
                )
                backButton.setColorFilter(0)

            } else {
                backButton.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_back_toolbar
                    )
                )
                backButton.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        AttributeHelper.get(requireActivity(), R.attr.iconsActiveColor)
                    )
                )
            }
        }
    }

    /**
     * The retry action reloads in dialog mode and does nothing when no id is known.
     */
    private fun onProductError() {
        showSuperMessage(R.string.generalFailMessage, true) {
            if (bookId.isNotEmpty()) loadBookDetail(
                bookId, true
            )
        }
    }

    /**
     * Turned on in onCreateViewBase and off in onDestroyView, matching the view's lifetime.
     */
    private fun setFlexParentActive(active: Boolean) {
        flexWrapperView?.setParentIsActive(active)
    }

    /**
     * Offline, no request is sent. isDialog is passed through to the view model, and onResume sets
     * it true once a book is already shown.
     */
    private fun loadBookDetail(bookId: String, isDialog: Boolean) {
        if (StaticMethods.isNetworkAvailable(activity, true)) {
            viewModel?.getBookDetailData(action, bookId, isDialog)
        }
    }

    /**
     * Registers or unregisters the five broadcast receivers and the two audio observers together,
     * then stores the flag and pushes it to the header. Calls must alternate, because Android
     * throws when a receiver that isn't registered is unregistered.
     */
    fun manageReceiver(state: Boolean) {
        if (state) {
            activity?.registerReceiver(
                ebookDownloadResultReceiver,
                IntentFilter("com.euphratesmedia.downloadmanager")
            )
            activity?.registerReceiver(
                ebookDownloadProgressReceiver,
                IntentFilter("progress.com.euphratesmedia.downloadmanager")
            )
            activity?.registerReceiver(
                countdownFinishReceiver,
                IntentFilter("plus.countdown_finish")
            )
            // Play and close notifications reach didReceivedNotification.
            AudioNotificationManager.getInstance().addObserver(this, AudioNotificationManager.audioClose)
            AudioNotificationManager.getInstance().addObserver(this, AudioNotificationManager.audioPlay)
            activity?.registerReceiver(
                audioDownloadProgressReceiver, IntentFilter(
                    "progress.com.audio.downloadmanager"
                )
            )
            activity?.registerReceiver(
                audioIsDownloadedReceiver, IntentFilter(
                    DownloadAudioService.BOOK_DOWNLOADED_KEY
                )
            )

        } else {
            activity?.unregisterReceiver(audioDownloadProgressReceiver)
            activity?.unregisterReceiver(audioIsDownloadedReceiver)
            activity?.unregisterReceiver(ebookDownloadResultReceiver)
            activity?.unregisterReceiver(ebookDownloadProgressReceiver)
            activity?.unregisterReceiver(countdownFinishReceiver)
            AudioNotificationManager.getInstance().removeObserver(this, AudioNotificationManager.audioClose)
            AudioNotificationManager.getInstance().removeObserver(this, AudioNotificationManager.audioPlay)
        }
        isReceiversRegistered = state
        notifyFragmentState()
    }

    /**
     * Stops broadcasts and audio callbacks while the page is not in the foreground.
     */
    override fun onPause() {
        super.onPause()
        manageReceiver(false)
    }

    /**
     * Receivers are registered before the detail request so no download broadcast is missed. Every
     * resume then reloads the product and re-syncs the header's download and button state.
     */
    override fun onResume() {
        super.onResume()
        manageReceiver(true)
        loadBookDetail(bookId, book != null)
        contentView?.checkDownloadingState()
        contentView?.setBtnPrvState()
    }

    /**
     * Needs the single track already fetched into the header and returns silently without one.
     * Podcasts download through the sound repository and everything else through the video
     * repository.
     */
    fun downloadMedia() {
        val track = contentView?.singleMediaTrack ?: return
        if (book?.isPodcast == true) {
            val soundPlayRepository =
                SoundPlayRepository(requireContext())
            soundPlayRepository.downloadAudioDetail(track)
        } else {
            val videoRepo = VideoPlayRepository(requireContext())
            videoRepo.downloadVideoDetail(
                track
            )
        }
    }

    /**
     * Warning dialog whose yes button deletes the product's downloaded files and confirms with a
     * toast.
     */
    fun confirmDeleteDownloaded() {
        val dialog = DialogBuilder(activity)
        with(dialog) { setMessage(R.string.confirmDeleteSingleFile) }
        with(dialog) { setButton(SuperDialogButtonModel(
                titleRes = R.string.yes,
                onClicked = {
                    book?.deleteProduct()
                    showSuccessToast(R.string.deletedSingleFile)
                })
        ) }
        dialog.build().show(SDialogType.WARNING)
    }

    override fun getScreenNameForAnalytics(): String {
        return AnalyticEventName.ProductOverviewOpen.name
    }

    /**
     * A bookCache entry under initialBookId replaces any book given to newInstance. With a book
     * present, bookId is taken from it and the header and cover render at once without content
     * data. Otherwise bookId is initialBookId and the page waits for the load started in onResume.
     */
    override fun onCreateViewBase(parentView: View, inflater: LayoutInflater) {
        UserInfoManager(activity)
        initViews(parentView)
        setFlexParentActive(true)
        productHelper = ProductHelper(activity)
        if (ConfigClass.bookCache.containsKey(initialBookId)) {
            book = ConfigClass.bookCache[initialBookId] as HoldBook?
        }
        if (book == null) {
            bookId = initialBookId
        } else {
            bookId = book!!.bookId
            setupDetailView(book!!)
            showCover(book!!, false)
        }
        // In dialog mode the dialog window is requested without a title bar.
        if (showWithDialog) {
            dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        }

        CoreAnalyticsHandler.sendEvent(MetrixAndAdtraceEventName.CLICK_ON_BOOK_PAGE)

    }

    /**
     * Deactivates the flex parent and drops the header, so a re-created view gets a fresh one from
     * setupDetailView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        setFlexParentActive(false)
        contentView = null
    }

    /**
     * Header bridge: mirrors the header's payment label on the sticky payment button.
     */
    override fun setPaymentButtonLabel(label: String) {
        paymentButton?.text = label
    }

    /**
     * Header bridge: mirrors the subscription label on the sticky subscription button.
     */
    override fun setStickySubButtonLabel(label: String?) {
        stickySubButton?.text = label
    }

    /**
     * When the header reports its main buttons hidden, the sticky container is gone. Otherwise it
     * needs a book and a header. With the header's subscription button visible, capacity left and
     * an active subscription, an in-plan book shows only the subscription button; any other book
     * shows both buttons with the gap. In all remaining cases only the payment button shows.
     */
    override fun reStyleStickButtons(mainButtonsIsVisible: Boolean) {
        if (!mainButtonsIsVisible) {
            if (paymentButtonContainer?.visibility == View.VISIBLE) {
                paymentButtonContainer?.visibility = View.GONE
            }
            return
        }
        if (book == null) {
            return
        }
        if (contentView == null) {
            return
        }
        if ((contentView as ProductPageDetailView).subBtn
                .visibility == View.VISIBLE &&
            SubscriptionConfig.doIHaveCapacity(
                requireContext()
            ) &&
            SubscriptionConfig.userIsInSub(
                requireContext()
            )
        ) {
            if (book!!.isInMyPlan) {
                stickySubButton?.visibility = View.VISIBLE
                paymentButton?.visibility = View.GONE
                gapView?.visibility = View.GONE
            } else {
                paymentButton?.visibility = View.VISIBLE
                stickySubButton?.visibility = View.VISIBLE
                gapView?.visibility = View.VISIBLE
            }
        } else {
            paymentButton?.visibility = View.VISIBLE
            stickySubButton?.visibility = View.GONE
            gapView?.visibility = View.GONE
        }
    }

    /**
     * A subscription change can change which buttons apply, so the header redraws them.
     */
    override fun onUserSubscriptionChanged() {
        super.onUserSubscriptionChanged()
        contentView?.setBtnPrvState()
    }

    /**
     * Both play and close refresh the header buttons, and any other notification id is ignored.
     */
    override fun didReceivedNotification(id: Int, args: MediaTrack?) {
        if (id == AudioNotificationManager.audioClose) {
            contentView?.setBtnPrvState()
        } else if (id == AudioNotificationManager.audioPlay) {
            contentView?.setBtnPrvState()
        }
    }

    /**
     * Receives the hit state of the view set in setHitViewForMainButton. A miss hides the sticky
     * container with a 200 ms slide down and a hit shows it with a 300 ms slide up.
     */
    override fun isViewHit(isHit: Boolean) {
        // The sticky buttons stay hidden while this book is the one being downloaded
        if (!isHit ||
            DownloadService.book_id == book?.bookId
        ) {
            ViewAnimationUtils.slideToDown(
                paymentButtonContainer, 200
            )
        } else {
            ViewAnimationUtils.slideToUp(
                paymentButtonContainer, 300
            )
        }
    }

    /**
     * Plus dialog with two buttons: one opens the purchase page with this dialog's class name as
     * the source, the other opens the plus page.
     */
    override fun showSubPurchaseDialog() {
        // dialog purchase sub
        val baseAlert = DialogBuilder(
            requireContext()
        )
        with(baseAlert) { setTitle(R.string.plus_dialog_title) }
        // message
        with(baseAlert) { setMessage(R.string.plus_dialog_message) }

        // icon
        with(baseAlert) { setIcon(R.drawable.ic_plus_icon
        ) }
        // first button
        with(baseAlert) { setButton(SuperDialogButtonModel(
                titleRes = R.string.buyPlusAccount,
                color = R.color.plusColor,
                onClicked = {
                    (activity as MainActivity).showSubPurchasePage(
                        baseAlert.javaClass.simpleName
                    )
                })
        ) }
        with(baseAlert) { setButton(SuperDialogButtonModel(
                titleRes = R.string.enter_to_plus_page,
                color = R.color.plusColor,
                onClicked = {
                    (activity as MainActivity).showSubPage(
                        true
                    )
                })
        ) }

        baseAlert.build().show()
    }

    /**
     * Used once the main button is registered with the flex wrapper.
     */
    private fun addPaddingLayoutListener() {

        // Once laid out, pad the flex content so the sticky payment buttons don't cover it
        if (paymentButtonContainer?.viewTreeObserver != null)
            paymentButtonContainer?.viewTreeObserver?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first, so the padding is set only on the first
                    // layout pass.
                    if (paymentButtonContainer?.viewTreeObserver != null)
                        paymentButtonContainer?.viewTreeObserver?.removeOnGlobalLayoutListener(this)

                    // If the container measures 56 px, the flex bottom padding becomes 56 px while
                    // its other paddings stay; with no container it becomes 0.
                    val paddingBottom: Int = paymentButtonContainer?.measuredHeight ?: 0
                    flexWrapperView?.setPadding(
                        flexWrapperView?.paddingLeft ?: 0,
                        flexWrapperView?.paddingTop ?: 0,
                        flexWrapperView?.paddingRight ?: 0,
                        paddingBottom
                    )
                }
            })
    }

    /**
     * Maps each of the four toast types to the matching toast helper.
     */
    override fun showToast(message: String, type: SToastType) {
        when (type) {
            SToastType.SUCCESS ->
                showSuccessToast(message)

            SToastType.INFO ->
                showInfoToast(message)

            SToastType.ERROR ->
                showFailToast(message)

            SToastType.WARNING ->
                showWarningToast(message)
        }
    }

    /**
     * Scroll offsets from the flex wrapper are ignored.
     */
    override fun onChangeYScroll(yScroll: Int) {
    }

    companion object {
        /**
         * With a full book, the header and cover render as soon as the view is created, before any
         * server load.
         */
        fun newInstance(book: HoldBook, showWithDialog: Boolean): ProductOverviewFragment {
            val fragment = ProductOverviewFragment()
            fragment.book = book
            fragment.showWithDialog = showWithDialog
            return fragment
        }

        /**
         * Id only: the page stays empty until the details load.
         */
        fun newInstance(
            bookId: String, showWithDialog: Boolean
        ): ProductOverviewFragment {
            val fragment = ProductOverviewFragment()
            fragment.showWithDialog = showWithDialog
            fragment.initialBookId = bookId
            return fragment
        }

        /**
         * Same as the id-only variant, but the replies to the given comment open after the first
         * successful load.
         */
        fun newInstance(
            bookId: String, showWithDialog: Boolean, commentId: String
        ): ProductOverviewFragment {
            val fragment = ProductOverviewFragment()
            fragment.showWithDialog = showWithDialog
            fragment.initialBookId = bookId
            fragment.commentId = commentId
            return fragment
        }

        /**
         * Carries an action model that goes with every detail request, and never opens in dialog
         * mode.
         */
        fun newInstance(
            book_id: String, actionHandleModel: ActionHandleModel?
        ): ProductOverviewFragment {
            val fragment = ProductOverviewFragment()
            fragment.showWithDialog = false
            fragment.initialBookId = book_id
            fragment.action = actionHandleModel
            return fragment
        }

        /**
         * Sends the add-to-cart event to both analytics channels.
         */
        fun setAddToCartAnalytics(context: Context) {
            CoreAnalyticsHandler.sendEvent(MetrixAndAdtraceEventName.ADD_TO_CART)
            CoreAnalyticsHandler.sendEventToAnalytics(
                context,
                AnalyticEventName.AddToBasket.name
            )
        }

        /**
         * Added shows the success dialog and sends cart analytics; Exist shows the
         * already-in-basket dialog. Error shows the repository's message as an error toast, and
         * other states do nothing.
         */
        fun addToBasket(context: Context, bookId: String, fragmentIsShowing: Boolean) {
            val repository = BasketRepository(context)
            repository.addToBasket(bookId) { state: BasketRepository.AddToBasketState, message: String ->
                when (state) {
                    BasketRepository.AddToBasketState.Added -> {
                        buyConfirm(context, message)
                        setAddToCartAnalytics(context)
                        context.getAnalyticService().sendAddedToBasketModalEvent()
                    }
                    BasketRepository.AddToBasketState.Exist -> {
                        buyConfirmFromBookExist(context, message)
                        context.getAnalyticService()
                            .sendAlreadyInBasketEvent(bookId, null, null)
                    }
                    BasketRepository.AddToBasketState.Error -> {
                        val toastBuilder = ToastBuilder(context)
                        with(toastBuilder) { setMessage(message) }
                        toastBuilder.build().show(SToastType.ERROR)
                    }
                    else -> {}
                }
            }
        }

        /**
         * A guest is sent to login. Otherwise the gift key is formatted with the product id and
         * the user's token is appended, and the result opens in the in-app web view. The browser
         * analytics event gets the link without the token, and any exception is printed rather
         * than thrown.
         */
        fun giftAction(context: Context, bookId: String) {
            try {
                if (!UserInfoManager.userIsLogin(context)) {
                    showLogin(context)
                } else {
                    var webLink = KeyMapper.CONTENT_GIFT_KEY
                    webLink = String.format(webLink, bookId)
                    webLink += UserInfoManager.getToken(context)
                    val intent = Intent(context, WebViewActivity::class.java)
                    intent.putExtra("link", webLink)
                    intent.putExtra("title", "ارسال هدیه")
                    context.startActivity(intent)

                    context.getAnalyticService().sendSendGiftEvent(bookId)
                    context.getAnalyticService().sendOpenBrowserEvent(
                        String.format(KeyMapper.CONTENT_GIFT_KEY, bookId),
                        BrowserType.InAppBrowser,
                        "gift"
                    )
                    CoreAnalyticsHandler.sendEventToAnalytics(
                        context,
                        AnalyticEventName.GiftBookFromOverView.name
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * A null context does nothing. Otherwise a login-view event is logged and login is started
         * from the base activity behind the context.
         */
        fun showLogin(context: Context?) {
            context?.let {
                it.getAnalyticService().sendLoginRegisterViewEvent(ProductOverviewFragment::class.java.simpleName)
                LoginActivity.showLogin(it.getBase() as Activity)
            }
        }

        /**
         * Success dialog after adding to the basket. Its see-basket button opens the basket and
         * collapses the sliding panel when it is expanded, and the close button needs no handler.
         */
        fun buyConfirm(context: Context, message: String) {
            val builder = DialogBuilder(context)
            with(builder) { setTitle(R.string.addToBasketTitle
            ) }

            with(builder) { setMessage(message
            ) }

            with(builder) { setButton(SuperDialogButtonModel(
                    titleRes = R.string.seeBasketLabel,
                    onClicked = {
                        (context.getBase() as MainActivity).showBasket()
                        if ((context.getBase() as MainActivity).slidingUpPanelLayout.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                            (context.getBase() as MainActivity).slidingUpPanelLayout.setPanelState(
                                SlidingUpPanelLayout.PanelState.COLLAPSED
                            )
                        }
                    })
            ) }

            with(builder) { setButton(SuperDialogButtonModel(
                    titleRes = R.string.closeLabel,
                    color =  R.color.mainTextColor
                )
            ) }

            with(builder) { setWithoutCancelBtn(true
            ) }
            builder.build().show(SDialogType.SUCCESS)
        }

        /**
         * Info dialog for an item already in the basket, with the same see-basket and close
         * buttons as buyConfirm.
         */
        fun buyConfirmFromBookExist(context: Context, message: String) {
            val builder = DialogBuilder(context)

            with(builder) { setMessage(message
            ) }

            with(builder) { setTitle(R.string.addToBasketTitle
            ) }

            with(builder) { setButton(SuperDialogButtonModel(
                    titleRes = R.string.seeBasketLabel,
                    onClicked = {
                        (context.getBase() as MainActivity).showBasket()
                        if ((context.getBase() as MainActivity).slidingUpPanelLayout.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                            (context.getBase() as MainActivity).slidingUpPanelLayout.setPanelState(
                                SlidingUpPanelLayout.PanelState.COLLAPSED
                            )
                        }
                    })
            ) }

            with(builder) { setButton(SuperDialogButtonModel(
                    titleRes = R.string.closeLabel,
                    color = R.color.mainTextColor
                )
            ) }

            with(builder) { setWithoutCancelBtn(true
            ) }
            builder.build().show(SDialogType.INFO)
        }
    }

}
