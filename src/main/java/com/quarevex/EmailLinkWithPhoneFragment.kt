/*
 * Shows the final page after an account merge: the merged phone number and email filled into
 * formatted labels, plus a button that finishes the host activity. newInstance stores the two
 * values, and bindViews later pushes them into the views through setTexts. The page also hides
 * LoginActivity's back and later controls, so finishing is the only exit offered.
 */
package com.quarevex

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.welnonex.LoginActivity
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.PersianClass
import com.fennodor.superClasses.BaseFragment
import com.soldaria.R
import com.melleRio.LoginViewModel

class EmailLinkWithPhoneFragment : BaseFragment() {
    private var phoneText: TextView? = null
    private var emailText: TextView? = null
    private var mergeText: TextView? = null
    private var andText: TextView? = null
    /**
     * Set by newInstance before the view is created; empty strings are used when the fragment is
     * built without it.
     */
    private var mergedPhone = ""
    private var mergedEmail = ""


    override fun configViewModel() {
        val viewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
    }


    override fun getFragmentLayout(): Int {
        return R.layout.email_link_phone_third_page
    }

    override fun getScreenNameForAnalytics(): String {
        return EmailLinkWithPhoneFragment::class.java.simpleName
    }

    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        bindViews(view)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindViews(view: View) {
        phoneText = view.findViewById<View>(R.id.phoneTxt) as TextView
        andText = view.findViewById<View>(R.id.and) as TextView
        mergeText = view.findViewById<View>(R.id.mergeTxt) as TextView
        emailText = view.findViewById<View>(R.id.emailTxt) as TextView
        val finishMerge = view.findViewById<TextView>(R.id.finishMerge)


        mergeText?.typeface = FontHelper.mainFont(activity)
        andText?.typeface = FontHelper.mainFont(activity)
        emailText?.typeface = FontHelper.getMainBoldFont(activity)
        phoneText?.typeface = FontHelper.getMainBoldFont(activity)


        finishMerge.setOnClickListener(finishClickListener)
        // Must run after the findViewById calls above, since setTexts writes only to views that
        // are already bound.
        setTexts(mergedPhone, mergedEmail)

        (activity as LoginActivity).back.visibility = View.INVISIBLE
        (activity as LoginActivity).later.visibility = View.INVISIBLE
    }

    /**
     * Each label is filled only if its view is bound. The phone number is passed through
     * PersianClass.farsiNumbers before going into R.string.phone, while the email goes into
     * R.string.email unchanged.
     */
    private fun setTexts(mPhone: String?, mEmail: String?) {
        if (phoneText != null) {
            val phoneLable = String.format(
                requireContext().getResources().getString(R.string.phone), PersianClass.farsiNumbers(
                    mPhone
                )
            )
            phoneText!!.text = phoneLable
        }
        if (emailText != null) {
            val emailLable = String.format(
                requireContext().getResources().getString(R.string.email),
                mEmail
            )
            emailText!!.text = emailLable
        }
    }


    private val finishClickListener = View.OnClickListener { v -> onFinishClick(v) }


    /**
     * The id check means this listener acts only for finishMerge, even if it is attached to other
     * views. Any exception from finishing is caught and printed.
     */
    private fun onFinishClick(v: View) {
        try {
            val viewId = v.id
            if (viewId == R.id.finishMerge) {
                requireActivity().finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    companion object {
        /**
         * Assigns the fields directly, so the values exist only on this instance and are not saved
         * in fragment arguments.
         */
        fun newInstance(mergedPhone: String, mergedEmail: String): EmailLinkWithPhoneFragment {
            val fragment = EmailLinkWithPhoneFragment()
            fragment.mergedEmail = mergedEmail
            fragment.mergedPhone = mergedPhone
            return fragment
        }
    }
}
