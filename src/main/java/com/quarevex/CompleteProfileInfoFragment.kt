/*
 * Collects a display name and a password with a repeat field, validates them, and submits them
 * through LoginViewModel to finish setting up a profile. Views are bound once in onCreateViewBase,
 * and a single click listener routes the save button, the two eye icons and the condition text by
 * view id. Saving reads the fields into the userName and password properties, runs the length
 * check and then the repeat check, and then shows the progress bar and calls userPasSet. The
 * visible progress bar doubles as a busy flag that makes the listener ignore clicks until the
 * callback hides it.
 */
package com.quarevex

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.selbenor.EditTextClickable
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.StaticMethods
import com.fennodor.superClasses.BaseFragment
import com.fennodor.superClasses.SafeClickListener
import com.fennodor.views.MainButton
import com.soldaria.R
import com.melleRio.LoginViewModel

class CompleteProfileInfoFragment : BaseFragment() {

    private var nameInput: EditText? = null
    /**
     * Set true in onResume and false in onPause, and passed to the network check in saveProfile.
     */
    private var isResumed: Boolean = false
    private var passwordInput: EditTextClickable? = null
    private var repeatPasswordInput: EditTextClickable? = null
    private var progressBar: ProgressBar? = null
    var loginViewModel: LoginViewModel? = null
    private var errorText: TextView? = null
    private var conditionText: TextView? = null
    private var enterTitleText: TextView? = null
    private var extraText: TextView? = null
    /**
     * Tracks whether each password field currently shows plain text, so each eye click flips to
     * the opposite transformation.
     */
    private var passwordVisible = false
    private var repeatPasswordVisible = false
    /**
     * Filled only in saveProfile, before isPasswordValid runs, because that check reads this
     * property rather than the field.
     */
    private var password = ""
    private var userName = ""


