/*
 * Shows the signed-in user's profile screen with credit, name, email, mobile, subscription days,
 * notifications and social links, plus account, support, theme and sharing actions.
 * onCreateViewBase binds the views and sends every tap to one SafeClickListener, which dispatches
 * by view id. onResume registers a login receiver, requests notifications and subscription status,
 * and switches between the logged-in and logged-out layouts. Results come back asynchronously
 * through the ProfileViewModel LiveData observers set up in configViewModel, or through repository
 * callbacks, and land in userProfile, hasDiscount and discountCode before bindUserInfo or
 * bindNotifications redraws. Calls through viewModel are skipped while it is null, so those
 * requests only run after configViewModel has assigned it.
 */
package com.quarevex

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belvoNex.itemsCore.ItemOverFlowModel
import com.belvoNex.itemsCore.NightModeMenuCreator
import com.belvoNex.menuView.core.SuperBottomSheetListView
import com.welnonex.LoginActivity
import com.welnonex.MainActivity
import com.adapter.AdapterForNotification
import com.adapter.AdapterForSocialList
import com.galtemex.analyticsmodule.AnalyticService
import com.fennodor.AnalyticEventName
import com.fennodor.CoreAnalyticsHandler
import com.fennodor.CoreConfig
import com.fennodor.FidiboxCheckerMode
import com.fennodor.helpers.AttributeHelper
import com.fennodor.helpers.DeviceInfoManager
import com.fennodor.helpers.KeyMapper
import com.fennodor.helpers.PersianClass
import com.fennodor.helpers.StaticMethods
import com.fennodor.helpers.UserInfoManager
import com.fennodor.helpers.getBase
import com.fennodor.superClasses.BaseEnumInterface
import com.fennodor.superClasses.SafeClickListener
import com.fennodor.superDialog.DialogBuilder
import com.fennodor.superDialog.SDialogType
import com.fennodor.superDialog.SuperDialogButtonModel
import com.fennodor.theme.AppThemeHandler
import com.fennodor.theme.NightThemeMode
import com.soldaria.R
import com.github.ybq.android.spinkit.SpinKitView
import com.dorririx.ConfigClass
import com.dorririx.FragmentCentralManger
import com.dorririx.UserLogoutHelper
import com.model.NotificationModel
import com.model.UserProfile
import com.melleRio.ProfileViewModel

import dagger.hilt.android.AndroidEntryPoint

import fennodor.bookModule.repositories.BasketRepository
import fennodor.com.fidiboxmodule.QRActivity
import fennodor.payment.fennodorHelper.PaymentConfig
import fennodor.payment.fennodorHelper.PaymentHelper
import fennodor.testapp.com.subscriptionmodule.SubscriptionConfig

import javax.inject.Inject

import org.json.JSONException
import org.json.JSONObject

/**
 * Hilt entry point, so analyticService is injected before the fragment uses it. Every view field
 * is bound in onCreateViewBase, and the lateinit ones throw if they are read before that.
 */
@AndroidEntryPoint
class ProfileFragment : Hilt_ProfileFragment() {

    private var creditView: TextView? = null
    private var plusRemainDaysView: TextView? = null
    private lateinit var increaseCashBtn: RelativeLayout
    private lateinit var plusStatusFrame: RelativeLayout
    private var nameView: TextView? = null
    private var emailView: TextView? = null
    private lateinit var mobileFrame: LinearLayout

    private var loginFrame: View? = null
    private var centralManager: FragmentCentralManger? = null
    private var signOutButton: TextView? = null
    /**
     * Stays null until the userInfo observer or the edit-profile callback supplies a profile
     * through updateProfile; openEditProfile does nothing while it is null.
     */
    private var userProfile: UserProfile? = null
    private var loadingView: SpinKitView? = null
    private lateinit var myMobile: TextView
    private var giftCard: LinearLayout? = null
    private var increaseCashCard: LinearLayout? = null
    private var fidiboxContainer: RelativeLayout? = null
    private var notificationFrame: RelativeLayout? = null
    private var notificationCard: LinearLayout? = null
    val notifications: ArrayList<NotificationModel> = arrayListOf()
    private var viewModel: ProfileViewModel? = null
    private var planName: String = ""

