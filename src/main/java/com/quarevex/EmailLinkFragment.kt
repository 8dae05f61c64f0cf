/*
 * Shows an email field prefilled with a passed-in address and links an email to the signed-in
 * user, either by typing it or by fetching a token from Google through LoginActivity. Both routes
 * call attachEmail, which posts to "user/login/email/attach" and reports the outcome through
 * toasts, analytics and finishing the activity on success. The progress bar works as a busy flag:
 * it is shown while a request runs, and the click listener ignores every click while it is
 * visible. isResumed is updated in onPause and onResume, and responses that arrive while it is
 * false are dropped.
 */
package com.quarevex

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.welnonex.LoginActivity
import com.galtemex.analyticsmodule.AnalyticService
import com.galtemex.analyticsmodule.models.UserDetails
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.StaticMethods
import com.fennodor.helpers.UserInfoManager
import com.fennodor.superClasses.SafeClickListener
import com.fennodor.theme.AppThemeHandler
import com.fennodor.views.MainButton
import com.soldaria.R
import dagger.hilt.android.AndroidEntryPoint
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.APIInterfaceListener
import javax.inject.Inject
import org.json.JSONException
import org.json.JSONObject

@AndroidEntryPoint
class EmailLinkFragment : Hilt_EmailLinkFragment() {
    private var emailEditText: EditText? = null
    private var email: String? = null
    private var progressBar: ProgressBar? = null
    /**
     * Starts true so the network check in attachEmail passes before the first onResume; the API
     * callbacks read it to drop results that arrive while the fragment is paused.
     */
    private var isResumed = true
    /**
     * Set by newInstance before the view exists, then copied into the email field by bindViews.
     */
    internal var myEmail = ""

    @Inject
    lateinit var analyticService: AnalyticService
    override fun configViewModel() {
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_email_link
    }

