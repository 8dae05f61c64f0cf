/*
 * Shows an editable form for a user profile that is passed in through newInstance, then sends the
 * edited profile through ProfileViewModel. onCreateViewBase fills the views from userProfile,
 * styles the confirmation state of the mobile number and email, and wires every listener. The
 * birthday picker and the gender listener write straight into userProfile as the user changes
 * them, and the save button copies the remaining fields into that same object. On a successful
 * send, that object goes to editProfileCallback and the screen is popped. configViewModel links
 * the view model's error and success streams to toasts.
 */
package com.quarevex

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.welnonex.LoginActivity
import com.welnonex.MainActivity
import com.galtemex.analyticsmodule.AnalyticService
import com.fennodor.AnalyticEventName
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.PersianClass
import com.fennodor.helpers.getBase
import com.fennodor.views.FontEditText
import com.fennodor.views.FontTextView
import com.fennodor.views.MainButton
import com.soldaria.R
import com.model.UserProfile
import com.melleRio.ProfileViewModel
import dagger.hilt.android.AndroidEntryPoint
import ir.hamsaa.persiandatepicker.Listener
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog
import ir.hamsaa.persiandatepicker.util.PersianCalendar
import javax.inject.Inject

@AndroidEntryPoint
class EditProfileFragment : Hilt_EditProfileFragment() {
    @Inject
    lateinit var analyticService: AnalyticService
    /**
     * Set only in configViewModel; every use goes through ?., so a call made before it is set does
     * nothing.
     */
    private var viewModel: ProfileViewModel? = null
    /**
     * Shared mutable state for the whole screen. When it is null, the fields show empty values and
     * save still calls sendUserInfo with null.
     */
    var userProfile: UserProfile? = null

    var editProfileCallback: EditProfileCallback? = null

    override fun configViewModel() {
        viewModel = ViewModelProvider(this)[ProfileViewModel::class.java]
        // The observers are bound to viewLifecycleOwner, so they are removed when the view is
        // destroyed rather than when the fragment is.
        viewModel?.error?.observe(viewLifecycleOwner) { s -> showFailToast(s) }
        viewModel?.success?.observe(viewLifecycleOwner) { s -> showSuccessToast(s) }
    }

    override fun getFragmentLayout(): Int = R.layout.layout_of_edit_user_info

    override fun getScreenNameForAnalytics(): String = AnalyticEventName.EditProfile.name

    /**
     * Assigned in onCreateViewBase; before that, showLoading and hideLoading have no effect.
     */
    var progressLoading: ProgressBar? = null
    fun hideLoading() {
        progressLoading?.visibility = View.GONE
    }

    fun showLoading() {
        progressLoading?.visibility = View.VISIBLE
    }

    override fun onCreateViewBase(
        view: View,
        inflater: LayoutInflater
    ) {
        val nameValue = view.findViewById<FontEditText>(R.id.nameValue)
        val titleOfFragment = view.findViewById<TextView>(R.id.titleOfFragment)
        val birthdayValue = view.findViewById<FontTextView>(R.id.birthdayValue)
        val gender = view.findViewById<RadioGroup>(R.id.gender)
        val cancelBtn = view.findViewById<FontTextView>(R.id.cancelBtn)
        val saveBtn = view.findViewById<MainButton>(R.id.saveBtn)
        val emailFrame = view.findViewById<RelativeLayout>(R.id.emailFrame)
        val emailError = view.findViewById<RelativeLayout>(R.id.emailError)
        val invalidEmail = view.findViewById<FontTextView>(R.id.invalidEmail)
        val editEmail = view.findViewById<FontTextView>(R.id.editEmail)
        val emailValue = view.findViewById<FontTextView>(R.id.emailValue)
        progressLoading = view.findViewById(R.id.progressLoading)

        val phoneFrame = view.findViewById<RelativeLayout>(R.id.phoneFrame)
        val phoneError = view.findViewById<RelativeLayout>(R.id.phoneError)
        val mobileValue = view.findViewById<FontTextView>(R.id.mobileValue)
        val validateMobileNo = view.findViewById<FontTextView>(R.id.validateMobileNo)


        // The !! throws if the fragment has no context at this point.
        titleOfFragment.text = context?.resources!!.getString(R.string.editUserInfo)
        // A stored literal string "null" is treated as missing and shown as empty; the check reads
        // name but the field displays fullName.
        nameValue.setText(if (userProfile?.name != "null") userProfile?.fullName else "")
        emailValue.text = if (userProfile?.email != "null") userProfile?.email else ""
        birthdayValue.text = PersianClass.farsiNumbers(
            if (userProfile?.birthday != "null") userProfile?.birthday else ""
        )
        validateMobileNo.paintFlags =
            validateMobileNo.paintFlags or Paint.UNDERLINE_TEXT_FLAG


        editEmail.paintFlags = editEmail.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // A literal "null", a real null and "" all show an empty, right-aligned field; a real
        // number is shown left-aligned in Persian digits.
        if (userProfile?.mobile != "null" && userProfile?.mobile != null) {

            if (userProfile?.mobile != "") {
                mobileValue.text = PersianClass.farsiNumbers(userProfile?.mobile)
                mobileValue.gravity =
                    Gravity.LEFT
            } else {
                mobileValue.gravity =
                    Gravity.RIGHT
                mobileValue.text = ""
            }
        } else {
            mobileValue.gravity = Gravity.RIGHT

            mobileValue.text = ""
        }
        // A confirmed mobile turns blue and hides the error row. An unconfirmed, non-empty mobile
        // turns red and shows it. Otherwise, color and visibility stay as the layout defines them.
        if (userProfile?.isMobileConfirmed == true) {
            mobileValue.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.blue_v6
                )
            )

