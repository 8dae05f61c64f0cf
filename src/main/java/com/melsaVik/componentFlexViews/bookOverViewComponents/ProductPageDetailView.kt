package com.melsaVik.componentFlexViews.bookOverViewComponents

import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.belvoNex.menuView.productPageActionMenu.PPActionMenuAdapter
import com.belvoNex.menuView.productPageActionMenu.ProductPageActionMenuDialog
import com.welnonex.MainActivity
import com.briteTec.manager.DownloadAudioService
import com.briteTec.manager.MediaController
import com.briteTec.uicomponent.CircularSeekBar
import com.daimajia.numberprogressbar.NumberProgressBar
import com.galtemex.analyticsmodule.AnalyticService
import com.galtemex.analyticsmodule.events.DownloadType
import com.galtemex.analyticsmodule.events.ProductStatusType
import com.fennodor.FidiboxCheckerMode
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.PersianClass
import com.fennodor.helpers.StaticMethods
import com.fennodor.helpers.UserInfoManager
import com.fennodor.helpers.getBase
import com.fennodor.models.ActionHandleModel
import com.fennodor.superClasses.SafeClickListener
import com.fennodor.superDialog.DialogBuilder
import com.fennodor.superDialog.SDialogType
import com.fennodor.superDialog.SuperDialogButtonModel
import com.fennodor.superToast.SToastType
import com.fennodor.theme.AppThemeHandler
import com.fennodor.views.MainButton
import com.quarevex.ProductOverviewFragment
import com.soldaria.R
import com.dorririx.BookDownloadRepository
import com.dorririx.ContentUsingRepository
import com.dorririx.DownloadService
import com.model.CallToActionHandler
import dagger.hilt.android.AndroidEntryPoint
import fennodor.bookModule.databases.BooksSQLiteHelper
import fennodor.bookModule.databases.DownloadQueueTableHelper
import fennodor.bookModule.helper.BookResolver
import fennodor.bookModule.helper.EbookDownloadCancel
import fennodor.bookModule.helper.FavoritesHelper
import fennodor.bookModule.helper.SubDownloadLimitationRepo
import fennodor.bookModule.model.HoldBook
import fennodor.bookModule.model.MediaTrack
import fennodor.bookModule.productPages.topSegments.ProductPageInfoSegment
import fennodor.bookModule.productPages.topSegments.ProductTopInfoSegmentBase
import fennodor.com.apicoremodule.api.APIInterfaceListener
import fennodor.com.apicoremodule.api.SuperInterfaceListener
import fennodor.com.fidiboxmodule.FidiboxConfig
import fennodor.testapp.com.subscriptionmodule.SubscriptionConfig
import org.json.JSONObject
import javax.inject.Inject

/**
 * This view holds the product page's rating, favourite, buy, secondary and sub buttons, and the
 * download progress. Its state comes from book and withCompleteData, which setData sets.
 */
