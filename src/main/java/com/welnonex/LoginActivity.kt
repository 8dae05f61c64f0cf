/*
 * Runs the sign-in and sign-up flow inside one fragment container, swapping in the email, mobile,
 * link-account, device-revoke and profile screens. onCreate reads intent extras to pick the first
 * ViewMode, and showViewMode maps it to a fragment through setFragment, which pushes each screen
 * onto the back stack. Google sign-in goes signIn, onActivityResult, handleSignInResult, then
 * either a registered CallbackGoogleData or sendTokenToServer. Server login results go to
 * loginSuccess, which opens the device-revoke screen or calls doLogin to store user data, send
 * analytics, set RESULT_OK and choose the next screen or finish.
 */
package com.welnonex

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.appsee.Appsee
import com.galtemex.analyticsmodule.AnalyticService
import com.galtemex.analyticsmodule.events.SignupType
import com.galtemex.analyticsmodule.models.UserDetails
import com.fennodor.AnalyticEventName
import com.fennodor.CoreAnalyticsHandler
import com.fennodor.GoogleApi
import com.fennodor.GoogleAuthApi
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.MetrixAndAdtraceEventName
import com.fennodor.helpers.UserInfoManager
import com.quarevex.CompleteProfileInfoFragment
import com.quarevex.EmailLinkFragment
import com.quarevex.EmailLinkWithPhoneFragment
import com.quarevex.LoginFragment
import com.quarevex.LoginWithMobileFragment
import com.quarevex.RevokeDeviceFragment
import com.soldaria.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorririx.ConfigClass
import com.model.LoginResponse
import com.rentavan.ChangePasswordReceiver
import dagger.hilt.android.AndroidEntryPoint
import fennodor.bookModule.SubscriptionExitHelper
import fennodor.bookModule.dashboardBookList.DashboardBookListDBHelper
import fennodor.bookModule.dashboardBookList.DashboardBookListItemDBHelper
import fennodor.bookModule.databases.BooksSQLiteHelper
import fennodor.bookModule.helper.FavoritesHelper
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.SuperInterfaceListener
import fennodor.testapp.com.subscriptionmodule.SubscriptionConfig
import javax.inject.Inject
import org.json.JSONObject

@AndroidEntryPoint
class LoginActivity : Hilt_LoginActivity() {
    var userIsLogin: UserIsLogin? = null
    /**
     * When set, a valid Google token goes to this callback instead of being posted to the server;
     * fetchDataFromGoogle sets it.
     */
    var callbackGoogleData: CallbackGoogleData? = null
    private var userInfoManager: UserInfoManager? = null
    /**
     * Read from the "isOptional" extra; it controls whether the later button shows and is passed
     * on to the mobile register screen.
     */
    private var optional = false
    private var googleAuthApi: GoogleAuthApi? = null
    lateinit var back: ImageView
    lateinit var later: TextView
    /**
     * Defaults to loginView; onCreate may change it from intent extras before the first
     * showViewMode call.
     */
    var viewMode = ViewMode.loginView
    /**
     * Filled from the "myEmail" extra and handed to EmailLinkFragment; it stays empty when the
     * extra is absent.
     */
    internal var myEmailValue = ""

    @Inject
    lateinit var analyticService: AnalyticService

    enum class Mode {
        login, register
    }

    /**
     * Stores the mode and then shows its screen; loginView and linkAccount both use LoginFragment,
     * with true and false respectively.
     */
    fun showViewMode(viewMode: ViewMode) {
        this.viewMode = viewMode
        when (viewMode) {
            ViewMode.loginView -> setFragment(LoginFragment.newInstance(true))
            // The optional flag is passed as the fragment's isOptional argument.
            ViewMode.mobileRegister -> showLoginWithMobile(false, optional)
            ViewMode.linkAccount -> showLinkAccount()
            ViewMode.emailLink -> showEmailLink()
            else -> {}
        }
    }

    enum class ViewMode {
        loginView, mobileRegister, linkAccount, emailLink
    }

    interface UserIsLogin {
        fun userIsLogin()
    }

    interface CallbackGoogleData {
        fun callBackData(token: String?)
    }

