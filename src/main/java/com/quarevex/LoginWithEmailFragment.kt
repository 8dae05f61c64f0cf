/*
 * Runs an email-and-password sign-in screen. bindViews styles the views and attaches text
 * watchers. It routes the login button, the mode switch and both eye icons through one shared
 * click listener. A login tap runs submitLogin, which checks the network, copies the fields into
 * email and password, validates them, hides the keyboard, shows the progress bar and passes the
 * credentials to LoginViewModel.attemptLogin. The result comes back through
 * AttemptRegisterCallback, which hides the progress bar and either hands the JSON response to
 * LoginActivity or shows an error. The resumed flag, flipped by onPause and onResume, is passed to
 * the network check and decides whether failure messages appear.
 */
package com.quarevex

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.welnonex.LoginActivity
import com.selbenor.EditTextClickable
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.StaticMethods
import com.fennodor.superClasses.BaseFragment
import com.fennodor.superClasses.SafeClickListener
import com.fennodor.views.MainButton
import com.soldaria.R
import com.melleRio.LoginViewModel
import org.json.JSONObject

/**
 * Covers deprecated calls in the class, such as the no-argument Handler constructor used in
 * hideKeyboardDelayed.
 */
@Suppress("DEPRECATION")
class LoginWithEmailFragment : BaseFragment() {

    private var emailInput: EditText? = null
    private var passwordInput: EditTextClickable? = null
    private var repeatPasswordInput: EditTextClickable? = null
    private var progressBar: ProgressBar? = null
    private var errorText: TextView? = null
    private var emailLabel: TextView? = null
    private var passwordLabel: TextView? = null
    private var enterTitleText: TextView? = null
    private var registerModeText: TextView? = null
    private var viewModel: LoginViewModel? = null

    /**
     * Each flag records whether its password field shows plain text. The listener flips it
     * together with the transformation method so the two stay in step.
     */
    var isShowPass = false
    var isShowRepeatPass = false
    /**
     * The validators read these copies taken at submit time, not the live views.
     */
    private var email = ""
    private var password = ""
    /**
     * Starts true so a submit before the first onResume is not treated as backgrounded.
     */
    private var resumed = true

