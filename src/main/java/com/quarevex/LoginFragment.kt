/*
 * Drives a phone-number sign-in screen that also offers Google and email sign-in. initViews binds
 * the layout and links the country picker to the mobile input. It attaches one shared click
 * listener plus text, key and focus listeners, so every edit revalidates the number for the
 * selected country, recolors it and enables or disables the activation button.
 * requestActivationCode sends the country code and number through LoginViewModel and, when the
 * server accepts them, tells the hosting LoginActivity to show LoginWithMobileFragment. loginMode
 * is set by newInstance and read when the view is built, and the resumed flag follows
 * onResume/onPause so network checks and failure toasts know whether the screen is in front.
 */
package com.quarevex

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import com.welnonex.LoginActivity
import com.valleVik.Country
import com.valleVik.CountryCodeDialog
import com.valleVik.CountryCodePicker
import com.galtemex.analyticsmodule.AnalyticService
import com.fennodor.GoogleApi
import com.fennodor.helpers.AttributeHelper
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.PersianClass
import com.fennodor.helpers.StaticMethods
import com.fennodor.helpers.UserInfoManager
import com.fennodor.superClasses.SafeClickListener
import com.fennodor.theme.AppThemeHandler
import com.fennodor.views.MainButton
import com.soldaria.R
import com.melleRio.LoginViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Hilt injects analyticService before it is used. The view model is created in configViewModel,
 * and views are bound in onCreateViewBase through initViews.
 */
@AndroidEntryPoint
class LoginFragment : Hilt_LoginFragment() {

    private var viewModel: LoginViewModel? = null
    private var errorText: TextView? = null
    private var countryLabel: TextView? = null
    /**
     * Re-entry guard for the mobile TextWatcher. It is true only between the watcher's own setText
     * call and the nested onTextChanged that this call fires.
     */
    internal var et_change = false
    private var activateButton: MainButton? = null
    private var emailSignInTitle: TextView? = null

    @Inject
    lateinit var analyticService: AnalyticService

    private var countryCodePicker: CountryCodePicker? = null
    private var mobileInput: EditText? = null
    private var progressBar: ProgressBar? = null
    private var scrollView: NestedScrollView? = null
    private var titleContainer: RelativeLayout? = null
    /**
     * Holds the typed number when a request is sent and is then replaced by the server's
     * mobile_number on success. Navigation still passes the input's current text, not this value.
     */
    private var mobileNumber: String? = null
    /**
     * Starts true and is toggled by onResume/onPause. It is passed to the network check and
     * decides whether a failure toast is shown after an asynchronous reply.
     */
    private var resumed = true
    /**
     * Read in initViews to show or hide the title and the activity's back control. It defaults to
     * true unless newInstance sets it.
     */
    private var loginMode = true