    /**
     * The content view must be set before the findViewById calls. Extras are checked in order, so
     * emailLinkMode overrides mobileLoginMode: with mobileLoginMode=true and emailLinkMode
     * present, the first screen is emailLink.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (supportActionBar != null) {
            supportActionBar!!.hide()
        }
        googleAuthApi = GoogleAuthApi(this)
        setContentView(R.layout.activity_login)
        optional = intent.getBooleanExtra("isOptional", false)
        userInfoManager = UserInfoManager(this)
        back = findViewById(R.id.backToolbar)
        later = findViewById(R.id.later)
        later.typeface = FontHelper.mainFont(applicationContext)
        if (optional) {
            later.visibility = View.VISIBLE
        } else {
            // INVISIBLE hides the button but keeps its space in the layout.
            later.visibility = View.INVISIBLE
        }
        // Closes the activity without setting a result here.
        later.setOnClickListener { finish() }
        back.setOnClickListener { onBackPressed() }
        if (intent != null && intent.hasExtra("mobileLoginMode")) {
            val mobileInMobileLoginMode = intent.getBooleanExtra("mobileLoginMode", false)
            if (mobileInMobileLoginMode) {
                viewMode = ViewMode.mobileRegister
            }
        }

        if (intent != null && intent.hasExtra("emailLinkMode")) {
            viewMode = ViewMode.emailLink
        }
        if (intent != null && intent.hasExtra("myEmail")) {
            myEmailValue = intent.getStringExtra("myEmail")!!
        }
        showViewMode(viewMode)
    }

    /**
     * Hides the soft keyboard of whichever view has focus; when nothing has focus, nothing is
     * done.
     */
    override fun onPause() {
        super.onPause()
        val view = currentFocus
        if (view != null) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    fun showCompleteProfile() {
        setFragment(CompleteProfileInfoFragment.newInstance())
    }

    fun showEmailLink() {
        setFragment(EmailLinkFragment.newInstance(myEmailValue))
    }

    fun showLinkAccount() {
        setFragment(LoginFragment.newInstance(false))
    }

    fun showEmailLinkWithPhone(mobile: String, email: String) {
        setFragment(EmailLinkWithPhoneFragment.newInstance(mobile, email))
    }

    /**
     * A null token returns silently. The token is posted as id_token to "user/login/google"; a
     * success response goes to loginSuccess as a GOOGLE login, and a failed request shows the
     * loginFailed toast.
     */
    fun sendTokenToServer(accessToken: String?) {
        if (accessToken == null)
            return
        try {
            val entity = APIEntity()
            entity.addParam("id_token", accessToken)
            val apiClient = APIClient(
                applicationContext,
                "user/login/google", true
            )
            apiClient.superInterfaceListener = object : SuperInterfaceListener {
                override fun onSuccessJSONObject(result: JSONObject) {
                    try {
                        // getJSONObject or getBoolean throws when "output" or "new_user" is
                        // missing, which skips loginSuccess and only prints the stack trace.
                        result.getJSONObject("output").getBoolean("new_user")
                        loginSuccess(result, LoginType.GOOGLE)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onError() {
                    showFailToast(R.string.loginFailed)
                }
            }
            apiClient.postData(entity, false, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The transaction runs later through a Handler on the calling thread's looper, and only while
     * activityIsRunning holds. Each screen replaces the container's fragment and is added to the
     * back stack, so onBackPressed can count screens with backStackEntryCount.
     * commitAllowingStateLoss lets the commit go through after state has been saved.
     */
    fun setFragment(f: Fragment) {
        Handler().post {
            try {
                if (activityIsRunning) {
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.setCustomAnimations(
                        R.anim.enter,
                        R.anim.exit,
                        R.anim.enter_rev,
                        R.anim.exit_re
                    )
                    transaction.replace(R.id.loginActivityContainer, f)
                    transaction.addToBackStack(null)
                    transaction.commitAllowingStateLoss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The callback is stored before signIn so that handleSignInResult routes the coming token to
     * it.
     */
    fun fetchDataFromGoogle(callbackGoogleData: CallbackGoogleData) {
        this.callbackGoogleData = callbackGoogleData
        signIn()
    }

    /**
     * Signs out of the Google client first, then launches its sign-in intent under RC_SIGN_IN,
     * which onActivityResult matches.
     */
    fun signIn() {
        signOutGoogle()
        val signInIntent = googleAuthApi?.signInIntent()
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    fun showLoginWithMobile(isLoginMode: Boolean, isOptional: Boolean) {
        setFragment(LoginWithMobileFragment.newInstance(isLoginMode, isOptional))
    }

    fun showRevokeDevice(loginResponse: LoginResponse, type: LoginType) {
        setFragment(RevokeDeviceFragment.newInstance(loginResponse, type))
    }

    fun signOutGoogle() {
        googleAuthApi?.signout()
    }

    /**
     * A null isValid counts as failure and shows the general fail toast.
     */
    fun handleSignInResult(ValidToken: String?, isValid: Boolean?) {
        if (isValid == true) {
            if (callbackGoogleData != null)
                callbackGoogleData!!.callBackData(ValidToken)
            else
                sendTokenToServer(ValidToken)
        } else {
            showFailToast(R.string.generalFailMessage)
        }
    }

    enum class LoginType {
        EMAIL, PHONE, GOOGLE
    }

    /**
     * getString throws when "message" is absent, which aborts the whole login with only a printed
     * trace. userInfo is stored as raw JSON text before parsing. Gson turns output into a
     * LoginResponse; a DEVICE_LIMITED_ERROR status opens the revoke screen with the original login
     * type, and any other status goes to doLogin.
     */
    fun loginSuccess(result: JSONObject, loginType: LoginType) {
        try {
            val output = result.getJSONObject("output")
            val message = result.getString("message")
            if (result.getJSONObject("output").has("userInfo")) {
                UserInfoManager.setUserInfo(
                    applicationContext,
                    result.getJSONObject("output").getJSONObject("userInfo").toString()
                )
            }
            val gson = Gson()
            val type = object : TypeToken<LoginResponse>() {}.type
            val loginResponse = gson.fromJson<LoginResponse>(
                output.toString(),
                type
            )
            if (loginResponse.status == "DEVICE_LIMITED_ERROR") {
                showRevokeDevice(loginResponse, loginType)
            } else {
                doLogin(loginResponse, message, loginType)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Favorites count, credit, cache clearing and subscription flags are updated before result is
     * checked, so they change even for a failed login. Only a true result saves the id and token,
     * sends events and moves on.
     */
    fun doLogin(
        loginResponse: LoginResponse,
        message: String?,
        loginType: LoginType
    ) {
        val usetFavBooks = loginResponse.favBooks
        // A null favorites list is stored as a count of 0.
        FavoritesHelper.setFavCount(applicationContext, usetFavBooks?.size ?: 0)
        UserInfoManager.setUserCredit(loginResponse.userCredit.toString())
        // Empties the APIClient cache map shared across requests.
        APIClient.cacheMap.clear()
        SubscriptionConfig.setHasSubscription(
            applicationContext,
            loginResponse.subscription.hasSubscription == true
        )
        SubscriptionConfig.setCurrentPlan(
            applicationContext,
            loginResponse.subscription.subPlan
        )
        if (SubscriptionConfig.isUserHasSub(applicationContext)) {
            SubscriptionExitHelper.deleteSubscriptionBookFile(applicationContext)
        }
        if (loginResponse.result) {
            val userId = loginResponse.userId
            userInfoManager?.setUserId(userId.toInt())
            // The event is chosen by newUser. loginType.name is mapped with valueOf onto the
            // analytics enums, so those enums need EMAIL, PHONE and GOOGLE or valueOf throws
            // IllegalArgumentException.
            if (!loginResponse.newUser) {
                analyticService.sendLoginEvent(
                    this,
                    com.galtemex.analyticsmodule.events.LoginType.valueOf(loginType.name),
                    buildUserDetails(loginResponse)
                )
            } else {
                analyticService.sendSignupEvent(
                    this,
                    SignupType.valueOf(loginType.name),
                    buildUserDetails(loginResponse)
                )
            }
            // The sign-in events go out for every successful login, and the sign-up events are
            // added for new users.
            CoreAnalyticsHandler.sendEventToAnalytics(this, AnalyticEventName.UserSingIn.name)
            CoreAnalyticsHandler.sendEvent(MetrixAndAdtraceEventName.SIGNIN)
            userInfoManager?.saveToken(loginResponse.userDeviceToken)
            if (loginResponse.newUser) {
                CoreAnalyticsHandler.sendEventToAnalytics(this, AnalyticEventName.UserSignUp.name)
                CoreAnalyticsHandler.sendEvent(MetrixAndAdtraceEventName.SIGNUP)
            }
            // Wrapped so that a failure in this user id call does not stop the rest of the login.
            try {
                Appsee.setUserId(userId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            showSuccessToast(R.string.login_welcome)
            ChangePasswordReceiver.changeDialogIsShown = false
            ConfigClass.callRefreshFCMToken(applicationContext)
            val showLoginMobile = loginResponse.showLoginMobile
            val isCustomer = loginResponse.isCustomer
            initDatabases()
            // RESULT_OK is set before any follow-up screen, so the caller gets it whenever this
            // activity finishes later.
            setResult(RESULT_OK, Intent())
            // Only the first true flag wins: mobile screen, then complete profile, then email link
            // with phone, else finish. With showLoginMobile false, showPasswordAndInfo true and
            // mergeWasSuccess true, only the complete profile screen opens.
            if (showLoginMobile) {
                showLoginWithMobile(false, isCustomer)
            } else if (loginResponse.showPasswordAndInfo) {
                showCompleteProfile()
            } else if (loginResponse.mergeWasSuccess) {
                showEmailLinkWithPhone(
                    loginResponse.userInfo.mobile!!,
                    loginResponse.userInfo.email!!
                )
            } else {
                finish()
            }
        } else if (message != null) showFailMessage(message)
    }

    /**
     * The phone is built by joining "+", the calling code and the confirmed number; for code "98"
     * and number "9121234567" it gives "+989121234567". A null or blank gender becomes null;
     * otherwise it is uppercased for valueOf, so "female" gives FEMALE, and a value that is not in
     * UserGender throws.
     */
    fun buildUserDetails(response: LoginResponse): UserDetails {
        val builder = UserDetails.Builder()
        val userId = response.userId
        val email = response.userInfo.email
        val phone = "+" + response.userInfo.countryCallingCode + response.userInfo.confirmedMobileNumber
        val firstName = response.userInfo.name
        val lastName = response.userInfo.family
        val fullName = response.userInfo.fullName
        val gender: String? = response.userInfo.gender
        val gender1: UserDetails.UserGender? =
            if (gender.isNullOrBlank()) null else UserDetails.UserGender.valueOf(gender.uppercase())
        return builder.setParams(userId, firstName, lastName, fullName, email, phone, gender1)
            .build()
    }

    /**
     * Constructs the three database helpers without keeping them; any work happens in their
     * constructors.
     */
    fun initDatabases() {
        BooksSQLiteHelper(this)
        DashboardBookListDBHelper(this)
        DashboardBookListItemDBHelper(this)
    }

    fun showFailMessage(message: String) {
        showFailToast(message)
    }

    /**
     * Looks at the fragment now in the container. A mobile fragment on its code step goes back to
     * the phone step and cancels its timer; outside login mode it also shows the first flipper
     * child and consumes the press, while in login mode it falls through. The revoke screen pushes
     * a new login view, and either LoginFragment screen reports a dismissal and closes.
     */
    override fun onBackPressed() {
        val f = supportFragmentManager.findFragmentById(R.id.loginActivityContainer)
        if (f != null && f is LoginWithMobileFragment) {
            if (f.loginViewMode == LoginWithMobileFragment.MobileLoginViewMode.activateCode) {
                f.loginViewMode = LoginWithMobileFragment.MobileLoginViewMode.phoneNumber
                if (f.countDownTimer != null)
                    f.countDownTimer!!.cancel()
                if (!f.isLoginMode) {
                    f.viewFlipper?.displayedChild = 0
                    return
                }
            }
        }
        if (f != null && f is RevokeDeviceFragment) {
            showViewMode(ViewMode.loginView)
            return
        }
        if (f != null && f is LoginFragment) {
            analyticService.sendLoginRegisterDismissedEvent()
            finish()
            return
        }
        val backStackEntryCount = supportFragmentManager.backStackEntryCount
        // With more than one entry it pops; with exactly one it finishes, because popping the only
        // entry would leave the container empty; with none the default handling runs.
        if (backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        } else if (backStackEntryCount == 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Only RC_SIGN_IN is handled; GoogleApi reads the result data and calls back with the token
     * and a success flag.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            GoogleApi(this).googleSignIn(data) { token, success ->
                this@LoginActivity.handleSignInResult(token, success)
            }
        }
    }

    companion object {
        /**
         * Request code shared by signIn and onActivityResult.
         */
        val RC_SIGN_IN = 9001
        var loginInterface: UserIsLogin? = null
        /**
         * Both overloads launch with the same request code 27777, so callers get one code
         * whichever overload they use.
         */
        fun showLogin(activity: Activity) {
            activity.startActivityForResult(
                Intent(activity, LoginActivity::class.java),
                27777
            )
        }

        fun showLogin(activity: Activity, mobileLoginMode: Boolean) {
            val intent = Intent(activity, LoginActivity::class.java)
            // The extra is added even when false, but onCreate only switches to mobileRegister
            // when it is true.
            intent.putExtra("mobileLoginMode", mobileLoginMode)
            activity.startActivityForResult(intent, 27777)
        }
    }
}
