/*
 * Hosts an EPUB reading screen whose content frame holds a ReadingFragment, which can be swapped
 * for a search or menu fragment; readingFragment and hasReadingFragment look it up on each call
 * instead of caching it. onCreate reads the intent extras, loads the book record and reports that
 * reading started. onResume registers receivers and notes a starting percent and time. onPause
 * saves the position, records that reading span and updates the book's status locally and, when
 * online and logged in, on the server. Key, touch, focus and media-button events are forwarded to
 * the reading fragment when one is shown.
 */
package net.nightwhistler.pageturner.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import com.galtemex.analyticsmodule.AnalyticService
import com.galtemex.analyticsmodule.events.FormatType
import com.galtemex.analyticsmodule.events.ItemType
import com.fennodor.AnalyticEventName
import com.fennodor.FidiboxCheckerMode
import com.fennodor.helpers.StaticMethods
import com.fennodor.helpers.UserInfoManager
import com.fennodor.helpers.base
import com.fennodor.reader.R
import com.fennodor.reader.ReaderFragmentsManager
import com.zalratec.menu.fragments.MenuParentFragment
import com.zalratec.search.ReaderSearchFragment
import com.mellerio.ReadingActivityViewModel
import dagger.hilt.android.AndroidEntryPoint
import fennodor.bookModule.BookSyncHelper
import fennodor.bookModule.databases.BooksSQLiteHelper
import fennodor.bookModule.helper.ProductHelper
import fennodor.bookModule.helper.toViewItem
import fennodor.bookModule.model.HoldBook
import fennodor.com.fidiboxmodule.FidiboxConfig
import fennodor.testapp.com.subscriptionmodule.SubscriptionConfig
import javax.inject.Inject
import net.nightwhistler.pageturner.dto.SearchResult
import net.nightwhistler.pageturner.view.bookview.BookView

@AndroidEntryPoint
class ReadingActivity : Hilt_ReadingActivity() {
    private lateinit var book: HoldBook

    /**
     * isSample comes from the intent, and isPlus from the book loaded in onCreate, so isPlus is
     * false until onCreate reaches that point.
     */
    var isSample = false
    var isPlus = false

    private var productHelper: ProductHelper? = null
    private var configuration: net.nightwhistler.pageturner.Configuration? = null

    /**
     * These are set in onResume and passed to setStudyState on pause as the start of the reading
     * span.
     */
    private var readPercent = 0f
    private var readStartTime: Long = 0

    private var searchResults: List<SearchResult>? = null
    var bookId = ""
    private var publisherTitle = ""
    /**
     * Registered on every resume for plus.countdown_finish and unregistered only in onDestroy. On
     * receipt it clears the box book password, then opens the timer popup activity by class name,
     * passing popupMode through.
     */
    var finishQRTimer: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            FidiboxConfig.setBoxBookPassword(context, false, "", "")

            // popupMode is empty when the intent has no extras, and null when there are extras
            // without that key.
            val popupMode: String? = if (intent.extras != null) {
                intent.getStringExtra("popupMode")
            } else {
                ""
            }
            // Started with request code 99; the cast to Activity throws ClassCastException if the
            // value is not an Activity.
            val finishQRTimer = Intent(Intent.ACTION_VIEW)

