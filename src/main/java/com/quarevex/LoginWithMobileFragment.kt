/*
 * Runs a two-page phone login. The first page of the ViewFlipper takes a mobile number, checked
 * against the selected country. The second page takes a five-digit one-time code. Sending the
 * number goes through LoginViewModel.sendMobileToServer, whose callback stores the number the
 * server returns, restarts a 120-second countdown and flips to the code page. A completed code
 * goes to verifyCode, and a successful reply is handed to LoginActivity.loginSuccess. The isActive
 * flag is set in onResume and cleared in onPause; it gates timer updates, network checks and
 * failure toasts, while pendingTimerExpired carries a timer expiry across a pause.
 */
package com.quarevex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.CountDownTimer
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.welnonex.LoginActivity
import com.briteTec.uicomponent.CircularSeekBar
import com.valleVik.Country
import com.valleVik.CountryCodeDialog
import com.valleVik.CountryCodePicker
import com.selbenor.EditTextClickable
import com.galtemex.analyticsmodule.AnalyticService
import com.galtemex.analyticsmodule.events.OtpType
import com.fennodor.helpers.AttributeHelper
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.PersianClass
import com.fennodor.helpers.StaticMethods
import com.fennodor.otp.OtpHelper
import com.fennodor.superClasses.SafeClickListener
import com.fennodor.views.MainButton
import com.soldaria.R
import com.otp.OnCompleteListener
import com.otp.OtpEditText
import com.melleRio.LoginViewModel

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import org.json.JSONObject

/**
 * Build instances through newInstance, which sets isLoginMode, isOptional, mobileNumber and
 * countryCode before the view exists. bindViews reads these fields, so they must be set before
 * onCreateViewBase runs.
 */
@AndroidEntryPoint
class LoginWithMobileFragment : Hilt_LoginWithMobileFragment(), View.OnKeyListener, OnCompleteListener {

    /**
     * Holds the last code passed to verifyCode. isCodeValid checks it, and it reaches the server
     * only when it is exactly five characters long.
     */
    private var otpCode: String? = null
    private var verifyProgressBar: ProgressBar? = null
    private var sendProgressBar: ProgressBar? = null
    private var titleText: TextView? = null
    private var timerText: TextView? = null
    private var descriptionText: TextView? = null
    private var phoneNumText: TextView? = null
    private var editPhoneText: TextView? = null
    private var resendText: TextView? = null
    private var errorText: TextView? = null
    private var firstErrorText: TextView? = null
    private var enterMobileText: TextView? = null

    /**
     * Set when the countdown ends while the fragment is paused. onResume then runs onTimerExpired
     * once and clears it.
     */
    private var pendingTimerExpired: Boolean = false
    private var timerSeekBar: CircularSeekBar? = null

    @Inject
    lateinit var analyticService: AnalyticService


    /**
     * Filled in configViewModel. While it is null, the safe-call requests in verifyCode and
     * sendMobileNumber do nothing.
     */
    private var viewModel: LoginViewModel? = null
    /**
     * Child 0 is the phone-number page and child 1 is the code page. loginViewMode is updated
     * together with displayedChild.
     */
    var viewFlipper: ViewFlipper? = null
    private var mobileEditText: EditTextClickable? = null
    private var countryCodePicker: CountryCodePicker? = null
    private var activateCodeButton: Button? = null
    /**
     * Toggle that lets onPhoneTextChanged tell the echo of its own setText apart from a user edit.
     */
    internal var et_change: Boolean = false
    var countDownTimer: CountDownTimer? = null
    /**
     * When true, bindViews opens directly on the code page.
     */
    internal var isLoginMode: Boolean = false
    /**
     * Picks between the confirm and login headlines and decides whether the activity's later
     * control is visible.
     */
    internal var isOptional: Boolean = false
    private var otpEditText: OtpEditText? = null
    private var resendButton: MainButton? = null

    /**
     * Shown on the code page and sent with the code. A successful send replaces it with the
     * server's mobile_number. The resend click and verifyCode read it with !!, so it must be set
     * by then.
     */
    private var mobileNumber: String? = null
    private var countryCode: String? = null

