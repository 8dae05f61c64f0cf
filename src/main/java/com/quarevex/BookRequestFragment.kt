/*
 * A form screen where the user asks for a book by title, content kind and description, then
 * submits it to a server method. onCreateViewBase binds the views, checks the text option by
 * default and wires the send button to sendBookRequest. sendBookRequest posts the fields through
 * an APIClient and, on a true "output.result", shows a toast, logs analytics, hides the keyboard
 * and goes back. The resumed flag, set in onResume and cleared in onPause, decides whether toasts
 * and analytics run; onPause also cancels any request in flight. newInstance stores the action
 * model as JSON in the arguments, and actionModel parses it lazily.
 */
package com.quarevex

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.google.gson.Gson
import com.welnonex.MainActivity
import com.galtemex.analyticsmodule.AnalyticService
import com.fennodor.AnalyticEventName
import com.fennodor.CoreAnalyticsHandler
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.StaticMethods
import com.fennodor.models.ActionHandleModel
import com.fennodor.views.MainButton
import com.soldaria.R
import dagger.hilt.android.AndroidEntryPoint
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.LogCenter
import fennodor.com.apicoremodule.api.SuperInterfaceListener
import javax.inject.Inject
import org.json.JSONException
import org.json.JSONObject

@AndroidEntryPoint
class BookRequestFragment : Hilt_BookRequestFragment() {

    @Inject
    lateinit var analyticService: AnalyticService

    enum class TypeOfContent {
        VIDEO, AUDIO, TEXTUAL
    }

    internal lateinit var layoutOfBookRequest: LinearLayout
    internal lateinit var desc: EditText
    internal lateinit var bookTitle: EditText

    internal lateinit var notFoundDetail: TextView
    private var resumed: Boolean = false
    /**
     * Starts as TEXTUAL to match the text button that onCreateViewBase checks by default.
     */
    private var contentType: String = TypeOfContent.TEXTUAL.name
    internal lateinit var sendRequestForBook: MainButton
    /**
     * Parsed once, on first access, from the JSON that newInstance puts under "action"; its method
     * is the endpoint used for posting and for failure logging.
     */
    private val actionModel: ActionHandleModel? by lazy { Gson().fromJson(arguments?.getString("action"), ActionHandleModel::class.java) }
    /**
     * Kept in a field so onPause can cancel the request; each send replaces it with a new client.
     */
    internal var apiClient: APIClient? = null

    /**
     * Reads the checked id from the group itself and ignores buttonId; any other id, such as -1
     * when nothing is checked, sets contentType to an empty string, which is then sent as is.
     */
    fun onContentTypeChecked(view: RadioGroup, radioGroup: RadioGroup, buttonId: Int) {
        contentType = when (view.checkedRadioButtonId) {
            R.id.textType -> {
                TypeOfContent.TEXTUAL.name
            }
            R.id.audioType -> {
                TypeOfContent.AUDIO.name
            }
            R.id.videoType -> {
                TypeOfContent.VIDEO.name
            }
            else -> {
                ""
            }
        }
    }

    fun onBackClicked(view: View) {
        (activity as MainActivity).onBackPressed()
    }