            finishQRTimer.component = ComponentName(
                context.packageName,
                "fennodor.com.fidiboxmodule.FidiboxPopupForTimerActivity"
            )
            finishQRTimer.putExtra("popupMode", popupMode)
            (context.base as Activity).startActivityForResult(finishQRTimer, 99)
        }
    }

    /**
     * On each INTERNET_FENNODOR broadcast it runs the network check and ignores the result.
     */
    private val networkReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            StaticMethods.isNetworkAvailable(this@ReadingActivity, false)
        }
    }
    @Inject
    lateinit var analyticService: AnalyticService

    fun showSearchView(bookView: BookView, externalPhrase: String = "") {
        ReaderFragmentsManager.changeFragment(
            supportFragmentManager,
            ReaderSearchFragment.newInstance(bookView, searchResults, externalPhrase)
        )
    }

    fun cacheSearchResult(searchResults: List<SearchResult>) {
        this.searchResults = searchResults
    }

    /**
     * Returns early for a sample plus book when the user is not logged in. Otherwise it asks the
     * sync helper to compare the current page with the server. It then installs a callback that
     * stores the returned index, position and percentage for this file and moves the fragment
     * there. fileName and readingFragment are captured when this method is called.
     */
    fun checkSyncState() {
        if (isSample && !UserInfoManager.userIsLogin(this) && isPlus) return
        val readingFragment = readingFragment
        if (readingFragment != null) {
            val fileName = readingFragment.fileName
            productHelper?.bookSyncHelper?.checkSyncStatusWithServer(bookId, readingFragment.currentPageNumber, false)

            productHelper?.bookSyncHelper?.bookSyncInterface =
                object : BookSyncHelper.BookSyncInterface {
                    override fun onSuccess(
                        index: Int,
                        percentage: Int,
                        position: Int,
                        newPosition: Int
                    ) {
                        configuration?.setLastIndex(fileName, index)
                        configuration?.setLastPosition(fileName, position)
                        configuration?.setLastPercentage(fileName, percentage)
                        readingFragment.navigateFromSync(index, position)
                    }
                }
        }
    }

    /**
     * Back is acted on only at key-up, through onBackPressed. Back key-down and every other key go
     * to the reading fragment, and false is returned when none is shown.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_UP) {
            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed()
                return true
            }
        }

        val readingFragment = readingFragment
        return readingFragment?.dispatchKeyEvent(event) ?: false
    }

    fun initViewModel() {
        val viewModel = ViewModelProvider(this).get(ReadingActivityViewModel::class.java)
    }

    fun hasReadingFragment(): Boolean {
        val f = supportFragmentManager.findFragmentById(R.id.content_frame)
        return f != null && f is ReadingFragment
    }

    /**
     * For example, ROTATION_90 gives LANDSCAPE and ROTATION_270 gives REVERSE_LAND; an unknown
     * value falls back to PORTRAIT.
     */
    fun getScreenAngle(): ScreenAngle {
        return when (windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_180 -> ScreenAngle.REVERSE_PORT
            Surface.ROTATION_90 -> ScreenAngle.LANDSCAPE
            Surface.ROTATION_270 -> ScreenAngle.REVERSE_LAND
            Surface.ROTATION_0 -> ScreenAngle.PORTRAIT
            else -> ScreenAngle.PORTRAIT
        }
    }

    /**
     * Null while a search or menu fragment occupies content_frame.
     */
    val readingFragment: ReadingFragment?
        get() {
            val f = supportFragmentManager.findFragmentById(R.id.content_frame)
            return if (f != null && f is ReadingFragment) {
                f
            } else {
                null
            }
        }

    /**
     * Without a bookId extra nothing changes, so bookId stays empty and isSample stays false. A
     * null bookId string becomes "1". isSample is true only when the extra is present and true.
     */
    fun readIntentExtras() {
        val intent = intent
        if (intent != null && intent.hasExtra("bookId")) {
            bookId = intent.getStringExtra("bookId") ?: "1"
            isSample = intent.hasExtra("isSample") && intent.getBooleanExtra(
                "isSample",
                false
            )
            publisherTitle = intent.getStringExtra("publisherTitle") ?: ""
        }
    }

    fun saveStudyState() {
        if (!hasReadingFragment()) return
        val idAndMode = bookId + "|" + if (FidiboxCheckerMode.getIsBoxMode(applicationContext)) "1" else "0"
        if (productHelper?.readingDataHandler != null) {
            // readPercent and readStartTime are the values recorded in onResume; the fragment's
            // current percent closes the span.
            // setStudyState adds the box-mode flag itself, so it gets the plain id
            productHelper?.readingDataHandler?.setStudyState(
                bookId,
                isSample,
                readPercent,
                readingFragment?.readPercent ?: 0f,
                readStartTime,
                StaticMethods.getCurrentTime()
            )
        }
    }

    fun showReadingFragment() {
        ReaderFragmentsManager.changeFragment(
            supportFragmentManager,
            ReadingFragment.newInstance(publisherTitle)
        )
    }

    /**
     * Called with true from onResume and false from onPause. productHelper must already be set by
     * onCreate, or the !! throws.
     */
    fun manageReceiver(register: Boolean) {
        productHelper!!.bookSyncHelper.viewIsRunning = register
        if (register) {
            registerReceiver(finishQRTimer, IntentFilter("plus.countdown_finish"))
            registerReceiver(networkReceiver, IntentFilter("INTERNET_FENNODOR"))
        } else {
            unregisterReceiver(networkReceiver)
        }
    }

    /**
     * When the reading fragment is showing, back resets the theme and closes the activity; over
     * any other fragment it pops the back stack instead.
     */
    public override fun onBackPressed() {
        if (hasReadingFragment()) {
            resetTheme()
            finish()
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    /**
     * Order matters here. configuration must exist before the theme and background are applied.
     * The theme is set before setContentView. readIntentExtras runs before showReadingFragment and
     * the database lookup, so both use the intent's publisherTitle and bookId.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initViewModel()
        configuration = net.nightwhistler.pageturner.Configuration(this)
        setActivityTheme(configuration!!.themeIsDark())
        setContentView(R.layout.activity_reading)
        productHelper = ProductHelper(this)
        readIntentExtras()
        showReadingFragment()
        if (configuration != null) {
            val color = configuration!!.getBackgroundColor()
            findViewById<View>(R.id.content_frame).setBackgroundColor(color)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        // If the database has no row, a fresh HoldBook with only bookId set is used, so later
        // calls still get a book carrying the right id.
        book = BooksSQLiteHelper(applicationContext).getBookWithID(bookId) ?: HoldBook().also { it.bookId = bookId }
        isPlus = book.isPlusMode
        productHelper?.readingDataHandler?.setBookStatus(bookId, true, false, isSample)
        productHelper?.readingDataHandler?.setFireBaseEvent(AnalyticEventName.StartReadingEpub.name)

        analyticService.sendReadListenEvent(
            FormatType.EPUB,
            ItemType.Book,
            isSample,
            book.toViewItem()
        )
    }

    /**
     * Unregisters finishQRTimer, which was registered on each resume, and clears the subscription
     * book password for this book.
     */
    public override fun onDestroy() {
        unregisterReceiver(finishQRTimer)
        SubscriptionConfig.setSubscriptionBookPassword(this, isPlus, bookId, "")
        super.onDestroy()
    }

    fun onMediaButtonEvent(view: View) {
        val readingFragment = readingFragment
        readingFragment?.onMediaButtonEvent(view.id)
    }

    /**
     * The position is saved before saveStudyState. A book at exactly 100 percent that is not yet
     * recorded as read and is not a sample gets the flags (false, true). Any other non-sample book
     * gets (true, false), and when the device is online and the user is logged in, that status is
     * also sent to the server. Samples get no status update here.
     */
    public override fun onPause() {
        super.onPause()
        manageReceiver(false)
        if (hasReadingFragment()) {
            readingFragment?.saveReadingPosition()
            saveStudyState()
            if (readingFragment?.readPercent == 100f && !productHelper!!.readingDataHandler.isHasReadBook(
                    bookId
                ) && !isSample
            ) {
                productHelper!!.readingDataHandler.setBookStatus(bookId, false, true, isSample)
            } else if (!isSample) {
                productHelper!!.readingDataHandler.setBookStatus(bookId, true, false, isSample)
                if (StaticMethods.isNetworkAvailable(
                        this,
                        false
                    ) && UserInfoManager.userIsLogin(applicationContext)
                ) {
                    productHelper!!.readingDataHandler.setBookStatusToServer(bookId, true, false)
                }
            }
        }
    }

    /**
     * Starts a new reading span: the fragment's current percent and the current time become the
     * start values that the next saveStudyState reports.
     */
    public override fun onResume() {
        super.onResume()
        manageReceiver(true)
        if (hasReadingFragment()) {
            val rf = readingFragment!!
            readPercent = rf.readPercent
            readStartTime = StaticMethods.getCurrentTime()
        }
    }

    public override fun onStop() {
        super.onStop()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val readingFragment = readingFragment
        readingFragment?.onTouchEvent(event)
        // The touch is always reported as consumed, even when no reading fragment exists.
        return true
    }

    public override fun onWindowFocusChanged(hasFocus: Boolean) {
        val readingFragment = readingFragment
        readingFragment?.onWindowFocusChanged(hasFocus)
    }

    fun showReaderMenuView(bookView: BookView) {
        ReaderFragmentsManager.changeFragment(
            supportFragmentManager,
            MenuParentFragment.newInstance(bookView)
        )
    }

    enum class ScreenAngle {
        LANDSCAPE,
        REVERSE_LAND,
        PORTRAIT,
        REVERSE_PORT
    }
}