    override fun getScreenNameForAnalytics(): String {
        return EmailLinkFragment::class.java.simpleName
    }

    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        bindViews(view)
        // Fires each time the view is created, so recreating the view sends it again.
        analyticService.sendEmailVerificationSeenEvent()

    }

    private fun bindViews(view: View) {
        emailEditText = view.findViewById<View>(R.id.emailValue) as EditText
        emailEditText!!.setText(myEmail)
        val activeButton = view.findViewById<View>(R.id.activeEmailBtn) as MainButton
        val activeFrameGoogle = view.findViewById<View>(R.id.googleActiveFrame) as RelativeLayout
        val activeTitle = view.findViewById<View>(R.id.googleActive) as TextView
        val orTitle = view.findViewById<View>(R.id.orTitle) as TextView
        val cancelButton: MainButton = view.findViewById(R.id.cancel)
        val title = view.findViewById<View>(R.id.enterFennodor) as TextView
        progressBar = view.findViewById<View>(R.id.progressLoading) as ProgressBar
        activeTitle.typeface = FontHelper.mainFont(activity)
        orTitle.typeface = FontHelper.mainFont(activity)
        title.typeface = FontHelper.mainFont(activity)
        emailEditText!!.typeface = FontHelper.mainFont(activity)
        emailEditText!!.setSelection(emailEditText!!.getText().length)
        activeButton.setOnClickListener(clickListener)
        activeFrameGoogle.setOnClickListener(clickListener)
        cancelButton.setOnClickListener(clickListener)
        AppThemeHandler.setRipple(activity, activeFrameGoogle)
    }

    /**
     * An empty idToken means "use the typed email" (the button path); a non-empty token comes from
     * the Google callback and is sent instead of the email.
     */
    fun attachEmail(idToken: String?) {
        if (!StaticMethods.isNetworkAvailable(activity, isResumed))
            return

        emailEditText!!.error = null
        email = emailEditText!!.getText().toString()

        // The typed address is validated only on the empty-token path; a Google token skips
        // validation entirely, so a blank field is fine in that case.
        if (idToken != "" || validateEmail()) {
            postHideKeyboard()
            showProgress(true)
            val params = APIEntity()
            if (idToken!!.isEmpty())
                params.addParam("email", email)
            else
                params.addParam("id_token", idToken)

            // The trailing false flags on the client and on postData are passed through as-is;
            // their meaning lives in APIClient.
            val callApi = APIClient(activity, "user/login/email/attach", false)
            callApi.setListenerNew(object : APIInterfaceListener {
                override fun onSuccessJSONObject(`object`: JSONObject) {
                    // A response that arrives while paused or offline is dropped, but the progress
                    // bar is still hidden.
                    if (!isResumed || !StaticMethods.isNetworkAvailable(activity, true)) {
                        showProgress(false)
                        return
                    }
                    try {
                        // Throws JSONException if "output" or "result" is missing, which skips
                        // every step below and falls through to the catch.
                        val result = `object`.getJSONObject("output").getBoolean("result")

                        // Sent before result is checked, so the submitted event fires for both
                        // accepted and rejected addresses, using whatever the field holds now.
                        analyticService.sendEmailVerificationSubmittedEvent(emailEditText!!.text.toString())

                        val userDetails = UserDetails.Builder()
                            .setParams(
                                UserInfoManager(requireContext()).userId.toString(),
                                null,
                                null,
                                null,
                                emailEditText!!.text.toString(),
                                null,
                                null,
                                null
                            ).build()
                        analyticService.sendSpecialUserProfileUpdate(requireContext(), userDetails)

                        // On success the activity is finished, which also removes this fragment;
                        // on rejection the user stays here to retry.
                        if (result) {
                            showSuccessToast(`object`.getString("message"))
                            activity!!.finish()
                        } else {
                            showFailToast(`object`.getString("error"))
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Runs after the catch, so the busy flag clears even when parsing fails, and
                    // clicks work again.
                    showProgress(false)
                }

                override fun onError(`object`: JSONObject) {
                    // Same guard as the success path: paused or offline means the error toast is
                    // skipped but the progress bar is still hidden.
                    if (!isResumed || !StaticMethods.isNetworkAvailable(activity, true)) {
                        showProgress(false)
                        return
                    }
                    try {
                        showFailToast(`object`.getString("error"))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    showProgress(false)
                }
            })
            callApi.postData(params, false, false)
        }
    }

    /**
     * Reads the email field captured by attachEmail, not the view. "" fails as required,
     * "userhost" fails for lacking "@", and "u@h" passes; only the presence of "@" is checked.
     */
    private fun validateEmail(): Boolean {
        return if (TextUtils.isEmpty(email)) {
            emailEditText!!.error = getString(R.string.error_field_required)
            false
        } else if (!email!!.contains("@")) {
            emailEditText!!.error = getString(R.string.error_invalid_email)
            false
        } else true
    }

    private fun hideKeyboard(emailLinkFragment: EmailLinkFragment) {
        val imm =
            emailLinkFragment.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(emailLinkFragment.emailEditText!!.getWindowToken(), 0)
    }

    private fun postHideKeyboard() {
        // Posting defers the hide until after the current click handling finishes on this thread's
        // looper.
        Handler().post { hideKeyboard(this) }
    }

    fun showProgress(show: Boolean) {
        if (show) progressBar!!.visibility = View.VISIBLE
        else progressBar!!.visibility = View.GONE
    }

    /**
     * Returning while the bar is shown blocks a second request while one is in flight;
     * SafeClickListener's own filtering is defined elsewhere.
     */
    private val clickListener = SafeClickListener { v: View ->
        if (progressBar != null && progressBar!!.isShown) return@SafeClickListener
        try {
            val viewId = v.id
            if (viewId == R.id.activeEmailBtn) {
                // The empty string selects the typed-email path in attachEmail.
                attachEmail("")
            } else if (viewId == R.id.googleActiveFrame) {
                (activity as LoginActivity).fetchDataFromGoogle(object :
                    LoginActivity.CallbackGoogleData {
                    override fun callBackData(token: String?) {
                        attachEmail(token)
                    }
                })
            } else if (viewId == R.id.cancel) {
                // The null check covers a click that arrives after the fragment has detached.
                if (null != activity) activity!!.onBackPressed()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        fun newInstance(myEmail: String): EmailLinkFragment {
            val fragment = EmailLinkFragment()
            fragment.myEmail = myEmail
            return fragment
        }
    }

    override fun onPause() {
        super.onPause()
        // From here on, API callbacks only hide the progress bar and discard the response.
        isResumed = false
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
    }
}