    fun sendBookRequest() {
        // With no network, nothing is built or sent.
        if (!StaticMethods.isNetworkAvailable(activity, true))
            return

        try {
            val entity = APIEntity()
            // The title and description are read from the fields at send time, so later edits
            // don't change a request already posted.
            entity.addParam("book_name", bookTitle.text.toString())
                    .addParam("content_type", contentType)
                    .addParam("description", desc.text.toString())

            apiClient = APIClient(activity, actionModel?.method, true)
            apiClient!!.setSuperInterfaceListener(object : SuperInterfaceListener {
                override fun onError() {
                    showFailToast(R.string.book_request_error)
                }

                override fun onSuccessJSONObject(jsonObject: JSONObject) {
                    try {
                        val output = jsonObject.getJSONObject("output")
                        val result = output.getBoolean("result")
                        // A false result does nothing: no toast, and the screen stays open.
                        if (result) {
                            // A response that arrives while the fragment is paused gets no toast
                            // or analytics, but the keyboard hiding and back navigation below
                            // still run.
                            if (resumed) {
                                showSuccessToast(R.string.bookReqestWasSuccess)
                                CoreAnalyticsHandler.sendEventToAnalytics(activity, AnalyticEventName.SendBookRequest.name)

                                analyticService.sendRequestContentSubmittedEvent(
                                        bookTitle.text.toString(),
                                        contentType,
                                        desc.text.toString()
                                )
                            }

                            // The keyboard is hidden with the title field's window token before
                            // leaving, so it doesn't stay open over the previous screen.
                            val inputManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            inputManager.hideSoftInputFromWindow(bookTitle.windowToken, 0)
                            activity?.onBackPressed()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        // Reached when the response has no "output" object or no boolean "result";
                        // the sent params, the response and the method go to LogCenter.
                        LogCenter.sendFailedDataToServer(activity, entity.getEntitiesString(), jsonObject, actionModel?.method, e.message)
                    }
                }
            })
            apiClient!!.postData(entity, false, false)

        } catch (e: Exception) {
            // Any exception while building or posting the request is only printed, and the user
            // sees no message.
            e.printStackTrace()
        }
    }

    override fun getScreenNameForAnalytics(): String = AnalyticEventName.BookRequestOpen.name

    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        val titleOfReadings = view.findViewById<TextView>(R.id.titleOfFragment)!!
        titleOfReadings.text = getString(R.string.bookRequestTitle)
        titleOfReadings.typeface = FontHelper.getMainBoldFont(context)

        layoutOfBookRequest = view.findViewById(R.id.layoutOfBookRequest)
        sendRequestForBook = view.findViewById(R.id.sendRequestForBook)
        desc = view.findViewById(R.id.desc)
        desc.typeface = FontHelper.mainFont(context)

        bookTitle = view.findViewById(R.id.bookTitle)

        val type = view.findViewById<RadioGroup>(R.id.type)
        // The listener is set before the text button is checked, so that default check also runs
        // onContentTypeChecked and sets TEXTUAL.
        type.setOnCheckedChangeListener { radioGroup: RadioGroup, id: Int -> onContentTypeChecked(type, radioGroup, id) }

        val text = view.findViewById<RadioButton>(R.id.textType)
        // A transparent drawable hides the radio circle, leaving only the label.
        text.setButtonDrawable(android.R.color.transparent)
        text.isChecked = true

        val audio = view.findViewById<RadioButton>(R.id.audioType)
        audio.setButtonDrawable(android.R.color.transparent)

        val video = view.findViewById<RadioButton>(R.id.videoType)
        video.setButtonDrawable(android.R.color.transparent)

        view.findViewById<View>(R.id.backToolbar).setOnClickListener {
            onBackClicked(it)
        }

        text.typeface = FontHelper.mainFont(context)
        audio.typeface = FontHelper.mainFont(context)
        video.typeface = FontHelper.mainFont(context)
        sendRequestForBook.typeface = FontHelper.getMainBoldFont(context)
        bookTitle.typeface = FontHelper.mainFont(context)

        // With an empty title, a warning shows only while resumed; no request is sent.
        sendRequestForBook.setSafeClickListener {
            if (bookTitle.length() > 0)
                sendBookRequest()
            else
                if (resumed)
                    showWarningToast(R.string.pleaseAddBookName)
        }

        analyticService.sendRequestContentViewEvent()
    }

    override fun onPause() {
        // Cancelling here stops a pending response from reaching a screen the user has left.
        apiClient?.cancelRequest()
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun configViewModel() {
    }

    override fun getFragmentLayout(): Int = R.layout.fragment_book_request

    companion object {
        fun newInstance(actionModel: ActionHandleModel?): BookRequestFragment {
            val fragment = BookRequestFragment()
            fragment.arguments = Bundle().apply { putString("action", Gson().toJson(actionModel)) }
            return fragment
        }
    }
}