    /**
     * Registered on the activity in onCreateViewBase and unregistered in onDestroy. The code text
     * from the data extra is written into the code field, and a missing extra is ignored.
     */
    private val googleMessageServiceReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val otp = intent?.getStringExtra("data")
            otp?.let {
                otpEditText?.setText(otp)
            }
        }
    }

    /**
     * Shared by the edit, resend and get-code views. Every click is dropped while the verify
     * spinner is shown, and sendMobileNumber shows it too, so this blocks taps during both send
     * and verify requests. Exceptions are printed and swallowed, so a null mobileNumber on resend
     * does not crash.
     */
    private val clickListener = SafeClickListener {
        if (verifyProgressBar?.isShown == true) {
            return@SafeClickListener
        }
        try {
            it.run {
                when (it.id) {
                    R.id.edit -> {
                        // Asks for the keyboard on the next main-loop pass, then leaves through
                        // the activity's back handling.
                        showKeyboardDelayed(mobileEditText)
                        (activity as LoginActivity).onBackPressed()
                        analyticService.sendOtpEvent(OtpType.Phone_Edit)
                    }
                    R.id.resendCode -> {
                        // The countdown is cancelled before resending; a successful send starts it
                        // again through startTimer.
                        countDownTimer?.cancel()
                        sendMobileNumber(mobileNumber!!)
                        analyticService.sendOtpEvent(OtpType.SMS_Retry)
                    }
                    R.id.getActivateCodeBtn -> {
                        // Sends the typed text, which onPhoneTextChanged has already rewritten
                        // through PersianClass.farsiNumbers.
                        sendMobileNumber(mobileEditText?.text.toString())
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
   }

    /**
     * Only bindViews and onSendMobileResponse assign loginViewMode, and they use only phoneNumber
     * or activateCode.
     */
    enum class MobileLoginViewMode {
        phoneNumber,
        activateCode,
        resend
    }

    fun showSendLoading(boolean: Boolean) {
        if (boolean) {
            sendProgressBar?.visibility = View.VISIBLE
        } else {
            sendProgressBar?.visibility = View.GONE
        }

    }

    /**
     * The verify spinner's visibility doubles as the busy flag the click listener checks. Any path
     * that starts a request must end by calling this with false, or all clicks stay ignored.
     */
    fun showVerifyLoading(boolean: Boolean) {
        updateLoadingState(!boolean)
        if (boolean) {
            verifyProgressBar?.visibility = View.VISIBLE
        } else {
            verifyProgressBar?.visibility = View.GONE
        }
    }

    var loginViewMode = MobileLoginViewMode.phoneNumber

    private fun updateLoadingState(boolean: Boolean) {}

    override fun configViewModel() {
        viewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_login_mobile
    }

    private var isActive: Boolean = true
    override fun getScreenNameForAnalytics(): String =
        LoginWithMobileFragment::class.java.simpleName

    /**
     * Posting to the main thread's Handler runs the toggle after the current event finishes. The
     * view is only checked for null; it is not focused.
     */
    fun showKeyboardDelayed(view: View?) {
        if (view == null)
            return
        val handler = Handler()
        handler.post { showKeyboard(this@LoginWithMobileFragment) }

    }

    /**
     * Reading the view's window token is deferred until the current message finishes. Called from
     * onPause and before sending the number.
     */
    fun hideKeyboardDelayed(view: View?){
        if (view == null)
            return
        val handler = Handler()
        handler.post { hideKeyboard(this@LoginWithMobileFragment,view) }

    }


    private fun showKeyboard(fragment: LoginWithMobileFragment) {
        val inputManager = fragment.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // toggleSoftInput flips the keyboard's state, so calling it while the keyboard is already
        // open hides it.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    private fun hideKeyboard(fragment: LoginWithMobileFragment, view: View?) {
        val inputManager = fragment.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(view!!.windowToken, 0)
    }


    private fun showCountryPicker(fragment: LoginWithMobileFragment) {
        val picker = CountryCodeDialog(fragment.countryCodePicker!!)
        picker.show(fragment.requireActivity().supportFragmentManager, "countrypicker")
    }

    /**
     * Applies the same check as onPhoneTextChanged, using the newly selected country. A valid
     * number gets the primary text colour and enables the get-code button; otherwise the field
     * gets the inactive icon colour and the button is disabled.
     */
    private fun onCountrySelected(fragment: LoginWithMobileFragment, country: Country) {
        if (fragment.countryCodePicker?.localIsValid(fragment.mobileEditText?.text?.toString())!!) {
            fragment.mobileEditText?.setTextColor(ContextCompat.getColor(fragment.requireContext(), AttributeHelper.get(fragment.requireActivity(), (android.R.attr.textColorPrimary))))
            fragment.activateCodeButton?.setEnabled(true)
        } else {
            fragment.mobileEditText?.setTextColor(ContextCompat.getColor(fragment.requireContext(), AttributeHelper.get(fragment.requireActivity(), R.attr.iconsDeActiveColor)))
            fragment.activateCodeButton?.setEnabled(false)
        }
    }

    /**
     * Examples: null or empty shows the required-field error; "1234" shows the invalid-code error;
     * "12345" passes. Both errors appear on the code page's errorText.
     */
    fun isCodeValid(): Boolean {
        if (TextUtils.isEmpty(otpCode)) {
            showError(getString(R.string.error_field_required), false)
            return false
        } else if (otpCode?.length as Int != 5) {
            showError(getString(R.string.invalidCode), false)
            return false
        }
        return true
    }

    /**
     * Must run before startTimer or any server callback, because nearly every view field stays
     * null until here. The !! reads on the text views assume the layout contains them.
     */
    fun bindViews(view: View) {

        enterMobileText = view.findViewById<View>(R.id.enterMobile) as TextView
        if (isOptional) {
            (activity as LoginActivity).later.visibility = View.VISIBLE
            enterMobileText?.text = resources.getString(R.string.loginWithMobileConfirm)
        } else {
            (activity as LoginActivity).later.visibility = View.INVISIBLE
            enterMobileText?.text = resources.getString(R.string.loginWithMobile)
        }

        otpEditText = view.findViewById(R.id.otp_view)
        otpEditText?.requestFocus()
        otpEditText?.onCompleteListener = this
        verifyProgressBar = view.findViewById<View>(R.id.progressLoading2) as ProgressBar
        sendProgressBar = view.findViewById<View>(R.id.progressLoading) as ProgressBar
        AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left)
        resendText = view.findViewById<View>(R.id.sendAgain) as TextView
        viewFlipper = view.findViewById<View>(R.id.viewFlipper) as ViewFlipper
        errorText = view.findViewById<View>(R.id.errorText) as TextView
        firstErrorText = view.findViewById<View>(R.id.errorTextFist) as TextView
        titleText = view.findViewById<View>(R.id.titleFirstPage) as TextView


        view.findViewById<View>(R.id.timerFrame) as RelativeLayout
        timerText = view.findViewById<View>(R.id.timeLabel) as TextView
        phoneNumText = view.findViewById<View>(R.id.phoneNum) as TextView
        descriptionText = view.findViewById<View>(R.id.description) as TextView

        editPhoneText = view.findViewById<View>(R.id.edit) as TextView
        resendButton = view.findViewById<View>(R.id.resendCode) as MainButton
        timerSeekBar = view.findViewById<View>(R.id.seekCodeValidationTime) as CircularSeekBar
        mobileEditText = view.findViewById<View>(R.id.mobileValue) as EditTextClickable
        countryCodePicker = view.findViewById(R.id.ccp)
        countryCodePicker?.setTypeFace(FontHelper.mainFont(activity));
        // Links the picker to the number field so that localIsValid checks the number against the
        // selected country.
        countryCodePicker?.registerPhoneNumberTextView(mobileEditText!!);
        countryCodePicker?.setOnMyClickListener {
            showCountryPicker(this)
        }
        countryCodePicker?.setOnCountryChangeListener {
            onCountrySelected(this, it)
        }
        titleText?.typeface = FontHelper.getMainBoldFont(activity)
        enterMobileText?.typeface = FontHelper.getMainBoldFont(activity)
        resendText!!.typeface = FontHelper.mainFont(activity)
        errorText!!.typeface = FontHelper.getMainBoldFont(activity)
        firstErrorText!!.typeface = FontHelper.getMainBoldFont(activity)
        editPhoneText?.typeface = FontHelper.mainFont(activity)
        descriptionText?.typeface = FontHelper.mainFont(activity)
        phoneNumText?.typeface = FontHelper.mainFont(activity)
        timerText!!.typeface = FontHelper.mainFont(activity)
        resendButton?.typeface = FontHelper.mainFont(activity)
        descriptionText!!.text = getString(R.string.sendCodeForLoginMobile)
        // Uses the values from the second newInstance. Example: code 98 and number 9121234567 give
        // "+" plus farsiNumbers("98-9121234567").
        phoneNumText?.text = "+" + PersianClass.farsiNumbers(countryCode + "-" + mobileNumber)
        resendButton?.setOnClickListener(clickListener)
        editPhoneText?.setOnClickListener(clickListener)
        activateCodeButton = view.findViewById<Button>(R.id.getActivateCodeBtn)
        mobileEditText?.typeface = (FontHelper.mainFont(activity))
        mobileEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            // Only onTextChanged does work; it forwards to onPhoneTextChanged, which revalidates
            // and rewrites the digits.
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                onPhoneTextChanged(charSequence, i, i1, i2)
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })
        // Lets the ENTER key submit the number through onKey.
        mobileEditText?.setOnKeyListener(this)

        activateCodeButton?.setOnClickListener(clickListener)
        if (isLoginMode) {
            viewFlipper?.displayedChild = 1
            loginViewMode = MobileLoginViewMode.activateCode
        } else {
            viewFlipper?.displayedChild = 0
            loginViewMode = MobileLoginViewMode.phoneNumber
        }
        // The countdown starts on either page. A successful send restarts it from the full 120
        // seconds.
        startTimer()
    }

    /**
     * Puts the resend controls back in their waiting state: FILL style, disabled, and the
     * send-again prompt. It then runs a 120-second countdown that ticks every second. The seek bar
     * max of 120 matches one step per tick.
     */
    fun startTimer() {
        countDownTimer?.cancel()
        timerText?.setTextColor(ContextCompat.getColor(requireContext(), AttributeHelper.get(requireActivity(), android.R.attr.textColorSecondary)))
        resendButton?.changeStyle(MainButton.MainButtonStyle.FILL)
        resendButton?.isEnabled = false
        resendText?.text = resources.getString(R.string.sendAgain)
        timerSeekBar?.max = 120
        countDownTimer = object : CountDownTimer((120 * 1000).toLong(), 1000) {
            // Counts ticks from 1 and pushes the count to the seek bar on each tick. Each new
            // timer object starts again at 1.
            private var progress: Int = 1

            fun getProgress(): Int {
                return progress
            }

            fun setProgress(progress: Int) {
                this.progress = progress
            }

            // Example: 95,400 ms left gives 95 s, which is 1 minute and 35 seconds, shown as 01:35
            // inside the timeLabel string. Ticks while paused are skipped entirely, so the label
            // and seek bar freeze and progress stops counting until resume.
            override fun onTick(millisUntilFinished: Long) {
                if (!isActive) {
                    return
                }
                val seconds = (millisUntilFinished / 1000).toInt()
                val minutes = seconds / 60
                val second = seconds % 60
                val minuteToShow = String.format("%02d", minutes)
                val secondToShow = String.format("%02d", second)
                val time = String.format("%s:%s", minuteToShow, secondToShow)
                timerText!!.text = String.format(getString(R.string.timeLabel), PersianClass.farsiNumbers(time))
                timerSeekBar?.setProgress(progress)
                progress += 1
            }

            // While paused, the label gets a plain 00:00 instead of the timeLabel format.
            override fun onFinish() {
                if (!isActive) {
                    // Expiry is applied in onResume once the fragment is active again
                    pendingTimerExpired = true
                    timerText!!.text = "00:00"
                    return;
                }
                onTimerExpired()

            }
        }.start()
    }

    /**
     * Turns the resend button on with the accent style, makes the timer red, switches the prompt
     * to the did-not-get-code text and empties the seek bar. It also sends a Timer_Expired event.
     * Runs either from onFinish or from onResume.
     */
    fun onTimerExpired() {

        resendButton?.changeStyle(MainButton.MainButtonStyle.FILL_ACCENT)
        resendButton?.isEnabled = true
        timerText?.setTextColor(ContextCompat.getColor(requireContext(), R.color.red_v6))
        resendText?.text = resources.getString(R.string.didNotGetCode)
        timerSeekBar?.setProgress(0)
        analyticService.sendOtpEvent(OtpType.Timer_Expired)


    }

    /**
     * OtpEditText calls this when code entry is complete. A null value throws here.
     */
    override fun onComplete(value: String?) {
        verifyCode(value!!)
    }

    /**
     * Views are bound first, so the receiver has a code field to write into. Then OtpHelper starts
     * and the receiver is registered for the GOOGLE_MESSAGE_SERVICE_RECEIVER action.
     */
    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        bindViews(view)
        OtpHelper.startOtp(requireContext())
        requireActivity().registerReceiver(googleMessageServiceReceiver, IntentFilter("GOOGLE_MESSAGE_SERVICE_RECEIVER"))
    }

    /**
     * Pairs with the registration in onCreateViewBase and uses the same activity.
     */
    override fun onDestroy() {
        requireActivity().unregisterReceiver(googleMessageServiceReceiver)
        super.onDestroy()
    }

    /**
     * Stops the countdown along with the view, so no tick or finish runs after it is gone.
     */
    override fun onDestroyView() {
        countDownTimer?.cancel()
        super.onDestroyView()
    }

    /**
     * Only ENTER on key-up sends, and only while the get-code button is enabled, meaning the
     * number is valid. ENTER is consumed either way; other keys return false and pass through.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event != null && event.action == KeyEvent.ACTION_UP) {
            if (activateCodeButton?.isEnabled == true) {
                sendMobileNumber(mobileEditText?.text.toString())
            }
            return true
        }
        return false
    }

    /**
     * Clearing isActive freezes the timer and makes network checks and failure toasts behave as
     * inactive until onResume.
     */
    override fun onPause() {
        super.onPause()
        hideKeyboardDelayed(mobileEditText)
        isActive = false
    }

    override fun onResume() {
        super.onResume()
        isActive = true
        if (pendingTimerExpired) {
            onTimerExpired()
            pendingTimerExpired = false
        }
    }

    /**
     * Example: typing a digit first revalidates, then setText replaces the text with converted
     * digits. That setText calls back here with et_change true, so the second pass only
     * revalidates and clears the flag. The cursor is moved to the end because setText resets the
     * selection.
     */
    fun onPhoneTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        if (countryCodePicker?.localIsValid(charSequence.toString()) == true) {
            mobileEditText?.setTextColor(ContextCompat.getColor(requireContext(), AttributeHelper.get(requireContext(), (android.R.attr.textColorPrimary))))
            activateCodeButton?.setEnabled(true)
        } else {
            mobileEditText?.setTextColor(ContextCompat.getColor(requireContext(), AttributeHelper.get(requireContext(), R.attr.iconsDeActiveColor)))
            activateCodeButton?.setEnabled(false)
        }
        // Skips the change caused by the setText below
        if (et_change) {
            et_change = false
        } else {
            et_change = true
            mobileEditText?.setText(PersianClass.farsiNumbers(charSequence.toString()))
            mobileEditText?.setSelection(mobileEditText?.text?.length as Int)
        }
    }

    /**
     * Returns silently when isNetworkAvailable reports false. Otherwise it clears the code-page
     * error, checks the length and sends mobileNumber with the code.
     */
    fun verifyCode(code: String) {
        if (StaticMethods.isNetworkAvailable(activity, isActive) == false) {
            return
        }
        errorText?.setVisibility(View.GONE)
        otpCode = code
        if (isCodeValid()) {
            showVerifyLoading(true)
            viewModel?.sendActiveCodeToServer(mobileNumber!!, otpCode!!) { result, isSuccess ->
                onVerifyResponse(result, isSuccess)
            }
        }

    }

    /**
     * When the request succeeds, an output.result of true passes the whole response to the
     * activity; false shows the error on the code page. A missing key throws a JSONException,
     * which is printed, and the spinner is hidden either way. When the request fails, a toast
     * appears only while the fragment is active: an error key is reported to analytics and shown,
     * otherwise the generic message is shown.
     */
    fun onVerifyResponse(response: JSONObject?, isSuccess: Boolean) {
        if (isSuccess) {
            try {
                if (response?.getJSONObject("output")?.getBoolean("result") == true) {
                    (activity as LoginActivity).loginSuccess(response, LoginActivity.LoginType.PHONE)
                } else {
                    showError(response!!.getString("error"), false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            showVerifyLoading(false)
        } else {
            showVerifyLoading(false)
            if (isActive) {
                if (response!!.has("error")) {
                    val error = response.getString("error")
                    // Server message for a wrong code; any other error counts as an expired code
                    if(error == "\u06a9\u062f \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0635\u062d\u06cc\u062d \u0646\u06cc\u0633\u062a.")
                        analyticService.sendOtpEvent(OtpType.Wrong_Code)
                    else
                        analyticService.sendOtpEvent(OtpType.Code_Expired)
                    showFailToast(error)
                } else {
                    showFailToast(R.string.generalFailMessage)
                }

            }

        }
    }

    /**
     * Shows both spinners, so the click listener ignores taps until onSendMobileResponse hides
     * them. The country code comes from the picker, not from the countryCode field.
     */
    fun sendMobileNumber(phone: String) {
        if (StaticMethods.isNetworkAvailable(activity, isActive) == false) {
            return
        }
        hideKeyboardDelayed(mobileEditText)
        firstErrorText?.setVisibility(View.GONE)
        showSendLoading(true)
        showVerifyLoading(true)
        viewModel?.sendMobileToServer(countryCodePicker!!.selectedCountryCode, phone) { result, isSuccess ->
            onSendMobileResponse(result, isSuccess)
        }


    }

    /**
     * On success, it stores the server's mobile_number, which verifyCode and resend use later. It
     * then restarts the timer, switches to the code page, updates the shown number and logs
     * Success. A false result puts the error on the first page. The spinners are hidden after the
     * try block, so a JSONException cannot leave clicks blocked.
     */
    fun onSendMobileResponse(response: JSONObject?, isSuccess: Boolean) {
        if (isSuccess) {
            try {
                if (response?.getJSONObject("output")?.getBoolean("result") == true) {
                    mobileNumber = response.getJSONObject("output").getString("mobile_number")
                    startTimer()
                    viewFlipper!!.displayedChild = 1
                    loginViewMode = MobileLoginViewMode.activateCode
                    if (phoneNumText != null)
                        phoneNumText?.text = "+" + PersianClass.farsiNumbers(countryCodePicker!!.selectedCountryCode + "-" + response.getJSONObject("output").getString("mobile_number"))
                    descriptionText!!.text = getString(R.string.sendCodeForLoginMobile)
                    analyticService.sendOtpEvent(OtpType.Success)
                } else {

                    showError(response!!.getString("error"), true)

                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
            showSendLoading(false)
            showVerifyLoading(false)

        } else {
            showSendLoading(false)
            showVerifyLoading(false)
            // This failure path sends no analytics event, unlike onVerifyResponse.
            if (isActive) {
                if (response!!.has("error")) {
                    showFailToast(response.getString("error"))
                } else {
                    showFailToast(R.string.generalFailMessage)
                }

            }
        }
    }

    /**
     * Picks the first-page or code-page label. An empty string hides the label, so showError("",
     * flag) clears an error. Null sets empty text but leaves the label visible.
     */
    fun showError(error: String?, isFirstPage: Boolean) {
        if (isFirstPage) {
            firstErrorText!!.text = error
            if (error == "") {
                firstErrorText!!.text = ""
                firstErrorText!!.visibility = View.GONE
            } else
                firstErrorText!!.visibility = View.VISIBLE
        } else {
            errorText!!.text = error
            if (error == "") {
                errorText!!.text = ""
                errorText!!.visibility = View.GONE
            } else
                errorText!!.visibility = View.VISIBLE
        }


    }

    companion object {

        /**
         * mobileNumber and countryCode stay null here; the number arrives with a successful send.
         */
        fun newInstance(isLoginMode: Boolean, isOptional: Boolean): LoginWithMobileFragment {
            val fragment = LoginWithMobileFragment()
            fragment.isLoginMode = isLoginMode
            fragment.isOptional = isOptional
            return fragment
        }

        /**
         * Pre-fills the number and country code shown on the code page. isOptional stays false, so
         * the regular login headline is used.
         */
        fun newInstance(isLoginMode: Boolean, phoneNum: String, code: String): LoginWithMobileFragment {
            val fragment = LoginWithMobileFragment()
            fragment.isLoginMode = isLoginMode
            fragment.mobileNumber = phoneNum
            fragment.countryCode = code
            return fragment
        }
    }

}