            phoneError.visibility = View.GONE
        } else {
            if (userProfile?.mobile?.isNotEmpty() == true) {
                mobileValue.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.red_v6
                    )
                )
                phoneError.visibility = View.VISIBLE
            }
        }
        // The check uses the displayed text, so an email stored as "null" counts as empty and
        // shows no pending notice.
        if (userProfile?.isEmailConfirmed == true) {
            emailValue.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.blue_v6
                )
            )
            emailError.visibility = View.GONE
        } else if (emailValue.text.toString().length > 0) {
            emailError.visibility = View.VISIBLE
            invalidEmail.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.red_v6
                )
            )
            invalidEmail.text =
                requireContext().resources.getString(R.string.pendingEmail)
        }


        // Seeded only when a birthday is displayed. The three parseInt calls run before
        // setPersianDate, so if any of them throws, the calendar keeps its default date; missing
        // parts parse as 0.
        var persianCalendar = PersianCalendar()
        if (birthdayValue.text.length > 0) {
            try {
                persianCalendar.setPersianDate(
                    Integer.parseInt(userProfile?.birthYear ?: "0"),
                    Integer.parseInt(userProfile?.birthMonth ?: "0"),
                    Integer.parseInt(userProfile?.birthDay ?: "0")
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The lambda captures the var and replaces it with the chosen date, so reopening the
        // picker starts from the last selection.
        birthdayValue.setOnClickListener {
            showBirthdayPicker(persianCalendar, birthdayValue) { persianCalendar = it }
        }
        // Places the cursor at the end of the prefilled name.
        nameValue.setSelection(nameValue.text?.length ?: 0)
        val maleBtn = view.findViewById<RadioButton>(R.id.maleBtn)
        val femaleBtn = view.findViewById<RadioButton>(R.id.femaleBtn)
        // A transparent drawable hides the radio circle, leaving only the text.
        maleBtn.setButtonDrawable(android.R.color.transparent)
        femaleBtn.setButtonDrawable(android.R.color.transparent)
        maleBtn.typeface = FontHelper.mainFont(context)
        femaleBtn.typeface = FontHelper.mainFont(context)

        emailFrame.setOnClickListener { view1: View ->
            onEmailLinkClicked(view1)
        }

        phoneFrame.setOnClickListener {  view1: View ->
            onPhoneClicked(view1)
        }

        view.findViewById<View>(R.id.backToolbar).setOnClickListener { view1: View ->
            onBackToolbarClicked(view1)
        }
        gender.setOnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
            onGenderChecked(group, checkedId)
        }

        // The listener is already attached, so this check fires onGenderChecked and immediately
        // normalizes userProfile.gender. Any value other than "male", including null, becomes
        // "female".
        if (userProfile?.gender == "male") {
            maleBtn.isChecked = true
        } else {
            femaleBtn.isChecked = true
        }
        cancelBtn.setOnClickListener { view1: View ->
            onCancelClicked(view1)
        }
        // Name, displayed mobile (in ASCII digits) and gender are copied into userProfile before sending. The same
        // object is handed to the callback on success.
        saveBtn.setSafeClickListener {
            userProfile?.fullName = nameValue.text.toString()
            // The displayed number is in Persian digits, so it is converted back; for example,
            // "۰۹۱۲" becomes "0912". An empty display clears the stored mobile.
            userProfile?.mobile = toAsciiDigits(mobileValue.text.toString())
            if (gender.checkedRadioButtonId ==
                R.id.maleBtn
            ) {
                userProfile?.gender = "male"
            } else {
                userProfile?.gender = "female"
            }
            // On success, the same mutated userProfile reaches the callback, and the base context
            // must be a MainActivity for the back press.
            viewModel?.sendUserInfo(userProfile) { isDone: Boolean ->
                hideLoading()
                if (isDone) {
                    userProfile?.let { editProfileCallback?.editProfileIsDone(it) }
                    (getBase(context) as MainActivity).onBackPressed()
                }
            }
            showLoading()
        }
        // Sent once for each creation of this view.
        analyticService.sendProfileEditViewEvent()
    }

    private fun showBirthdayPicker(
        persianCalendar: PersianCalendar,
        birthdayValue: FontTextView,
        onDateChosen: (PersianCalendar) -> Unit
    ) {
        // The empty strings blank the labels of the negative and today buttons; the dialog starts
        // at the calendar passed in.
        PersianDatePickerDialog(context)
            .setPositiveButtonString("ثبت")
            .setNegativeButton("")
            .setTodayButton("")
            .setTodayButtonVisible(true)
            .setInitDate(persianCalendar)
            .setMaxYear(-1)
            .setMinYear(1300)
            .setActionTextColor(Color.GRAY)
            .setTypeFace(FontHelper.mainFont(context))
            .setListener(object : Listener {
                override fun onDateSelected(persianCalendar: PersianCalendar) {
                    var day = ""
                    // Day and month are zero-padded. "$day" is still empty here, so "0$day" is
                    // just "0". For example, year 1370, month 3, day 7 gives "1370/03/07".
                    if (persianCalendar.persianDay.toString().length == 1) {
                        day = "0$day" + persianCalendar.persianDay
                    } else {
                        day = persianCalendar.persianDay.toString()
                    }
                    var month = ""
                    if (persianCalendar.persianMonth.toString().length == 1) {
                        month = "0$month" + persianCalendar.persianMonth
                    } else {
                        month = persianCalendar.persianMonth.toString()
                    }
                    val date = persianCalendar.persianYear.toString() + "/" + month + "/" + day
                    // Shown in Persian digits but stored in ASCII, so birthday keeps the
                    // year/month/day form with plain digits.
                    birthdayValue.text = PersianClass.farsiNumbers(date)
                    // Only birthday is updated; birthYear, birthMonth and birthDay keep their old
                    // values.
                    userProfile?.let {
                        it.birthday = date
                    }
                    // Returns the selection to the caller so its captured calendar follows the
                    // chosen date.
                    onDateChosen(persianCalendar)
                }

                override fun onDismissed() {}
            }).show()
    }

    /**
     * Acts only when an email exists and isEmailConfirmed is explicitly false, so a null flag does
     * nothing. LoginActivity opens in email-link mode.
     */
    private fun onEmailLinkClicked(view: View) {
        val myEmail = userProfile?.email
        if (myEmail != null && userProfile?.isEmailConfirmed == false) {
            val intent = Intent(
                context,
                LoginActivity::class.java
            )
            intent.putExtra("emailLinkMode", true)
            // The email is passed only when it is non-empty.
            if (myEmail.length > 0) {
                intent.putExtra("myEmail", myEmail)
            }
            // Started from the host activity with request code 27777, so the result is delivered
            // to that activity rather than to this fragment.
            activity?.startActivityForResult(
                intent,
                27777
            )
        }
    }


    /**
     * Maps Persian (Extended Arabic-Indic) and Arabic-Indic digits to ASCII by their offset from
     * zero; for example, '۵' - '۰' = 5 gives '5'. All other characters pass through unchanged.
     */
    private fun toAsciiDigits(text: String): String =
        text.map {
            when (it) {
                in '۰'..'۹' -> '0' + (it - '۰')
                in '٠'..'٩' -> '0' + (it - '٠')
                else -> it
            }
        }.joinToString("")

    private fun onPhoneClicked(view: View) {
        // As with email, only an explicit false opens the login flow.
        if (userProfile?.isMobileConfirmed == false) {
            openLogin()
        }
    }

    /**
     * The cast throws if the host activity is not a MainActivity.
     */
    private fun onBackToolbarClicked(view: View) {
        (activity as MainActivity).onBackPressed()
    }

    /**
     * Any checked id other than maleBtn, including -1 when the selection is cleared, records
     * "female".
     */
    private fun onGenderChecked(group: RadioGroup, checkedId: Int) {
        if (checkedId ==
            R.id.maleBtn
        ) {
            userProfile?.gender = "male"
        } else {
            userProfile?.gender = "female"
        }
    }

    private fun onCancelClicked(view: View) {
        activity?.onBackPressed()
    }

    /**
     * Implemented by the opener to receive the saved profile after a successful send.
     */
    interface EditProfileCallback {
        fun editProfileIsDone(userInfo: UserProfile)
    }

    /**
     * The analytics event is tagged with this class's simple name before the login screen opens.
     */
    fun openLogin() {
        analyticService.sendLoginRegisterViewEvent(EditProfileFragment::class.java.simpleName)
        LoginActivity.showLogin(requireActivity(), true)
    }

    companion object {
        /**
         * Leaves userProfile and the callback null, so the form shows empty values and success
         * notifies no one.
         */
        fun newInstance(): EditProfileFragment {
            return EditProfileFragment()
        }

        /**
         * Both fields are set before the fragment is returned, so they are in place when
         * onCreateViewBase reads them.
         */
        fun newInstance(userProfile: UserProfile?, callback: EditProfileCallback): EditProfileFragment {
            val fragment = EditProfileFragment()

            fragment.editProfileCallback = callback
            fragment.userProfile = userProfile

            return fragment
        }
    }
}