    override fun getFragmentLayout() = R.layout.fragment_login_email

    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        // ADJUST_RESIZE shrinks the layout above the keyboard, and STATE_VISIBLE asks for the
        // keyboard when the window gains focus.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        bindViews(view)
    }

    override fun configViewModel() {
        // Scoped to this fragment, so the view model outlives configuration changes but is not
        // shared with the activity.
        viewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun getScreenNameForAnalytics(): String {
        return LoginWithEmailFragment::class.java.simpleName
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindViews(view: View) {
        val loginButton = view.findViewById<MainButton>(R.id.loginBtn)
        progressBar = view.findViewById(R.id.progressLoading)
        passwordInput = view.findViewById(R.id.passValue)
        repeatPasswordInput = view.findViewById(R.id.passValueRepeat)
        val repeatPassArea = view.findViewById<RelativeLayout>(R.id.passValueRepeatArea)
        emailInput = view.findViewById(R.id.emailValue)
        emailLabel = view.findViewById(R.id.emailLabel)
        passwordLabel = view.findViewById(R.id.PassLabel)
        val forgotPasswordBtn = view.findViewById<TextView>(R.id.forgetPass)
        errorText = view.findViewById(R.id.errorText)
        enterTitleText = view.findViewById(R.id.enterFennodor)
        registerModeText = view.findViewById(R.id.registerMode)
        val loginView = view.findViewById<LinearLayout>(R.id.loginView)

        enterTitleText?.typeface = FontHelper.getMainBoldFont(activity)
        emailInput?.typeface = FontHelper.mainFont(activity)
        emailLabel?.typeface = FontHelper.mainFont(activity)
        passwordLabel?.typeface = FontHelper.mainFont(activity)
        passwordInput?.typeface = FontHelper.mainFont(activity)
        repeatPasswordInput?.typeface = FontHelper.mainFont(activity)
        forgotPasswordBtn.typeface = FontHelper.mainFont(activity)
        registerModeText?.typeface = FontHelper.mainFont(activity)
        errorText?.typeface = FontHelper.mainFont(activity)

        // Every edit clears the error banner first. The floating label is then shown only while
        // the field has text, so deleting the last character hides it. INVISIBLE keeps its space
        // so the layout does not jump.
        passwordInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                showError("")
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                if (charSequence.isEmpty()) {
                    passwordLabel?.visibility = View.INVISIBLE
                } else {
                    passwordLabel?.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })

        emailInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                showError("")
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                if (charSequence.isEmpty()) {
                    emailLabel?.visibility = View.INVISIBLE
                } else {
                    emailLabel?.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })

        forgotPasswordBtn.setOnClickListener {
            openForgotPassword()
        }

        val eye = view.findViewById<ImageView>(R.id.eye)
        val eyeRepeat = view.findViewById<ImageView>(R.id.eyeRepeat)

        // These four views share one listener, which dispatches on the view id.
        loginButton.setOnClickListener(listener)
        registerModeText!!.setOnClickListener(listener)
        eye.setOnClickListener(listener)
        eyeRepeat.setOnClickListener(listener)

        // The screen opens with the error banner hidden.
        showError("")

    }

    // Clicks are ignored while a login request is in progress
    private val listener = SafeClickListener {
        // isShown is true only while the bar and all its ancestors are visible, which
        // showLoading(true) arranges during a request.
        if (progressBar != null && progressBar!!.isShown) {
            return@SafeClickListener
        }

        try {
            when (it.id) {
                R.id.loginBtn -> submitLogin()
                R.id.eye -> {
                    if (isShowPass) {
                        // PasswordTransformationMethod masks the characters, and
                        // HideReturnsTransformationMethod shows them as typed.
                        passwordInput!!.transformationMethod = PasswordTransformationMethod.getInstance()
                        isShowPass = false
                    } else {
                        isShowPass = true
                        passwordInput!!.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    }
                }
                R.id.eyeRepeat -> {
                    if (isShowRepeatPass) {
                        repeatPasswordInput!!.transformationMethod = PasswordTransformationMethod.getInstance()
                        isShowRepeatPass = false
                    } else {
                        isShowRepeatPass = true
                        repeatPasswordInput!!.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    }
                }
                // Replaces this screen with the mobile flow. If the host is not a LoginActivity,
                // the cast throws and the catch below prints it.
                R.id.registerMode -> (activity as LoginActivity).setFragment(LoginWithMobileFragment.newInstance(false, false))
                R.id.emailValue, R.id.passValue -> showError("")
            }
        } catch (ex: Exception) {
            // Exceptions from any branch are only printed, so a failed toggle or switch leaves the
            // screen as it was.
            ex.printStackTrace()
        }
    }

    private fun openForgotPassword() {
        StaticMethods.showWebSite(activity, "https://bookstore.example/forgot_pass")
    }

    private fun submitLogin() {
        // The current resumed state goes with the network check, and submission stops there if it
        // fails.
        if (!StaticMethods.isNetworkAvailable(activity, resumed)) {
            return
        }

        // Clears earlier field errors and the banner so only messages from this attempt remain.
        emailInput!!.error = null
        passwordInput!!.error = null
        showError("")

        email = emailInput!!.text.toString()
        password = passwordInput!!.text.toString()

        // Short-circuit order means the password is checked only after the email passes. Both
        // failures show the same message.
        if (!validateEmail() || !validatePassword()) {
            return
        }

        // The keyboard is hidden before the progress bar appears. The visible bar then blocks
        // further clicks through the listener guard.
        hideKeyboardDelayed()
        showLoading(true)

        // The callback keeps a reference to this fragment and reports back through invoke.
        viewModel?.attemptLogin(email, password, AttemptRegisterCallback(this))
    }

    // Handles the login result: forwards success to the activity, otherwise shows the email error
    private class AttemptRegisterCallback(private val fragment: LoginWithEmailFragment) : (JSONObject?, Boolean) -> Unit {
        /**
         * The progress bar is hidden in both branches. A success with a null response does nothing
         * further. On failure, the toast and banner appear only while the fragment is resumed.
         */
        override fun invoke(res: JSONObject?, success: Boolean) {
            if (success) {
                fragment.showLoading(false)
                if (res != null) {
                    (fragment.activity as? LoginActivity)?.loginSuccess(res, LoginActivity.LoginType.EMAIL)
                }
            } else {
                fragment.showLoading(false)
                if (fragment.resumed) {
                    fragment.showFailToast(R.string.generalFailMessage)
                    fragment.showError(fragment.requireActivity().resources.getString(R.string.emailError))
                }
            }
        }
    }

    private fun validateEmail(): Boolean {
        // "name.example" fails for lacking '@', and "a@b" passes. An empty string has no '@', so
        // the first test already rejects it.
        if (!email.contains("@") || TextUtils.isEmpty(email)) {
            showError(activity?.resources!!.getString(R.string.error_mail_pass_required))
            return false
        }
        return true
    }

    private fun validatePassword(): Boolean {
        // Any non-empty password passes; there is no length or content rule.
        if (TextUtils.isEmpty(password)) {
            showError(activity?.resources!!.getString(R.string.error_mail_pass_required))
            return false
        }
        return true
    }

    private fun showError(errorVal: String) {
        // An empty string hides the banner with GONE so it takes no space. Any other text is
        // shown.
        if (errorVal == "") {
            errorText?.text = ""
            errorText?.visibility = View.GONE
        } else {
            errorText?.text = errorVal
            errorText?.visibility = View.VISIBLE
        }
    }

    private fun showLoading(show: Boolean) {
        // GONE removes the bar from layout and makes isShown false, which re-enables the click
        // listener.
        progressBar!!.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun hideKeyboardDelayed() {
        val fragment = this
        // The no-argument Handler uses the current thread's looper. Called from a click on the
        // main thread, the hide therefore runs after the current event finishes, using the
        // password field's window token.
        Handler().post {
            val imm = fragment.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(fragment.passwordInput!!.windowToken, 0)
        }
    }

    companion object {
        /**
         * Takes no arguments and sets no bundle, so the fragment starts with default field values.
         */
        fun newInstance(): LoginWithEmailFragment {
            return LoginWithEmailFragment()
        }
    }
}