@AndroidEntryPoint
class ProductPageDetailView(context: Context?) : Hilt_ProductPageDetailView(context!!),
    ProductTopInfoSegmentBase.OnClickSubtitle {
    internal var book: HoldBook? = null
    internal var isWished: Boolean = false

    @Inject
    lateinit var analyticService: AnalyticService
    private lateinit var downloadingFrame: RelativeLayout
    private lateinit var circleProgress: CircularSeekBar
    private var withCompleteData = false

    private lateinit var btnRow: LinearLayout
    private lateinit var downloadRow: LinearLayout

    lateinit var progressRow: NumberProgressBar
    lateinit var bookRateBar: RatingBar
    lateinit var addToFav: ImageView
    private lateinit var rateBookCount: TextView
    private lateinit var offPrice: TextView
    private var mediaTrack: MediaTrack? = null
    private lateinit var infoSegmentFrame: FrameLayout
    private lateinit var cancelDownloading: ImageView
    private lateinit var moreAction: ImageView
    private var productTopInfo: ProductTopInfoSegmentBase? = null
    internal var context: Context? = null
    var mainBtn: MainButton? = null
        private set
    private lateinit var secondaryBtn: MainButton
    lateinit var subBtn: MainButton
        private set
    private lateinit var gapView: View
    internal var fragmentIsVisible: Boolean = false


    /**
     * The view starts as visible so callbacks work before setFragmentState is called.
     */
    init {
        this.context = context
        fragmentIsVisible = true
        initViews()
    }

    /**
     * In a campaign, the button shows the original price struck through in small text, then the
     * discounted price. The parent's sticky button gets only the discounted price.
     */
    private fun setMainButtonText(finalPrice: String) {


        val button = getResources().getString(R.string.buy_OV)
        var buttonText: CharSequence? = null
        var parentButton = ""

        if (book?.campaignModel != null && book?.campaignModel?.hasCampaign == true) {
            val priceTag: CharSequence =
                PersianClass.getPriceFormatWithoutToman(finalPrice)
            // A missing discounted price is formatted from an empty string.
            val dPrice: String? = book?.campaignModel?.discountedPrice ?: ""
            val price: CharSequence = PersianClass.getPriceFormat(dPrice)

            val formatButton = " خرید  |  <small><del> " + priceTag + "</del></small>  " + price + " "
            buttonText = HtmlCompat.fromHtml(formatButton, HtmlCompat.FROM_HTML_OPTION_USE_CSS_COLORS)

            parentButton = String.format(button, price)

        } else {
            val mainButtonText =
                String.format(button, PersianClass.getPriceFormat(finalPrice))
            val builder = SpannableStringBuilder(mainButtonText) // Using SpannableStringBuilder
            buttonText = builder
            parentButton = builder.toString() //only used for parent buy button
        }

        this.mainBtn?.text = buttonText
        getTopComponentBridgeByParent()?.setPaymentButtonLabel(parentButton)
    }

    private fun setSecondaryButtonText(text: String) {
        secondaryBtn.text = text
    }

    private fun setSubBtnText(text: String?) {
        subBtn.text = text
        getTopComponentBridgeByParent()?.setStickySubButtonLabel(text)
    }


    fun showDownloadingRow() {
        btnRow.visibility = View.GONE
        downloadRow.visibility = View.VISIBLE

        getTopComponentBridgeByParent()?.reStyleStickButtons(false)
    }

    fun hideDownloadingRow() {
        btnRow.visibility = View.VISIBLE
        downloadRow.visibility = View.GONE
    }

    fun showErrorToast(msg: String) {
        getTopComponentBridgeByParent()?.showToast(msg, SToastType.ERROR)
    }

    fun showActionMenu() {
        val actionMenu = ProductPageActionMenuDialog.newInstance(book!!)
        actionMenu?.show((getBase(context) as MainActivity).supportFragmentManager, "Action Sheet")
    }

    fun openMediaForBook() {
        getContentHelper()?.addOrUpdateBookToDB(book)

        // The book is stored in the database even when sub mode skips opening the media.
        if (!book!!.isSubMode)
            (getBase(context) as MainActivity).openMedia(book, mediaTrack)
    }

    fun openEpubReader(book: HoldBook) {
        context?.startActivity(
            ContentUsingRepository.getEpubReaderIntent(context!!, book)
        )
    }

    fun openPdfReader(book: HoldBook) {
        context?.startActivity(
            ContentUsingRepository.getPDFReaderIntent(context!!, book)
        )
    }


    fun toggleFavorite() {
        setFavorite(!isWished)
    }


    private fun initViews() {

        // The layout is inflated without a parent and then added as this view's only child.
        val view = LayoutInflater.from(context).inflate(R.layout.product_detail_view_layout, null)

        progressRow = view.findViewById<NumberProgressBar>(R.id.progressRow)
        bookRateBar = view.findViewById<RatingBar>(R.id.bookRateBar)
        addToFav = view.findViewById<ImageView>(R.id.addToFav)
        downloadRow = view.findViewById<LinearLayout>(R.id.downloadingRow)
        btnRow = view.findViewById<LinearLayout>(R.id.btnRow)
        offPrice = view.findViewById<TextView>(R.id.offPrice)
        infoSegmentFrame = view.findViewById<FrameLayout>(R.id.infoSegmentFrame)
        downloadingFrame = view.findViewById<RelativeLayout>(R.id.downloadingFrame)
        circleProgress = view.findViewById(R.id.circleProgress)
        cancelDownloading = view.findViewById<ImageView>(R.id.cancelProgress)
        rateBookCount = view.findViewById<TextView>(R.id.rateBookCount)
        mainBtn = view.findViewById<MainButton>(R.id.buyBtn)
        secondaryBtn = view.findViewById<MainButton>(R.id.secondaryBtn)
        subBtn = view.findViewById<MainButton>(R.id.subBtn)
        gapView = view.findViewById(R.id.gapView)
        moreAction = view.findViewById<ImageView>(R.id.moreAction)
        moreAction.setOnClickListener(SafeClickListener {
            showActionMenu()
        })

        val rateBtn = view.findViewById<LinearLayout>(R.id.rateFrame)

        rateBtn.setOnClickListener(SafeClickListener {
            // A book without a comment list action ignores the click.
            book?.commentListAction?.let { action ->
                CallToActionHandler(action).doClick(context!!)
            }
        })


        rateBookCount.typeface = FontHelper.mainFont(context)

        offPrice.typeface = FontHelper.mainFont(context)


        AppThemeHandler.setRipple(context, moreAction)

        this.addView(view)

    }

    /**
     * This is true when either flag is set. It drives button visibility, labels and click routing.
     */
    private fun isBoughtOrFree(book: HoldBook): Boolean {
        return book.isBought || book.free
    }

    private fun addBookToBasket(book: HoldBook) {
        if (StaticMethods.isNetworkAvailable(context, true))
            ProductOverviewFragment.addToBasket(context!!, book.bookId, fragmentIsVisible)
    }

    private fun setSubButtonGray() {
        subBtn.changeStyle(MainButton.MainButtonStyle.FILL_GRAY)
    }

    /**
     * While this book's download is still running, the downloading row is kept. Otherwise the
     * buttons are restored once complete data is loaded.
     */
    override fun checkDownloadingState() {
        if (DownloadService.isRunning && DownloadService.book_id == book?.bookId)
            return

        if (withCompleteData)
            setStopDownloadingState()
    }

    override fun clickOnSecondaryPaymentButton() {

        if (book != null)
            onPaymentButtonClick(book!!)
    }

    override fun clickOnStickySubButton() {

        book?.let {
            onSubButtonClick(it)
        }
    }

    /**
     * Returns true only when the download is allowed: the count of plus books in the local
     * database is below the box limit. For example, with a limit of 5, four stored books pass and
     * five block. A null context, or any exception while reading, counts as the limit being
     * reached.
     */
    private fun isBelowBoxDownloadLimit(context: Context?): Boolean {

        if (context == null) {
            return false
        }

        try {
            val downloadedBooks = getDownloadedBooks(context)
            val boxLimitDownload = FidiboxConfig.getBoxDownloadLimit(context)

            if (downloadedBooks.size < boxLimitDownload) {
                return true
            }

            // The warning dialog is shown only while the fragment is visible, but the result is
            // false either way.
            if (fragmentIsVisible) {
                val errorDownloadLimitMsg = resources.getString(R.string.qr_download_limit_p1) +
                        boxLimitDownload +
                        resources.getString(R.string.qr_download_limit_p2)

                DialogBuilder(context).apply {
                    setMessage(errorDownloadLimitMsg)
                    setButton( SuperDialogButtonModel("باشه"))
                    setWithoutCancelBtn(true)
                    build().show(SDialogType.WARNING)
                }
            }
        } catch (e: Exception) {
            // any failure counts as limit reached
        }

        return false
    }

    /**
     * A download result that arrives while the fragment is hidden leaves the downloading row as it
     * is.
     */
    override fun downloadResultHandler() {
        if (!fragmentIsVisible)
            return

        hideDownloadingRow()
        setBtnPrvState()

    }

    fun startDownload(isPlus: Boolean) {


        // The checks run in this order: box-mode limit (skipped for bought or free books),
        // network, library sync, then a blank bookId. Any failing check returns before the
        // downloading row is shown.
        if (FidiboxCheckerMode.getIsBoxMode(context) && !book!!.bought && !book!!.free && !isBelowBoxDownloadLimit(
                context
            )
        ) {
            return
        }

        if (!StaticMethods.isNetworkAvailable(context!!, true)) {
            return
        }
        //check sync

        val syncHelper = (getBase(context) as MainActivity).librarySyncHelper
        // A running library sync blocks the download, shows a toast and sends a wait-for-sync
        // event.
        if (syncHelper?.isSyncRunning == true) {
            //show toast

            getTopComponentBridgeByParent()?.showToast(
                context?.getString(
                    R.string.waitForSync
                ) ?: "",
                SToastType.INFO
            )

            analyticService.sendWaitForSyncEvent()

            return
        }
        if (book == null) {
            return
        }
        // This trims spaces and control characters (everything up to ' '), so an id made only of
        // whitespace is rejected.
        if (book!!.bookId.trim { it <= ' ' }.isEmpty()) {
            return
        }

        // The book is written to the local database before the download starts.
        getContentHelper()?.addOrUpdateBookToDB(book)


        showDownloadingRow()

        if (isPlus) {
            analyticService.sendRequestAddToFidiplusEvent(
                book!!.bookId, book!!.bookName, book!!.format
            )
        }

        // On error the downloading row is hidden again. On success only analytics are sent, so the
        // row stays visible.
        BookDownloadRepository(context).downloadBook(book!!, isPlus,
            object : SuperInterfaceListener {


                override fun onSuccessJSONObject(json: JSONObject?) {
                    json?.let {
                        sendDownloadAnalytics(json, isPlus)
                    }


                }


                override fun onError() {
                    hideDownloadingRow()
                }
            })
    }


    private fun updateFavoriteInDb(context: Context?, book: HoldBook?, favorites: Boolean) {
        val booksSQLiteHelper = BooksSQLiteHelper(context)
        booksSQLiteHelper.updateFavorites(book!!.bookId, favorites)
    }


    fun getDownloadedBooks(context: Context?): ArrayList<HoldBook> {
        return BooksSQLiteHelper(context).allPlusBook
    }

    override fun getSingleMediaTrack(): MediaTrack? {
        return mediaTrack
    }


    fun openBook() {
        MainActivity.checkMainFolderExists()
        if (book!!.bookIsDownloaded()) {


            getContentHelper()?.addOrUpdateBookToDB(book)

            val bookSqlHelper = BooksSQLiteHelper(context)

            val model = bookSqlHelper.getBookWithID(book!!.bookId)

            val isPlusMode = model.isPlusMode


            if (book!!.isEPUB) {
                if (!book!!.isSample(
                        context
                    ) || isPlusMode
                ) {
                    // Only full EPUBs (not samples, or samples in plus mode) need a valid pass.
                    // When the stored pass is invalid, a new one is requested and the reader is
                    // opened again from onSuccess.
                    val bookResolver = BookResolver
                    if (!bookResolver.isValidPass(context, model)) {
                        bookResolver.callback = object : BookResolver.Callback {
                            override fun onError(isNetworkConnected: Boolean) {

                                if (!isNetworkConnected) {
                                    DialogBuilder(context).apply {
                                        setMessage(R.string.networkForeBookPass)
                                        setButton(
                                            SuperDialogButtonModel(null, R.string.Ok))
                                        setWithoutCancelBtn(true)
                                        build().show(SDialogType.WARNING)
                                    }
                                } else {
                                    book?.deleteProduct()
                                    setBtnPrvState()

                                    showErrorToast(context!!.getString(R.string.errorInOpenBook))

                                }
                            }

                            // After a new pass arrives, openBook is rerun only for sub mode,
                            // unexpired plus mode, or an owned book. In any other case nothing
                            // opens.
                            override fun onSuccess(isExpired: Boolean) {
                                if (model.isSubMode) {
                                    openBook()
                                } else if (model.isPlusMode && !isExpired) {
                                    openBook()
                                } else if (model.isOwner) {
                                    openBook()
                                }
                            }
                        }

                        bookResolver.getNewPass(context!!, model)
                        // This returns so the reader is not opened before the pass request
                        // finishes.
                        return
                    }
                }

                openEpubReader(book!!)
            } else if (model.fdpp != "0" && model.fdpp != "" || model.isSample(context)) {
                openPdfReader(model)
            } else {
                val bookResolver = BookResolver
                bookResolver.callback = object : BookResolver.Callback {
                    override fun onError(isNetworkConnected: Boolean) {

                        if (!fragmentIsVisible) return

                        if (!isNetworkConnected) {
                            DialogBuilder(context).apply {
                                setMessage(R.string.networkForeBookPass)
                                setButton(
                                    SuperDialogButtonModel(null, R.string.Ok))
                                setWithoutCancelBtn(true)
                                build().show(SDialogType.WARNING)
                            }
                        } else {
                            book?.deleteProduct()
                            setBtnPrvState()

                            showErrorToast(context!!.getString(R.string.errorInOpenBook))

                        }

                    }

                    override fun onSuccess(isExpired: Boolean) {
                        if (!fragmentIsVisible) return

                        // The model is read again from the database because the pass request is
                        // expected to have stored a fresh fdpp. If it is still "0" or empty,
                        // nothing opens.
                        val model = BooksSQLiteHelper(context).getBookWithID(
                            book!!.bookId
                        )

                        if (model.fdpp == "0" || model.fdpp == "") {
                            return
                        }

                        openPdfReader(model)
                    }
                }

                bookResolver.getNewPass(context!!, model)
            }

            // This also runs while a PDF pass request is still pending, because only the EPUB
            // branch returns early.
            if (fragmentIsVisible) {
                book!!.setTimeModify(context, book!!.bookId)

            }

        } else {
            // A book that is not downloaded yet starts a regular (non-plus) download instead of
            // opening.
            startDownload(false)
        }
    }

    fun updateWishedIcon(isWished: Boolean) {
        this.isWished = isWished

        if (isWished) {
            addToFav.setImageResource(R.drawable.ic_bookmark_product_page_fill)
        } else {
            addToFav.setImageResource(R.drawable.ic_bookmark_product_page)
        }
    }

    fun updateSecondaryButton(book: HoldBook) {

        if (book.isVideo || book.isInMyPlan) {
            secondaryBtn.visibility = GONE
            gapView.visibility = GONE
        } else {
            secondaryBtn.visibility = VISIBLE
            // The gap copies the sub button's visibility, so it only shows when both secondary and
            // sub buttons are visible. updateSubButton mirrors this.
            gapView.visibility = subBtn.visibility

        }

        val bookIsDownloaded = book.bookIsDownloaded()

        // The fill style is applied only for bought or free books. Otherwise the button keeps
        // whatever style it already has.
        if (isBoughtOrFree(book))
            styleSecondaryButtonFill()

        if (book.isReadingFormat) {
            if (isBoughtOrFree(book)) {
                if (bookIsDownloaded) {
                    setSecondaryButtonText(resources.getString(R.string.reading_the_book))
                } else {
                    setSecondaryButtonText(resources.getString(R.string.download_this))
                }
            } else {
                if (book.isBoxMode) {
                    if (bookIsDownloaded) {
                        setSecondaryButtonText(resources.getString(R.string.reading_box))
                    } else {
                        setSecondaryButtonText(resources.getString(R.string.plus_downlod_book))
                    }

                } else {
                    if (bookIsDownloaded) {
                        setSecondaryButtonText(resources.getString(R.string.reading_sample_book))
                    } else {
                        setSecondaryButtonText(resources.getString(R.string.downloading_sample_book))
                    }

                }
            }

        } else if (book.isSoundFormat) {
            // The "playing" check comes first, so it overrides the owned and sample labels.
            if (MediaController.getInstance().currentPlayingIsThis(book.bookId)) {
                setSecondaryButtonText(resources.getString(R.string.audio_playing))
            } else if (isBoughtOrFree(book)) {
                setSecondaryButtonText(resources.getString(R.string.listening_audio_book))
            } else {
                if (book.isBoxMode) {
                    setSecondaryButtonText(resources.getString(R.string.listening_plus_book))
                } else {
                    setSecondaryButtonText(resources.getString(R.string.sample_listening))
                }
            }

        } else if (book.isVideo) {
            if (isBoughtOrFree(book)) {

                setSecondaryButtonText(resources.getString(R.string.show_this))
            } else {
                if (book.isBoxMode) {
                    setSecondaryButtonText(resources.getString(R.string.show_this))
                } else {
                    setSecondaryButtonText(resources.getString(R.string.show_this))
                }
            }

        }

    }

    fun updateSubButton(book: HoldBook) {

        // The sub button appears only for sub-mode or in-plan books that are neither bought nor
        // free.
        if ((book.isSubMode || book.isInMyPlan) &&
            !isBoughtOrFree(book)
        ) {
            subBtn.visibility = VISIBLE
            gapView.visibility = secondaryBtn.visibility

        } else {
            subBtn.visibility = GONE
            gapView.visibility = GONE
        }

        if (isUserHasSub()) {
            subBtn.changeStyle(MainButton.MainButtonStyle.FILL_PLUS)
        } else {
            subBtn.changeStyle(MainButton.MainButtonStyle.BORDER_PLUS)
        }

        if (book.isReadingFormat) {
            if (isUserHasSub()) {
                if (book.isInMyPlan && book.subBookIsDownloaded()) {
                    setSubBtnText(context?.getString(R.string.reading_the_book_in_plus))
                } else {
                    // Without free subscription capacity, a book outside the plan gets a gray
                    // button, but the label still offers the download.
                    if (!SubscriptionConfig.doIHaveCapacity(context!!) &&
                        !book.isInMyPlan()
                    ) {
                        setSubButtonGray()
                    }
                    setSubBtnText(
                        context?.getString(R.string.download_the_book_in_plus)
                    )
                }


            } else {
                setSubBtnText(
                    context?.getString(R.string.fennodorTextSubBtnLabel)
                )
            }
        } else if (book.isSoundFormat) {
            if (isUserHasSub()) {
                if (!SubscriptionConfig.doIHaveCapacity(context!!) &&
                    !book.isInMyPlan()
                ) {
                    setSubButtonGray()
                }

                if (book.isInMyPlan) {
                    setSubBtnText(
                        context?.getString(R.string.listening_the_book_in_plus)
                    )
                } else {
                    setSubBtnText(
                        context?.getString(R.string.download_the_book_in_plus)
                    )
                }

            } else {
                setSubBtnText(
                    context?.getString(R.string.fennodorAudioSubBtnLabel)
                )
            }
        }
    }

    /**
     * A null book does nothing. Each call replaces the info segment and reattaches every listener.
     */
    fun setupDetailView(book: HoldBook?) {
        if (book == null) {
            return
        }

        productTopInfo = ProductPageInfoSegment(context!!)
        infoSegmentFrame.removeAllViews()
        infoSegmentFrame.addView(productTopInfo)
        productTopInfo?.onClickSubtitle = this
        productTopInfo?.initView(book)
        bookRateBar.rating = book.rate.toFloat()

        setMainButtonText(book.price)
        rateBookCount.text = String.format(
            context!!.resources.getString(R.string.rateCount),
            PersianClass.farsiNumbers(book.getRateCount())
        )
        offPrice.text = String.format(
            context!!.resources.getString(R.string.offPriceFormat),
            PersianClass.getPriceFormat(book.priceReplacement)
        )


        if (withCompleteData)
            btnRow.visibility = VISIBLE

        setBtnPrvState()

        downloadingFrame.setOnClickListener(SafeClickListener {
            if (context != null)
                // The cancel broadcast and queue removal both use the current track's unique id,
                // or null when no track is set.
                context!!.sendBroadcast(Intent(DownloadAudioService.DOWNLOAD_AUDIO_FILE_CANCEL).putExtra(
                    "UNIQUE_ID",
                    if (mediaTrack == null) null else mediaTrack!!.getUniqId()
                ))
            DownloadQueueTableHelper.getInstance(context).deleteFromQueue(
                if (mediaTrack == null) null else mediaTrack!!.getUniqId()
            )
        })


        updateWishedIcon(book.favorite)
        addToFav.setOnClickListener(SafeClickListener {
            if (StaticMethods.isNetworkAvailable(context, true)) {
                if (!UserInfoManager.userIsLogin(context)) {
                    ProductOverviewFragment.showLogin(context)
                } else {
                    toggleFavorite()

                }
            }
        })

        // This cancels the ebook download and restores the buttons at once, without waiting for a
        // result.
        cancelDownloading.setOnClickListener {
            EbookDownloadCancel(context!!)
            hideDownloadingRow()
            setBtnPrvState()
        }

        subBtn.setSafeClickListener {
            onSubButtonClick(book)

        }

        mainBtn?.setSafeClickListener { onPaymentButtonClick(book) }
        secondaryBtn.setSafeClickListener {
            onSecondaryClick(book)
        }


    }

    private fun isUserHasSub(): Boolean {
        return SubscriptionConfig.isUserHasSub(context!!)
    }

    override fun onClickSecondSubtitle() {
        val authorAction: ActionHandleModel? = book?.getNarratorAction()
        CallToActionHandler(authorAction).doClick(context!!)
    }

    /**
     * Podcasts with a non-blank channel name open the channel. All other books open the author.
     */
    override fun onClickSubtitle() {
        val authorAction: ActionHandleModel?
        if ((book?.isPodcast == true) && (book?.getChannelName()?.isBlank() == false)
        ) authorAction = book?.getChannelAction()
        else authorAction = book?.getAuthorAction()

        CallToActionHandler(authorAction).doClick(context!!)
    }

    fun onPaymentButtonClick(book: HoldBook) {
        addBookToBasket(book)
    }

    /**
     * Owned or free books open by format. Box-mode books also open directly. The rest get sample
     * access.
     */
    fun onSecondaryClick(book: HoldBook) {
        if (isBoughtOrFree(book)) {
            openByFormat(book)
        } else {
            if (book.isBoxMode)
                openBoxBook(book)
            else
                handleSampleAccess(book)
        }


    }

    /**
     * The checks run in order: the subscription itself, then download capacity for books not in
     * the plan (its callback runs the returned action), then dispatch by format.
     */
    fun onSubButtonClick(book: HoldBook) {

        if (context == null) return


        if (!SubscriptionConfig.userIsInSub(context!!)) {
            getTopComponentBridgeByParent()?.showSubPurchaseDialog()

            return
        }

        if (!book.isInMyPlan) {
            val subDownloadLimitationRegularSub = SubDownloadLimitationRepo(
                context!!, book.isReadingFormat
            )

            if (!subDownloadLimitationRegularSub.checkDownloadCapacity { call: ActionHandleModel? ->
                    CallToActionHandler(
                        call
                    ).doClick(context!!)
                }) {
                return
            }
        }

        if (book.isSoundFormat) {
            openSoundSub(book)
        } else if (book.isReadingFormat) {
            // A reading book already in the plan and downloaded opens. Otherwise a plus download
            // starts.
            if (book.isInMyPlan() && book.subBookIsDownloaded()) {
                openByFormat(book)
            } else {
                startDownload(true)
            }
        }
    }

    fun openByFormat(book: HoldBook) {
        if (book.isReadingFormat) {
            openBook()
        } else if (book.isSoundFormat) {
            openAudio()
        } else if (book.isVideo()) {
            openMediaForBook()
        }
    }


    override fun setBtnPrvState() {

        // Nothing is restyled until setData has supplied complete data.
        if (!withCompleteData)
            return


        if ((book != null) && fragmentIsVisible ) {


            // Once the book is bought or free, the buy button is hidden and the reference dropped,
            // so later calls such as setMainButtonText and the click hookup in setupDetailView
            // skip it through the null-safe calls. It stays hidden for the rest of this view's
            // life, even if setData is called again.
            if (isBoughtOrFree(book!!)) {
                mainBtn?.setVisibility(GONE)
                mainBtn = null
            }

            updateSubButton(book!!)

            updateSecondaryButton(book!!)

            getTopComponentBridgeByParent()?.reStyleStickButtons()
        }
    }


    /**
     * This replaces the book, then restyles the buttons with the same gates.
     */
    override fun setBtnPrvState(book: HoldBook?) {
        this.book = book
        setBtnPrvState()
    }

    override fun setData(book: HoldBook, withCompleteData: Boolean) {
        this.book = book
        this.withCompleteData = withCompleteData
        setupDetailView(book)
    }

    /**
     * Each progress update makes the downloading row visible again.
     */
    override fun setDownloadProgress(process: Int) {
        showDownloadingRow()
        progressRow.progress = process
    }

    override fun setFinishQRTimer() {
        setBtnPrvState()
    }

    override fun setFinishSingleDownloadingMode() {
        downloadingFrame.visibility = GONE
        moreAction.visibility = VISIBLE
    }

    override fun setFragmentState(active: Boolean) {
        fragmentIsVisible = active
    }



    override fun setProductSubStatus() {
        setBtnPrvState()
    }

    override fun setSingleMediaTrack(mediaTrack: MediaTrack) {
        this.mediaTrack = mediaTrack
    }


    override fun setStopDownloadingState() {
        hideDownloadingRow()
        setBtnPrvState()
    }

    override fun startSingleDownloading() {
        downloadingFrame.visibility = VISIBLE
        moreAction.visibility = GONE
    }


    fun openBoxBook(book: HoldBook) {
        openByFormat(book)
    }


    fun openSoundSub(book: HoldBook) {
        if (book.isInMyPlan) {
            openAudio()
        } else {

            getTopComponentBridgeByParent()?.onGetAudioSubBtnClicked(book)
        }
    }


    override fun updateSingleDownloadProgress(percent: Int) {
        startSingleDownloading()
        circleProgress.setProgress(percent)
    }

    fun handleSampleAccess(book: HoldBook) {


        if (book.isReadingFormat) {
            openBook()
        } else if (book.isSoundFormat) {


            // The network toast is only shown while the fragment is visible.
            if (!StaticMethods.isNetworkAvailable(context!!, fragmentIsVisible)) {
                return
            }

            //check if already playing return

            if (MediaController.getInstance().currentPlayingIsThis(book.bookId)) {
                return
            }

            // The waiting label stays until updateSecondaryButton sets a new one.
            setSecondaryButtonText(context!!.getString(R.string.sample_waiting))

            val mt = MediaTrack()
            mt.bookName = book.bookName
            mt.setTrackName(resources.getString(R.string.sample_buy_OV))
            mt.bookId = book.bookId
            mt.setFileUrl(if (book.path.startsWith("https")) book.path else book.path.replace(
                "http",
                "https"
            ))
            mt.setSample(true)
            mt.setAuthor(book.author)
            mt.setNarrator(book.narrator)
            mt.setBookImage(book.cover)

            val controller = MediaController.getInstance()

            controller.playAudio(mt)

            (getBase(context) as MainActivity).setAudioPlayerFragment(true)

        } else if (book.isVideo) {
            openByFormat(book)
        }
    }


    fun openAudio() {
        // The book is saved to the database only when it is owned or in the plan.
        if (this.isBoughtOrFree(book!!) || this.book?.isInMyPlan == true)
            getContentHelper()?.addOrUpdateBookToDB(book)

        val bookHelper = BooksSQLiteHelper(context)


        if (book!!.isPodcast) {
            // A podcast without a loaded track asks the parent to fetch it instead of opening
            // media.
            if (mediaTrack == null) {

                getTopComponentBridgeByParent()?.fetchSingleMediaTrack()
            } else {
                (getBase(context) as MainActivity).openMedia(book, mediaTrack)
            }
        } else if (isBoughtOrFree(book!!) || book!!.isInMyPlan) {
            (getBase(context) as MainActivity).openMedia(book, null)
        } else {
            val bookResolver = BookResolver
            bookResolver.getNewPass(context!!, book!!)
            bookResolver.callback = object : BookResolver.Callback {
                override fun onError(isNetworkConnected: Boolean) {
                    if (!isNetworkConnected) {
                        DialogBuilder(context).apply {
                            setMessage(R.string.networkForeBookPass)
                            setButton(
                                SuperDialogButtonModel(null, R.string.Ok))
                            setWithoutCancelBtn(true)
                            build().show(SDialogType.WARNING)
                        }
                    } else {
                        setBtnPrvState()
                        showErrorToast(context!!.getString(R.string.errorInOpenBook))
                    }
                }

                // Sub-mode books open with the database copy of the model. Other books open only
                // while the pass is not expired.
                override fun onSuccess(isExpired: Boolean) {
                    if (book!!.isSubMode) {
                        val bodyModel = bookHelper.getBookWithID(book!!.bookId)

                        (getBase(context) as MainActivity).openMedia(bodyModel, null)
                    } else if (!isExpired) {
                        (getBase(context) as MainActivity).openMedia(book, null)
                    }
                }
            }
        }

    }

    fun sendDownloadAnalytics(json: JSONObject, isPlus: Boolean) {

        // Precedence: a sample in the response overrides Fidiplus, which overrides Original.
        var downloadType = DownloadType.Original

        if (isPlus) downloadType = DownloadType.Fidiplus

        if (json.has("output") && json.getJSONObject("output")
                .has("is_sample") && json.getJSONObject("output")
                .getBoolean("is_sample")
        ) downloadType = DownloadType.Sample

        var url = ""

        // The response URL is preferred. Without it, the handle model's method is reported.
        if (json.has("output") && json.getJSONObject("output").has("url")) {
            url = json.getJSONObject("output").getString("url")
        } else {
            url = book!!.getHandleModel().getMethod()
        }



        var customType: ProductStatusType? = null
        // The status stays null for a non-plus download of a book that is not bought.
        if (isPlus && book!!.isBought) customType = ProductStatusType.Ritail_Fidiplus
        else if (isPlus) customType = ProductStatusType.Fidiplus
        else if (book!!.isBought) customType = ProductStatusType.retail


        analyticService.sendDownloadEvent(downloadType,
            book!!.format,
            book!!.price.toInt(),
            book!!.bookId,
            book!!.bookName,
            book!!.publisher,
            book!!.contentType,
            url,
            book!!.author,
            customType,
            book!!.narrator
        )

    }


    fun setFavorite(isFavorites: Boolean) {

        // The icon changes before the server replies. When the fragment is hidden, nothing is
        // sent, and onError only shows a toast.
        updateWishedIcon(isFavorites)

        if (fragmentIsVisible) {

            FavoritesHelper.sendToServer(
                context, book?.bookId, isFavorites,
                object : APIInterfaceListener {
                    override fun onSuccessJSONObject(responseJson: JSONObject?) {


                        // The analytics, database update, list broadcast and toast happen only if
                        // the fragment is still visible when the reply arrives.
                        if (fragmentIsVisible) {
                            if (book != null && isFavorites) {

                                analyticService.sendFavoriteAddedEvent(
                                    book!!.bookId,
                                    book!!.bookName,
                                    book!!.contentType
                                )

                            } else if (book != null) {

                                analyticService.sendFavoriteRemovedEvent(
                                    book!!.bookId
                                )
                            }

                            updateFavoriteInDb(
                                context, book, isFavorites
                            )


                            context?.sendBroadcast(Intent("FAVORITES_LIST_UPDATE_KEY"))


                            val msg: String? = if (isFavorites) {
                                resources.getString(R.string.successSetFavourite)
                            } else {
                                resources.getString(R.string.successRemoveFavourite)
                            }

                            getTopComponentBridgeByParent()?.showToast(msg!!, SToastType.SUCCESS)
                        }
                    }

                    override fun onError(responseJson: JSONObject?) {

                        showErrorToast(
                            resources.getString(R.string.failSetFavourite)
                        )
                    }
                })
        }
    }


    fun styleSecondaryButtonFill() {
        secondaryBtn.changeStyle(MainButton.MainButtonStyle.FILL)
    }

    /**
     * This is shared by every instance of the view.
     */
    companion object {
        var ppActionMenuInterface: PPActionMenuAdapter.ItemClickedInterface? = null
    }
}