    /**
     * Shared by the Google, email, activation and terms views. Clicks are ignored while the
     * progress bar is visible or when there is no network, so a request cannot be started twice
     * while one is in flight.
     */
    private val clickListener = SafeClickListener { view: View ->
        if (null != progressBar && progressBar!!.isShown) return@SafeClickListener
        if (!StaticMethods.isNetworkAvailable(activity, true)) return@SafeClickListener

        // Exceptions from the activity cast or navigation are only printed, so a failing click
        // does nothing visible.
        try {
            when (view.id) {
                R.id.google_sign_in_button -> (activity as LoginActivity?)!!.signIn()
                R.id.emailSignIn -> (activity as LoginActivity?)!!.setFragment(LoginWithEmailFragment.newInstance())
                R.id.getActivateCodeBtn -> requestActivationCode()
                R.id.fennodorCondition -> StaticMethods.showWebView(
                    activity,
                    "https://bookstore.example/terms_of_use?view=inapp",
                    "شرایط استفاده"
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun hideKeyboard(fragment: LoginFragment) {
        val imm = fragment.requireActivity()
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(fragment.requireView().windowToken, 0)
    }

    /**
     * Opens the picker dialog on the bound CountryCodePicker, so a country chosen there reaches
     * the change listener registered in initViews.
     */
    private fun showCountryPicker(fragment: LoginFragment) {
        CountryCodeDialog(fragment.countryCodePicker!!).show(
            fragment.requireActivity().supportFragmentManager,
            "countrypicker"
        )
    }

    /**
     * Revalidates the current input against the newly chosen country. A number valid for one
     * country can become invalid for another, so the color and button state are recomputed here as
     * well as on each keystroke.
     */
    private fun onCountrySelected(fragment: LoginFragment, country: Country) {
        if (fragment.countryCodePicker?.localIsValid(fragment.mobileInput?.text?.toString())!!) {
            fragment.mobileInput?.setTextColor(
                ContextCompat.getColor(
                    fragment.requireContext(),
                    AttributeHelper.get(fragment.requireActivity(), android.R.attr.textColorPrimary)
                )
            )
            fragment.activateButton?.isEnabled = true
        } else {
            fragment.mobileInput?.setTextColor(
                ContextCompat.getColor(
                    fragment.requireContext(),
                    AttributeHelper.get(fragment.requireActivity(), R.attr.iconsDeActiveColor)
                )
            )
            fragment.activateButton?.isEnabled = false
        }
    }

    /**
     * Enter is consumed on key-up whether or not the button is enabled, so it never falls through
     * to other handling. A request starts only for a valid number, and key-down events return
     * false.
     */
    private fun onEnterKey(fragment: LoginFragment, view: View, keyCode: Int, event: KeyEvent): Boolean {
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.action == KeyEvent.ACTION_UP) {
            if (fragment.activateButton?.isEnabled == true) fragment.requestActivationCode()
            return true
        }
        return false
    }

    private fun onMobileClick(fragment: LoginFragment, view: View) {
        fragment.scrollViewToBottomOfButton()
    }

    private fun onMobileFocusChanged(fragment: LoginFragment, view: View, hasFocus: Boolean) {
        if (hasFocus) {
            fragment.scrollViewToBottomOfButton()
        }
    }

    /**
     * Computes how far the button's bottom (plus the scroll view's bottom padding) lies below the
     * visible area. For example, bottom 900, padding 20, scrollY 100 and height 700 give 920 - 800
     * = 120, a smooth scroll down of 120 px. A negative result scrolls up.
     */
    private fun scrollToButton(fragment: LoginFragment) {
        val scrollY = fragment.activateButton!!.bottom + fragment.scrollView!!.paddingBottom -
                (fragment.scrollView!!.scrollY + fragment.scrollView!!.height)
        fragment.scrollView!!.smoothScrollBy(0, scrollY)
    }

    override fun configViewModel() {
        viewModel = ViewModelProvider(this)[LoginViewModel::class.java]
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_login
    }

    override fun getScreenNameForAnalytics(): String {
        return LoginFragment::class.java.simpleName
    }

    /**
     * Posts the hide to the main thread's queue, so it runs after the current click or key
     * handling has finished.
     */
    private fun hideKeyboardAsync() {
        val fragment = this
        Handler().post { fragment.hideKeyboard(fragment) }
    }

    private fun initViews(view: View) {
        titleContainer = view.findViewById(R.id.titleImgContainer)
        val titleText = resources.getString(R.string.linkAccountDes)
        val spannableStringBuilder = SpannableString(titleText)
        spannableStringBuilder.setSpan(ForegroundColorSpan(Color.RED), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        errorText = view.findViewById(R.id.errorText)
        countryLabel = view.findViewById(R.id.countryLabel)

        val conditionsText = view.findViewById<TextView>(R.id.fennodorCondition)
        val enterTitle = view.findViewById<TextView>(R.id.enterFennodor)
        val googleSignBtn = view.findViewById<RelativeLayout>(R.id.google_sign_in_button)
        val emailSignInBtn = view.findViewById<RelativeLayout>(R.id.emailSignIn)
        val googleSignTxt = view.findViewById<TextView>(R.id.google_sign_in_text)
        activateButton = view.findViewById(R.id.getActivateCodeBtn)
        emailSignInTitle = view.findViewById(R.id.emailSignInTitle)

        mobileInput = view.findViewById(R.id.mobileValue)
        // registerPhoneNumberTextView ties the picker to mobileInput, and mobileInput is
        // dereferenced with !! here, so the layout must contain both views.
        countryCodePicker = view.findViewById(R.id.ccp)
        countryCodePicker?.typeFace = FontHelper.mainFont(activity)
        countryCodePicker?.registerPhoneNumberTextView(mobileInput!!)
        val fragment = this

        countryCodePicker?.setOnMyClickListener { showCountryPicker(fragment) }

        countryCodePicker?.setOnCountryChangeListener {
            onCountrySelected(
                fragment,
                it
            )
        }

        // Validates the number, recolors the input and converts its digits to Persian ones
        mobileInput?.addTextChangedListener(object : TextWatcher {
            // Any edit clears a previously shown server error.
            override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {
                showError("")
            }

            // Validation runs before the guard check. The nested call made by setText therefore
            // recolors the field for the converted text as well.
            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                if (countryCodePicker?.localIsValid(text.toString())!!) {
                    mobileInput?.setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            AttributeHelper.get(activity!!, android.R.attr.textColorPrimary)
                        )
                    )
                    activateButton?.isEnabled = true
                } else {
                    mobileInput?.setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            AttributeHelper.get(activity!!, R.attr.iconsDeActiveColor)
                        )
                    )
                    activateButton?.isEnabled = false
                }

                // Skip the change caused by our own setText below
                if (et_change) {
                    et_change = false
                    return
                }
                // setText re-enters onTextChanged synchronously. With the flag set first, the
                // nested call resets it and returns, so each user edit causes exactly one rewrite
                // instead of an endless loop.
                et_change = true
                mobileInput!!.setText(PersianClass.farsiNumbers(text.toString()))
                // Replacing the text would otherwise move the cursor, so it is put back at the
                // end.
                mobileInput?.setSelection(mobileInput!!.text.length)
            }

            override fun afterTextChanged(s: Editable) {}
        })