    override fun configViewModel() {
        loginViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)

    }


    override fun getFragmentLayout(): Int {
        return R.layout.fragment_complete_profile
    }

    override fun getScreenNameForAnalytics(): String {
        return CompleteProfileInfoFragment::class.simpleName.toString()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindViews(view: View) {


        val saveBtn = view.findViewById<MainButton>(R.id.saveBtn)
        progressBar = view.findViewById(R.id.progressLoading)
        passwordInput = view.findViewById(R.id.passValue)
        repeatPasswordInput = view.findViewById(R.id.passValueRepeat)
        val passRepeatRelative = view.findViewById<RelativeLayout>(R.id.passValueRepeatArea)
        errorText = view.findViewById(R.id.errorText)
        enterTitleText = view.findViewById(R.id.enterFennodor)
        nameInput = view.findViewById(R.id.name)
        conditionText = view.findViewById(R.id.fennodorCondition)
        conditionText?.typeface = FontHelper.mainFont(activity)
        enterTitleText?.typeface = FontHelper.getMainBoldFont(activity)
        nameInput?.typeface = FontHelper.mainFont(activity)
        passwordInput?.typeface = FontHelper.mainFont(activity)
        repeatPasswordInput?.typeface = FontHelper.mainFont(activity)
        extraText?.typeface = FontHelper.mainFont(activity)
        errorText?.typeface = FontHelper.mainFont(activity)
        val eye = view.findViewById<ImageView>(R.id.eye)
        val eyeRepeat = view.findViewById<ImageView>(R.id.eyeRepeat)

        saveBtn.setOnClickListener(clickListener)


        eye.setOnClickListener(clickListener)

        eyeRepeat.setOnClickListener(clickListener)

        conditionText?.setOnClickListener(clickListener)
        showError("")
    }

    /**
     * Returns early while the progress bar is shown, so a second save cannot start during a
     * pending request. Any exception thrown by a branch is printed and swallowed.
     */
    private val clickListener = SafeClickListener {
        if (progressBar?.isShown == true)
            return@SafeClickListener

        try {
            when (it.id) {

                R.id.saveBtn -> {
                    saveProfile()
                }

                R.id.emailValue, R.id.passValue -> {
                    showError("")
                }

                R.id.eyeRepeat -> {
                    // Switching transformationMethod changes only how the text is drawn; the typed
                    // text stays the same.
                    if (repeatPasswordVisible) {
                        repeatPasswordInput!!.transformationMethod = PasswordTransformationMethod.getInstance()
                        repeatPasswordVisible = false
                    } else {
                        repeatPasswordVisible = true
                        repeatPasswordInput!!.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    }

                }

                R.id.eye -> {
                    if (passwordVisible) {
                        passwordInput!!.transformationMethod = PasswordTransformationMethod.getInstance()
                        passwordVisible = false
                    } else {
                        passwordVisible = true
                        passwordInput!!.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    }

                }
                // Opens an in-app web view with a fixed address and a fixed title string.
                R.id.fennodorCondition -> StaticMethods.showWebView(
                    requireContext(),
                    "https://bookstore.example/terms_of_use?view=inapp",
                    "\u0634\u0631\u0627\u06cc\u0637 \u0627\u0633\u062a\u0641\u0627\u062f\u0647"
                )
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

    }

    private fun isPasswordValid(): Boolean {
        return when {
            // Only lengths 1 to 3 are rejected, for example "abc", which shows the error and
            // returns false. An empty password has length 0, so it falls through and returns true,
            // and "abcd" also passes.
            password.length in 1..3 -> {
                val message = activity?.resources!!.getString(R.string.error_invalid_password)
                showError(message)
                false
            }
            TextUtils.isEmpty(password) -> {
                true
            }
            else -> true
        }
    }

    private fun isRepeatPasswordValid(): Boolean {
        val repeatPasswordText = repeatPasswordInput!!.getText().toString()
        val passwordText = passwordInput!!.getText().toString()
        // Compares the current text of both fields directly, so "abcd" against "abce" fails, and
        // two empty fields pass.
        if (repeatPasswordText != passwordText) {
            val message = activity?.resources!!.getString(R.string.error_invalid_repeated_pass)
            showError(message)
            return false
        }
        return true
    }



    private fun saveProfile() {
        // Returns silently when the network check fails, before any error is cleared or any field
        // is read.
        if (!StaticMethods.isNetworkAvailable(activity, isResumed)) return

        // Clears any earlier message so that only the result of this attempt is shown.
        showError("")
        userName = nameInput?.text.toString()
        password = passwordInput!!.getText().toString()

        // Thanks to short-circuiting, the repeat check runs only when the length check passes, so
        // at most one error message is shown.
        if (!isPasswordValid() ||
            !isRepeatPasswordValid()
        ) return

        hideKeyboardLater()
        setLoading(true)

        // Both outcomes hide the progress bar, show a toast and finish the host activity. They
        // differ only in which toast message is shown.
        loginViewModel?.userPasSet(
            userName,
            password
        ) { _, success ->
            if (success) {
                setLoading(false)
                showSuccessToast(R.string.successEditProfile)
                activity?.finish()

            } else {
                setLoading(false)
                showFailToast(R.string.generalFailMessage)
                activity?.finish()


            }
        }
    }



    /**
     * An empty string hides the error view; any other text is shown and makes the view visible.
     */
    private fun showError(text: String) {
        when (text) {
            "" -> {
                errorText?.text = ""
                errorText?.visibility = View.GONE
            }
            else -> {
                errorText?.text = text
                errorText?.visibility = View.VISIBLE
            }
        }
    }





    companion object {
        fun newInstance() = CompleteProfileInfoFragment()

        /**
         * Uses passwordInput's window token, so it needs the views to have been bound first.
         */
        private fun hideKeyboard(fragment: CompleteProfileInfoFragment) {
            val imm = fragment.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(fragment.passwordInput!!.windowToken, 0)
        }
    }


    private fun hideKeyboardLater() {
        val fragment = this
        // Posts the hide to the current thread's message queue, so it runs after the click
        // handling finishes rather than inside it.
        Handler().post { Companion.hideKeyboard(fragment) }
    }

    /**
     * This visibility is also what the click listener checks to ignore clicks while a request is
     * pending.
     */
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            progressBar!!.visibility = View.VISIBLE
        } else {
            progressBar!!.visibility = View.GONE
        }
    }


    /**
     * All view lookups and listener wiring happen here, once per created view.
     */
    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        bindViews(view)
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
    }
}
