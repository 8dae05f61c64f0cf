/*
 * Shows a form where the user describes a problem with one book and sends it as an analytics
 * event. newInstance puts the book id, book name and report kind into the arguments bundle, and
 * onCreate reads them back, so the fragment must be built through newInstance or with the same
 * three keys. onCreateViewBase binds the views, fonts and click handlers. The submit button calls
 * submitReport only when the description has text. submitReport picks the event by report kind,
 * then hides the keyboard and leaves the screen.
 */
package com.quarevex

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.welnonex.MainActivity
import com.galtemex.analyticsmodule.AnalyticService
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.StaticMethods
import com.fennodor.views.MainButton
import com.soldaria.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class ReportProblemFragment : Hilt_ReportProblemFragment() {

    private lateinit var reportType: ReportType

    @Inject
    lateinit var analyticService: AnalyticService

    internal lateinit var bookTitle: TextView
    internal lateinit var desc: EditText
    private lateinit var submitButton: MainButton
    private lateinit var bookId: String
    private lateinit var bookName: String

    companion object {
        fun newInstance(bookId: String, bookName: String, reportType: ReportType) = ReportProblemFragment().also {
            val bd = Bundle()
            bd.putString("book_id", bookId)
            bd.putString("book_name", bookName)
            // The enum is stored by its name so onCreate can rebuild it with valueOf; a name that
            // matches no constant would make valueOf throw IllegalArgumentException.
            bd.putString("reportType", reportType.name)
            it.arguments = bd
        }

        enum class ReportType {
            READER, OVERVIEW
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each !! throws if its key is missing from the arguments; newInstance always sets all
        // three.
        bookId = requireArguments().getString("book_id")!!
        bookName = requireArguments().getString("book_name")!!
        reportType = ReportType.valueOf(requireArguments().getString("reportType")!!)
    }

    override fun getFragmentLayout(): Int = R.layout.fragment_report_problem

    override fun getScreenNameForAnalytics(): String = "ReportFragment"

    override fun configViewModel() {}

    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        val tv = view.findViewById<TextView>(R.id.titleOfFragment)
        tv.text = getString(R.string.reportAProblem)
        (tv as TextView).typeface = FontHelper.getMainBoldFont(context)

        val reportText = view.findViewById<TextView>(R.id.reportDescription)
        reportText.typeface = FontHelper.getMainBoldFont(context)


        submitButton = view.findViewById<MainButton>(R.id.sendRequest)
        desc = view.findViewById<EditText>(R.id.desc)
        desc.typeface = FontHelper.mainFont(context)

        bookTitle = view.findViewById<TextView>(R.id.bookTitle)
        val backToolbar = view.findViewById<View>(R.id.backToolbar)
        backToolbar.setOnClickListener {
            (activity as MainActivity).onBackPressed()
        }
        submitButton.typeface = FontHelper.getMainBoldFont(context)
        bookTitle.typeface = FontHelper.mainFont(context)
        // The string resource is used as a format pattern filled with bookName.
        bookTitle.text = String.format(getString(R.string.nameOfContent), bookName)

        submitButton.setSafeClickListener {
            // isNotEmpty checks length only, so text made only of spaces still counts as filled
            // and is submitted.
            if (desc.text.isNotEmpty()) {
                submitReport(desc.text.toString())
            } else {
                showWarningToast(R.string.pleaseFillTheForm)
            }
        }
        analyticService.sendProblemReportViewEvent()
    }

    fun submitReport(description: String) {
        // With no network the method returns before any event is sent, so the form stays open with
        // the typed text kept.
        if (!StaticMethods.isNetworkAvailable(activity, true)) {
            return
        }
        when (reportType) {
            ReportType.READER -> analyticService.submitProblemReportReader(bookId, bookName, description)
            ReportType.OVERVIEW -> analyticService.submitProblemReportOverview(bookId, bookName, description)
        }
        // The success toast is shown right after the analytics call, without waiting for any
        // result from it.
        showSuccessToast(R.string.reportSubmitted)
        val imm = (requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
        // Any view attached to the window can supply the token; bookTitle is used only for that.
        imm.hideSoftInputFromWindow(bookTitle.windowToken, 0)
        // activity may be null here, and then nothing is closed.
        activity?.onBackPressed()
    }
}