        mobileInput?.setOnKeyListener { keyView: View, keyCode: Int, keyEvent: KeyEvent ->
            onEnterKey(
                fragment,
                keyView,
                keyCode,
                keyEvent
            )
        }

        mobileInput!!.typeface = FontHelper.mainFont(activity)
        (view.findViewById<View>(R.id.orTitle) as TextView).typeface = FontHelper.mainFont(activity)
        googleSignTxt.typeface = FontHelper.mainFont(activity)
        emailSignInTitle!!.typeface = FontHelper.mainFont(activity)

        conditionsText.typeface = FontHelper.mainFont(activity)
        errorText!!.typeface = FontHelper.mainFont(activity)
        countryLabel!!.typeface = FontHelper.mainFont(activity)
        enterTitle.typeface = FontHelper.getMainBoldFont(activity)


        googleSignBtn.setOnClickListener(clickListener)
        emailSignInBtn.setOnClickListener(clickListener)
        activateButton?.setOnClickListener(clickListener)
        conditionsText.setOnClickListener(clickListener)

        progressBar = view.findViewById(R.id.progressLoading)
        scrollView = view.findViewById(R.id.nsv_fragment_login)
        AppThemeHandler.setRipple(activity, googleSignBtn)
        AppThemeHandler.setRipple(activity, emailSignInBtn)
        AppThemeHandler.setRipple(activity, conditionsText)

        // The Google button is shown only when the device reports Google Play services support.
        if (GoogleApi(requireContext()).isSupportGMS()) {
            googleSignBtn.visibility = View.VISIBLE
        } else {
            googleSignBtn.visibility = View.GONE
        }