    /**
     * Used for the login-view, wait-for-sync and friend-invite events sent from the click handler
     * and showLoginScreen.
     */
    @Inject
    lateinit var analyticService: AnalyticService

    /*
    Handle click events
    */
    private val clickListener = SafeClickListener(onSafeClick = { view: View ->

        val id: Int = view.id
        if (!StaticMethods.isNetworkAvailable(activity, true))
            return@SafeClickListener

        if (id == R.id.plusStatusFrame) {
            (activity as MainActivity).fragmentCentralManger.replaceFragment(
                SubHistoryFragment.newInstance()
            )
        } else if (id == R.id.action_gift_code) {

            // Gift cards need an account, so an anonymous user gets the login screen instead,
            // after an analytics event that names this fragment's class.
            if (!UserInfoManager.userIsLogin(context)) {
                analyticService.sendLoginRegisterViewEvent(this@ProfileFragment.javaClass.simpleName)

                LoginActivity.showLogin(requireActivity())
            } else {

                try {
                    // The user's token is appended as a query parameter to the gift card base key;
                    // anything thrown while building the URL or opening the web view is only
                    // printed.
                    val giftCardUrl =
                        KeyMapper.SET_GIFT_CARD_URL_KEY + "&token=" + UserInfoManager.getToken(
                            context
                        )
                    StaticMethods.showWebView(context, giftCardUrl, "کارت هدیه")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (id == R.id.action_rate_fennodor) {
            rateApp()
        } else if (id == R.id.action_contact_us) {
            openContactUs(false)
        } else if (id == R.id.increaseCashBtn) {
            (getBase(context) as MainActivity).showIncreaseCash(PaymentHelper.PaymentCallSrc.PROFILE)
        } else if (id == R.id.editInfo) {
            // userProfile must already be loaded: openEditProfile does nothing while the profile
            // fetch has not completed yet.
            bindUserInfo()
            // Redraws the labels from the current userProfile before handing that same profile to
            // the edit screen.
            openEditProfile()
        } else if (id == R.id.loginBtn) {
            showLoginScreen(false)
        } else if (id == R.id.sendAppRate) {
            openWhatsappSupport()
        } else if (id == R.id.signOutBtn) {
            // Logging out is refused while a library sync is running, so the sync is not cut off
            // by the data clearing. The !! means a host without a librarySyncHelper throws instead
            // of logging out.
            val mActivity = getBase(context) as MainActivity
            val librarySyncHelper = mActivity.librarySyncHelper
            val isSyncRunning = librarySyncHelper!!.isSyncRunning
            if (isSyncRunning) {
                showInfoToast(getString(R.string.waitForSync))
                analyticService.sendWaitForSyncEvent()
            } else {
                confirmLogout()
            }
        } else if (id == R.id.fidiboxContainer) {
            // Started from the activity rather than the fragment, so the scan result arrives in
            // MainActivity with REQ_CODE_QR.
            val intent = Intent(activity, QRActivity::class.java)
            requireActivity().startActivityForResult(intent, MainActivity.REQ_CODE_QR)
        } else if (id == R.id.themeFrame) {
            openThemeMenu()
        } else if (id == R.id.myMobile) {
            // bindUserInfo leaves the mobile label empty when no number is known, so a tap only
            // opens the login screen (in number-edit mode) for users without a mobile.
            if (myMobile.text == "") {
                showLoginScreen(true)
            }
        } else if (id == R.id.action_about_fennodor) {
            showAboutDialog()
        } else if (id == R.id.action_help) {
            openHelp()
        } else if (id == R.id.action_share_fennodor) {
            // Opens the system share sheet, then records the invite in both the injected analytics
            // service and CoreAnalyticsHandler.
            shareApp(requireContext())
            analyticService.sendFriendInviteViewEvent("link")
            CoreAnalyticsHandler.sendEventToAnalytics(context, AnalyticEventName.ShareAppFromProfile.name)
        }
    })

    /**
     * Opens the in-app help page in a web view with a localized title.
     */
    private fun openHelp() {
        StaticMethods.showWebView(
            context,
            "https://bookstore.example/app/help_android?view=inapp",
            "راهنما"
        )
    }


    /**
     * Layout inflated by the base class before onCreateViewBase receives its root view.
     */
    override fun getFragmentLayout(): Int =
        R.layout.fragment_profile


    /**
     * The web view title is the app version with its digits converted by
     * PersianClass.farsiNumbers.
     */
    private fun showAboutDialog() {

        try {

            val context: Context? = context

            val aboutUrl = "https://bookstore.example/staticpages/about?view=inapp"

            StaticMethods.showWebView(
                context,
                aboutUrl,
                "نسخه‌ی " + PersianClass.farsiNumbers(ConfigClass.getAppVersion(requireContext()))
            )
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Looks up every view, wires all taps to clickListener, fills the version label and the social
     * list, and shows locally known subscription status; per-user data arrives later from
     * onResume.
     */
    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        loadingView = view.findViewById(R.id.waiting)
        // The layout must contain R.id.waiting with an indeterminate drawable, otherwise the !!
        // throws during view creation.
        loadingView?.indeterminateDrawable!!.setColorFilter(-0xfd4a2f, PorterDuff.Mode.MULTIPLY)
        // A fresh manager is created for each new view; openEditProfile navigates with it.
        centralManager = FragmentCentralManger(requireActivity())
        emailView = view.findViewById(R.id.myEmail)

        val loginBtn = view.findViewById<Button>(R.id.loginBtn)
        plusRemainDaysView = view.findViewById(R.id.plusRemainDays)
        creditView = view.findViewById(R.id.myCredit)
        increaseCashBtn = view.findViewById(R.id.increaseCashBtn)
        plusStatusFrame = view.findViewById(R.id.plusStatusFrame)
        val titleText = view.findViewById<TextView>(R.id.titleOfFragment)
        titleText.text = getString(R.string.profileTabTitle)


        val myScrollView = view.findViewById<NestedScrollView>(R.id.mainScrollView)
        nameView = view.findViewById(R.id.myName)


        mobileFrame = view.findViewById(R.id.mobileFrame)
        val editInfo = view.findViewById<RelativeLayout>(R.id.editInfo)
        val rateApp = view.findViewById<TextView>(R.id.action_rate_fennodor)
        val editIcon = view.findViewById<TextView>(R.id.editImg)
        val aboutBtn = view.findViewById<TextView>(R.id.action_about_fennodor)

        val contactUs = view.findViewById<TextView>(R.id.action_contact_us)
        val rule = view.findViewById<TextView>(R.id.action_question)
        val help = view.findViewById<TextView>(R.id.action_help)
        signOutButton = view.findViewById(R.id.signOutBtn)
        val actionShare = view.findViewById<TextView>(R.id.action_share_fennodor)
        val actionGiftCard = view.findViewById<TextView>(R.id.action_gift_code)

        val themeMenuLabel = view.findViewById<TextView>(R.id.themeMenuLabel)
        myMobile = view.findViewById(R.id.myMobile)
        mergeTextView = view.findViewById(R.id.mergeText)
        val backToolbar = view.findViewById<View>(R.id.backToolbar)
        // Back is delegated to the host activity, and the cast assumes the host is MainActivity.
        backToolbar.setOnClickListener { (activity as MainActivity).onBackPressed() }
        loginFrame = view.findViewById(R.id.loginFrame)
        giftCard = view.findViewById(R.id.giftCard)
        increaseCashCard = view.findViewById(R.id.increaseCashCard)
        fidiboxContainer = view.findViewById(R.id.fidiboxContainer)
        val logoutCard = view.findViewById<LinearLayout>(R.id.logoutCard)
        notificationFrame = view.findViewById(R.id.notificationFrame)
        notificationCard = view.findViewById(R.id.notificationCard)
        val sendAppRate = view.findViewById<Button>(R.id.sendAppRate)
        val themeFrame = view.findViewById<RelativeLayout>(R.id.themeFrame)


        // The box entry is shown only when FidiboxCheckerMode reports a box available for this
        // device.
        if (FidiboxCheckerMode.getBoxAvailable(context))
            fidiboxContainer?.visibility = View.VISIBLE
        else
            fidiboxContainer?.visibility = View.GONE






        // Every action shares clickListener, which branches on view id, so a new button needs both
        // a registration here and an id branch in the listener.
        loginBtn.setOnClickListener(clickListener)
        increaseCashBtn.setOnClickListener(clickListener)
        plusStatusFrame.setOnClickListener(clickListener)
        sendAppRate.setOnClickListener(clickListener)
        myMobile.setOnClickListener(clickListener)
        editInfo.setOnClickListener(clickListener)
        rateApp.setOnClickListener(clickListener)
        aboutBtn.setOnClickListener(clickListener)
        contactUs.setOnClickListener(clickListener)
        help.setOnClickListener(clickListener)
        rule.setOnClickListener(clickListener)
        actionShare.setOnClickListener(clickListener)
        fidiboxContainer?.setOnClickListener(clickListener)
        actionGiftCard.setOnClickListener(clickListener)
        signOutButton?.setOnClickListener(clickListener)
        themeFrame.setOnClickListener(clickListener)
        // A long press opens the same contact page as a tap, with debug=true appended; returning
        // true consumes the event, so no normal click follows.
        contactUs.setOnLongClickListener { v ->
            openContactUs(true)
            true
        }


        val recycleList = view.findViewById<RecyclerView>(R.id.recycleList)
        val subTitle = view.findViewById<TextView>(R.id.title)
        val vsBtn = view.findViewById<TextView>(R.id.vsBtn)
        val appV = view.findViewById<TextView>(R.id.subTitle)
        val subText = view.findViewById<TextView>(R.id.text)
        val fidiboxText = view.findViewById<TextView>(R.id.fidiboxText)


        // The appVerFormat resource receives the app version after its digits are converted to
        // Persian.
        val appVerFormat = getString(R.string.appVerFormat)
        val appVer = String.format(
            appVerFormat,
            PersianClass.farsiNumbers(ConfigClass.getAppVersion(requireContext()))
        )
        vsBtn.text = appVer


        // Tapping this text goes to the store rating flow, without the network check that
        // clickListener applies.
        subText.setOnClickListener(View.OnClickListener { rateApp() })

        // Reads the cached subscription texts, falling back to string resources; the subPlanData
        // observer stores them under the same keys when the user has no subscription.
        var defaultTitle = getString(R.string.default_subscription_title)
        viewModel?.getDataFromSubPref("link_text", defaultTitle)

        defaultTitle = getString(R.string.default_subscription_desc)
        viewModel?.getDataFromSubPref("main_text", defaultTitle)


        // Social entries come from the main config and are listed in a horizontal, non-reversed
        // row.
        val socials = CoreConfig.getMainConfigModel(requireActivity()).socials
        val adapter =
            AdapterForSocialList(activity, socials)
        val layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        layoutManager.reverseLayout = false
        recycleList.layoutManager = layoutManager
        recycleList.adapter = adapter
        adapter.notifyDataSetChanged()


        (getBase(context) as MainActivity).setVisibilityNotifyRedPoint(false)

        // Uses only locally stored subscription state; fresh server state is requested in onResume
        // and applied through onUserSubscriptionChanged.
        updateSubscriptionStatus()

        // Ripples are applied only to the three frames that act as buttons.
        AppThemeHandler.setRipple(requireActivity(), plusStatusFrame)
        AppThemeHandler.setRipple(requireActivity(), increaseCashBtn)
        AppThemeHandler.setRipple(requireActivity(), themeFrame)


    }

    /**
     * Shows the day/night menu with the stored theme preselected; picking a different mode saves
     * it and asks MainActivity to apply it.
     */
    private fun openThemeMenu() {

        val model = NightModeMenuCreator()

        SuperBottomSheetListView(
            model, AppThemeHandler.getThemeFromPref(requireContext())
        ) { itemOverFlowModel: ItemOverFlowModel, _: Int ->

            val action: BaseEnumInterface? = itemOverFlowModel.action

            // Only the three NightThemeMode entries act; any other menu action is ignored.
            if (action === NightThemeMode.Light || action === NightThemeMode.Night || action === NightThemeMode.Default) {

                // Picking the mode that is already stored, compared by enum name against the saved
                // string, closes without restarting the theme.
                if ((itemOverFlowModel.action as NightThemeMode).name == AppThemeHandler.getThemeFromPref(
                        requireContext()
                    )
                )
                    return@SuperBottomSheetListView

                // The choice is saved before doChangeTheme so the rebuilt activity reads the new
                // mode.
                AppThemeHandler.setThemeToPref(requireContext(), itemOverFlowModel.action as NightThemeMode)


                (activity as MainActivity).doChangeTheme()
            }
        }.show(childFragmentManager, ProfileFragment::class.java.simpleName)
    }

    /**
     * Opens a chat link whose message is prefilled with the device startup info, followed by a
     * fixed line and a separator.
     */
    private fun openWhatsappSupport() {

        val url =
            "https://api.whatsapp.com/send?phone=+15550100100&text=" + DeviceInfoManager(
                activity
            ).infoForStartup.toString() + "\n" + "این قسمت را پاک نکنید" + " \n -------------\n"

        var intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    /**
     * Each store branch needs both the store app installed and the build configured for that
     * store; when neither pair holds, the Play Store web page opens instead.
     */
    private fun rateApp() {

        if (PaymentConfig.isBazaarInstalled(requireContext()) && PaymentConfig.isCafeBazaar()) { // if cafebazaar installed and there for download from bazaar
            val intent = Intent(Intent.ACTION_EDIT)
            // setPackage pins the edit intent to that store's app, so no other app can answer the
            // details link.
            intent.data = Uri.parse("bazaar://details?id=" + KeyMapper.FENNODOR_APP_ID_KEY)
            intent.setPackage("com.farsitel.bazaar")
            startActivity(intent)
        } else if (PaymentConfig.isMyketInstalled(activity) && PaymentConfig.isMyket()) { // if myket installed and there for download from myket
            val intent = Intent(Intent.ACTION_EDIT)
            intent.data = Uri.parse("myket://details?id=" + KeyMapper.FENNODOR_APP_ID_KEY)
            intent.setPackage("ir.mservices.market")
            startActivity(intent)
        } else { // download from googlePlay
            StaticMethods.showWebSite(
                context,
                "https://play.google.com/Home/apps/details?id=" + KeyMapper.FENNODOR_APP_ID_KEY
            )
        }
    }

    /**
     * Redraws credit, email, name and mobile from userProfile and UserInfoManager; it runs before
     * and after each fetch, so userProfile may still be null.
     */
    @SuppressLint("SetTextI18n")
    private fun bindUserInfo() {

        // Credit comes from UserInfoManager, not from the profile, formatted as a price.
        if (creditView != null) {
            val credit = String.format(
                "اعتبار خرید: %s",
                PersianClass.getPriceFormat(UserInfoManager.getUserCredit())
            )
            creditView!!.text = credit
        }

        if (emailView != null) {
            var email: String? = userProfile?.email
            // A literal "null" string from the server is treated as no email.
            if (email == "null")
                email = ""
            email = String.format("%s", email)
            emailView!!.text = email
        }

        var name: String? = userProfile?.fullName
        // A literal "null" name is blanked, and a blank name shows the notSetName placeholder.
        name = if (name != "null")
            userProfile?.fullName
        else
            ""
        if (name != "") {
            nameView?.text = name
        } else {
            nameView?.text = getString(R.string.notSetName)
        }
        // A number is shown only when it is non-null, non-empty and not the string "null"; it is
        // then left-aligned with Persian digits.
        if (userProfile?.mobile != "" && userProfile?.mobile != "null" && userProfile?.mobile != null) {
            myMobile.gravity = Gravity.LEFT
            myMobile.text = PersianClass.farsiNumbers(userProfile?.mobile)
        } else {
            // The empty right-aligned text is what the myMobile branch of clickListener checks
            // before offering login.
            myMobile.gravity = Gravity.RIGHT
            myMobile.text = ""
        }

        // Only an empty-string email hides the mobile frame; a null email or profile leaves it as
        // it is, and nothing in this class shows it again.
        if (userProfile?.email?.length == 0)
             mobileFrame.visibility = View.GONE
    }

    /**
     * Written by both getCreditDetails and the basketData observer, from the same basket fields.
     */
    private var hasDiscount = false
    private var discountCode: String? = null

    /**
     * Fired by the login broadcast, so a login completed elsewhere swaps in the logged-in views
     * and reloads notifications.
     */
    private val changeUserReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            showLoggedInViews()
            getNotificationList()

        }
    }


    /**
     * Pairs with the registration in onResume, so the receiver is registered only while the
     * fragment is resumed.
     */
    override fun onPause() {
        super.onPause()
        activity?.unregisterReceiver(changeUserReceiver)
    }

    /**
     * A login broadcast sent while paused is missed, but the login check at the end of this method
     * covers it.
     */
    override fun onResume() {
        super.onResume()

        activity?.registerReceiver(
            changeUserReceiver,
            IntentFilter(KeyMapper.USER_LOGIN_RECEIVER_KEY)
        )


        // Both requests run on every resume, before the layout is chosen, so notifications and
        // subscription state follow account changes.
        getNotificationList()
        fetchSubscriptionStatus()

        if (UserInfoManager.userIsLogin(context)) {
            showLoggedInViews()
        } else {
            hideLoggedInViews()
        }
    }

    /**
     * The !! calls require onCreateViewBase to have bound these views; the name is cleared so the
     * previous user's name does not stay visible.
     */
    private fun hideLoggedInViews() {
        showView(loginFrame!!)
        hideView(increaseCashCard!!)
        hideView(increaseCashBtn)
        hideView(plusStatusFrame)


        nameView?.text = ""

        hideView(giftCard!!)
        hideView(notificationFrame!!)
        hideView(signOutButton!!)
    }

    /**
     * Draws whatever profile is cached right away, then starts the basket and user-info requests,
     * whose results come back through bindUserInfo and updateProfile.
     */
    private fun showLoggedInViews() {
        bindUserInfo()
        getCreditDetails()
        fetchUserInfo()
        hideView(loginFrame!!)
        showView(giftCard!!)
        showView(signOutButton!!)
        showView(increaseCashCard!!)
        showView(increaseCashBtn)
        showView(plusStatusFrame)
    }

    /**
     * Checks the states in order: first time, expired, active. A first-time user hides the days
     * label; if none of the three holds, the label is left as it was.
     */
    private fun updateSubscriptionStatus() {

        if (SubscriptionConfig.userIsFirstTime(requireContext())) {
            plusRemainDaysView?.visibility = View.GONE
        } else if (SubscriptionConfig.userIsExpire(requireContext())) {
            plusRemainDaysView?.text = getString(R.string.subIsFinished)
            plusRemainDaysView?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.red_v6
                )
            )
        } else if (SubscriptionConfig.userIsInSub(requireContext())) {
            if (plusRemainDaysView != null) {
                // remainingDays is put into the subDayRemainFormat resource, and only then are its
                // digits converted to Persian.
                val formatDaysRemaining = getString(R.string.subDayRemainFormat)
                val remainingDays =
                    SubscriptionConfig.getCurrentPlan(requireContext())?.remainingDays

                var daysRemaining = String.format(formatDaysRemaining, remainingDays)
                daysRemaining = PersianClass.farsiNumbers(daysRemaining)

                plusRemainDaysView!!.text = daysRemaining

                // In the active state the color is taken from the theme's secondary text color,
                // replacing the red set for the expired state.
                plusRemainDaysView!!.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        AttributeHelper.get(requireActivity(), android.R.attr.textColorSecondary)
                    )
                )
            }
        }
    }

    /**
     * Refreshes the days label whenever the base class reports a subscription change.
     */
    override fun onUserSubscriptionChanged() {
        super.onUserSubscriptionChanged()
        updateSubscriptionStatus()
    }

    /**
     * Needs both the manager and a loaded profile; the callback routes the edited profile through
     * updateProfile, so the labels update when the user returns.
     */
    private fun openEditProfile() {
        if (centralManager != null && userProfile != null) centralManager!!.replaceFragment(
            EditProfileFragment.newInstance(
                userProfile!!,
                object : EditProfileFragment.EditProfileCallback {
                    override fun editProfileIsDone(userInfo: UserProfile) {
                        updateProfile(userInfo)
                    }
                })
        )
    }

    /**
     * A warning dialog with one red exit button; confirming starts the logout and then assigns the
     * result callback.
     */
    private fun confirmLogout() {
        val superDialog = DialogBuilder(context)
        with(superDialog) { setTitle(R.string.logout) }
        with(superDialog) { setMessage(R.string.logout_will_clear_data) }
        with(superDialog) { setButton(SuperDialogButtonModel(
            null,
            R.string.exit,
            R.color.red_v6
        ) {
            // logOutCallback is set after logoutApp is started, so onLogOutResult receives the
            // result only when logoutApp reports it later rather than from inside the call.
            UserLogoutHelper.logoutApp(context)
            UserLogoutHelper.logOutCallback =
                Consumer { obj: JSONObject ->
                    onLogOutResult(
                        obj
                    )
                }
        }) }
        val s = superDialog.build()
        s.show(SDialogType.WARNING)


    }

    /**
     * Expects {"output":{"result":bool}}; a missing key throws JSONException, which is only
     * printed. A result that arrives after the view is gone is dropped.
     */
    private fun onLogOutResult(obj: JSONObject) {

        try {
            if (!fragmentIsAlive) return

            if (obj.getJSONObject("output").getBoolean("result")) { // if logout is complete

                hideLoggedInViews()
                getNotificationList()
                fetchSubscriptionStatus()
                // Tells other components about the logout after this screen has switched to the
                // logged-out layout.
                activity?.sendBroadcast(Intent(KeyMapper.USER_LOGOUT_RECEIVER_KEY))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * The current token always goes into the URL; debug=true is appended only for the long-press
     * path.
     */
    private fun openContactUs(debug: Boolean) {
        StaticMethods.showWebView(
            context,
            "https://bookstore.example/app/contact?view=inapp&token="
                    + UserInfoManager.getToken(activity) + if (debug) "&debug=true" else "",
            "تماس با بوک‌استور"
        )
    }

    /**
     * On success with a basket, stores the discount fields and redraws the labels; a failed
     * request shows a generic failure toast, and a null basket changes nothing.
     */
    private fun getCreditDetails() {
        BasketRepository(requireActivity()).getBasketData { basket, isCompleted ->
            if (isCompleted) {

                if (basket != null) {
                    // A null discount is read the same way as in the basketData observer. The
                    // check above only covers a null basket.
                    hasDiscount = basket.discount != false
                    discountCode = basket.discountCode
                    bindUserInfo()
                }

            } else {
                showFailToast(R.string.generalFailMessage)
            }
        }
    }

    /**
     * On success the activity's notification dot follows newNotify; on failure the spinner and
     * both notification containers are hidden. Both paths skip UI work once the fragment is no
     * longer alive.
     */
    private fun getNotificationList() {
        viewModel?.getNotificationList { loaded, newNotify ->
            if (loaded) {
                if (fragmentIsAlive)
                    (getBase(context) as MainActivity).setVisibilityNotifyRedPoint(newNotify)
            } else {
                //failed

                if (fragmentIsAlive) {
                    loadingView?.visibility = View.GONE
                    notificationCard?.visibility = View.GONE
                    notificationFrame?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The ViewModel is scoped to this fragment, while the observers use viewLifecycleOwner, so
     * they stop when the view is destroyed and are added again for the next view.
     */
    override fun configViewModel() {

        viewModel = ViewModelProvider(this).get(ProfileViewModel::class.java)


        viewModel?.userInfo?.observe(viewLifecycleOwner) {
            updateProfile(it)
        }

        viewModel?.error?.observe(viewLifecycleOwner) {
            showFailToast(it)
        }
        viewModel?.success?.observe(viewLifecycleOwner) {
            showSuccessToast(it)
        }

        viewModel?.subPlanData?.observe(viewLifecycleOwner) { status ->

            if (status != null) {
                // Only a logged-in subscriber keeps a plan name; anyone else has the promotional
                // link and main texts cached under the keys read in onCreateViewBase.
                if (status.hasSubscription == true && UserInfoManager.userIsLogin(context)) {
                    planName = if (status.planName != null) status.planName!! else ""
                } else {//if have no subscription
                    viewModel?.setDataToSubPref(
                        "link_text", status.linkText
                    )
                    viewModel?.setDataToSubPref(
                        "main_text", status.mainText
                    )
                }
            }
        }

        // The spinner is hidden only after a list arrives, or in the failure branch of
        // getNotificationList.
        viewModel?.notificationList?.observe(viewLifecycleOwner) {
            bindNotifications(it)
            loadingView?.visibility = View.GONE
        }

        // Example: discount null with discountCode null gives hasDiscount true and discountCode
        // "", whereas getCreditDetails stores the null code unchanged.
        viewModel?.basketData?.observe(viewLifecycleOwner) { basket ->


            hasDiscount = basket.discount != false
            discountCode = basket.discountCode ?: ""
        }

    }

    private var mergeTextView: TextView? = null
    /**
     * Shared by the userInfo observer and the edit-profile callback.
     */
    private fun updateProfile(n: UserProfile) {
        userProfile = n
        bindUserInfo()
    }

    private fun fetchSubscriptionStatus() {
        viewModel?.getSubscriptionStatus()
    }

    private fun fetchUserInfo() {
        viewModel?.fetchUserInfo()
    }


    /**
     * Rebuilds the list on every call: old children are removed and a new RecyclerView is
     * inflated, so repeated loads do not stack rows.
     */
    private fun bindNotifications(newsList: ArrayList<NotificationModel>) {
        notifications.clear()
        notificationFrame?.removeAllViews()

        val vi = LayoutInflater.from(context)
        // Inflating with a null root ignores the layout_ attributes on the XML root; addView then
        // gives the view default parameters.
        val v = vi.inflate(R.layout.layout_of_h_recycle_view, null) as RecyclerView
        v.adapter = AdapterForNotification(requireContext(), newsList)
        // The third argument reverses the horizontal order, so items are laid out starting from
        // the right.
        val layoutManager1 = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true)
        v.layoutManager = layoutManager1
        v.isNestedScrollingEnabled = false
        notificationFrame!!.addView(v)
        // An empty list still attaches an empty RecyclerView, but both the card and the frame are
        // hidden.
        if (newsList.size > 0) {
            notificationCard?.visibility = View.VISIBLE
            notificationFrame?.visibility = View.VISIBLE
        } else {
            notificationFrame?.visibility = View.GONE
            notificationCard?.visibility = View.GONE
        }
    }

    /**
     * Returns an empty screen name to the base class's analytics.
     */
    override fun getScreenNameForAnalytics(): String {
        return ""
    }


    /**
     * Logs the login-view event under this fragment's class name, then opens the login activity;
     * the flag tells it whether to start with the number editable.
     */
    private fun showLoginScreen(showNumberInEditMode: Boolean) {
        analyticService.sendLoginRegisterViewEvent(this@ProfileFragment.javaClass.simpleName)

        LoginActivity.showLogin(requireActivity(), showNumberInEditMode)


    }

    private fun showView(view: View) {
        view.visibility = View.VISIBLE
    }

    private fun hideView(view: View) {
        view.visibility = View.GONE
    }


    companion object {


        /**
         * Takes no arguments; the bundle is empty and only makes arguments non-null.
         */
        fun newInstance(): ProfileFragment {
            val args = Bundle()

            val fragment = ProfileFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * A companion function, so it can be called without a fragment; the message is the
         * shareFennodor string and the URL from getShareUrl, on two lines.
         */
        fun shareApp(context: Context) {
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"

            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "دعوت از دوستان")


            val shareText = getShareUrl()

            val shareMsg =
                String.format(
                    "%s\n%s",
                    context.resources.getString(R.string.shareFennodor),
                    shareText
                )

            sharingIntent.putExtra(
                Intent.EXTRA_TEXT, shareMsg
            )
            // Wrapped in a chooser, so the user always picks the target app.
            context.startActivity(
                Intent.createChooser(
                    sharingIntent,
                    context.resources.getString(R.string.share_fennodor_with_friends)
                )
            )
        }

        /**
         * CafeBazaar builds share a tracking link; every other build shares the site's invite
         * page.
         */
        private fun getShareUrl(): String =
            if (PaymentConfig.isCafeBazaar())
                "https://trc.dorravo.ir/TRACKER_TOKEN/"
            //metrix
            else
                "https://bookstore.example/invite"

    }


}