        if (loginMode) {
            titleContainer!!.visibility = View.VISIBLE
            (activity as LoginActivity?)!!.back.visibility = View.VISIBLE
        } else {
            titleContainer!!.visibility = View.GONE
            (activity as LoginActivity?)!!.back.visibility = View.GONE
        }
        // Both a click and gaining focus scroll the activation button into view.
        mobileInput!!.setOnClickListener { clickedView: View -> onMobileClick(fragment, clickedView) }
        mobileInput!!.onFocusChangeListener =
            View.OnFocusChangeListener { focusedView: View, hasFocus: Boolean ->
                onMobileFocusChanged(
                    fragment,
                    focusedView,
                    hasFocus
                )
            }
        // Starts with the error line hidden.
        showError("")
    }

    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        // A user who is already logged in causes the host activity to finish, but the views are
        // still built for this pass.
        if (UserInfoManager.userIsLogin(context)) {
            activity?.finish()
        }
        initViews(view)
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    /**
     * The scroll runs 200 ms later, using the scroll view's size and position at that time rather
     * than at the moment of the click or focus.
     */
    fun scrollViewToBottomOfButton() {
        val fragment = this
        scrollView!!.postDelayed({ fragment.scrollToButton(fragment) }, 200)
    }


    /**
     * Order matters here: clear the error, check the network, hide the keyboard, capture the
     * number and show progress. Progress stays visible until the callback hides it, and while it
     * is visible the click listener ignores further clicks.
     */
    fun requestActivationCode() {
        showError("")
        if (!StaticMethods.isNetworkAvailable(activity, resumed)) return
        hideKeyboardAsync()
        mobileInput!!.error = null
        mobileNumber = mobileInput!!.text.toString()
        showProgress(true)

        if (viewModel != null)
            // The callback receives the parsed response and a success flag. On success it reads
            // output.result and navigates only when that is true; otherwise it shows the
            // response's top-level "error" string.
            viewModel!!.sendMobileToServer(countryCodePicker!!.selectedCountryCode, mobileNumber!!, { response , success->
                if (success) {
                    try {
                        val result: Boolean? = response?.getJSONObject("output")?.getBoolean("result")
                        if (result!!) {
                            mobileNumber = response!!.getJSONObject("output")?.getString("mobile_number")
                            (activity as LoginActivity?)!!.setFragment(
                                LoginWithMobileFragment.newInstance(true, mobileInput!!.text.toString(),
                                    countryCodePicker!!.selectedCountryCode))
                            // The OTP view event is sent only after navigation to the code-entry
                            // screen has been requested.
                            analyticService.sendOtpViewEvent()
                        } else showError(response!!.getString("error"))
                    } catch (e: Exception) {
                        // A missing key or a null result ends up here and is only printed.
                        // Progress is still hidden on the next line.
                        e.printStackTrace()
                    }
                    showProgress(false)
                } else {
                    showProgress(false)
                    // The generic failure toast is skipped while the fragment is paused.
                    if (resumed) {
                        showFailToast(R.string.generalFailMessage)
                    }
                }
            })
    }

    /**
     * Only an empty string hides the error line. Any other value, null included, is set as the
     * text and made visible.
     */
    fun showError(error: String?) {
        if (error == "") {
            errorText!!.text = ""
            errorText!!.visibility = View.GONE
        } else {
            errorText!!.text = error
            errorText!!.visibility = View.VISIBLE
        }
    }

    fun showProgress(show: Boolean) {
        if (show) {
            progressBar!!.visibility = View.VISIBLE
        } else {
            progressBar!!.visibility = View.GONE
        }
    }
    companion object {
        /**
         * Creates the fragment and sets loginMode directly on the instance, to be read later when
         * initViews builds the screen.
         */
        fun newInstance(loginMode: Boolean): LoginFragment {
            val loginFragment = LoginFragment()
            loginFragment.loginMode = loginMode
            return loginFragment
        }
    }
}
