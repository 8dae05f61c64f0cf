/*
 * Shows a reading list screen: a header with a cover banner, a title and an item count, and below
 * it a flex component list. When the view is created, the fragment posts the action's input to the
 * action's method through APIClient. A successful response fills the header and only then starts
 * the flex list. A failed request offers a retry dialog. The receiverRegistered flag is true
 * between onResume and onPause and is mirrored into the flex wrapper; API callbacks return early
 * while it is false. An app-bar listener swaps the back icon and the small title as the header
 * collapses.
 */
package com.quarevex

import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.welnonex.MainActivity
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentPagesTemplateMapper
import com.melsaVik.componentFlexViews.componentFlexCore.FlexComponentWrapperView
import com.enums.FlexLoadingMode
import com.facebook.drawee.view.SimpleDraweeView
import com.fennodor.AnalyticEventName
import com.fennodor.helpers.AttributeHelper
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.FrescoLoader
import com.fennodor.helpers.PersianClass
import com.fennodor.helpers.StaticMethods
import com.fennodor.models.ActionHandleModel
import com.fennodor.superClasses.BaseFragment
import com.fennodor.superClasses.SuperMessageView
import com.soldaria.R
import com.google.android.material.appbar.AppBarLayout
import com.dorririx.AppBarStateChangeListener
import com.dorririx.ConfigClass

import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.LogCenter
import fennodor.com.apicoremodule.api.SuperInterfaceListener

import org.json.JSONException
import org.json.JSONObject

class ReadingListFragment : BaseFragment() {
    /**
     * When true, onCreateViewBase drops the dialog title bar and onResume sizes the dialog window;
     * newInstance(action) sets it to false.
     */
    internal var showWithDialog: Boolean = false
    private var headBanner: SimpleDraweeView? = null
    private lateinit var backToolbar: ImageView
    private lateinit var readingListTitle: TextView
    private var titleOfFragment: TextView? = null
    private lateinit var bookCount: TextView
    private lateinit var topView: View
    private var flexWrapper: FlexComponentWrapperView? = null


    /**
     * Supplies both the API method name and the input used by the header request and the flex
     * list; a null action gives an empty method string and a null input.
     */
    private var action: ActionHandleModel? = null

    /**
     * Set only through manageReceiver; a response that arrives while the fragment is paused is
     * dropped rather than written into the views.
     */
    private var receiverRegistered: Boolean = false

    /**
     * Runs only from a successful header response, so the list never loads when the header request
     * fails or the JSON is malformed.
     */
    private fun setupFlexComponent() {
        flexWrapper?.dataSetup(ComponentPagesTemplateMapper.READING_LIST_KEY_PAGE, action?.input, null, null, FlexLoadingMode.Bottom)
    }


    companion object {

        /**
         * Leaves action null, so the request uses an empty method name and no inputs.
         */
        fun newInstance(): ReadingListFragment {
            return ReadingListFragment()
        }

        fun newInstance(action: ActionHandleModel?): ReadingListFragment {
            val readingListFragment = ReadingListFragment()
            readingListFragment.showWithDialog = false
            readingListFragment.action = action

            return readingListFragment
        }
    }

    override fun getFragmentLayout() = R.layout.fragment_reading_list

    override fun configViewModel() {}
    override fun getScreenNameForAnalytics(): String {
        return AnalyticEventName.ReadingListOpen.name
    }

    private fun getTopData() {
        // With no network the method returns before any request, so topView keeps its layout
        // visibility and the flex list is never set up.
        if (!StaticMethods.isNetworkAvailable(activity, true)) return
        try {
            val entity = APIEntity()
            entity.addInputs(action?.input)
            val apiClient = APIClient(
                activity,
                action?.method ?: "",
                true
            )
            apiClient.superInterfaceListener = object : SuperInterfaceListener {
                override fun onSuccessJSONObject(result: JSONObject) {
                    // Guards against updating views after onPause.
                    if (!receiverRegistered) return

                    try {
                        val output = result.getJSONObject("output")
                        val cover = output.getString("cover")
                        titleOfFragment?.text = output.getString("title")
                        readingListTitle.text = output.getString("title")
                        // The count string is converted to Persian digits and given a fixed
                        // suffix.
                        bookCount.text = PersianClass.farsiNumbers(output.getString("itemCount")) + " مورد "

                        topView.visibility = View.VISIBLE

                        // The banner is requested at the full screen width and at the height of
                        // the profile-banner dimension.
                        FrescoLoader.load(
                            cover, headBanner!!,
                            StaticMethods.getScreenWidth(context),
                            resources.getDimension(R.dimen.heightOfGeneralProfileBanner).toInt()
                        )

                        setupFlexComponent()

                    } catch (e: JSONException) {
                        e.printStackTrace()
                        LogCenter.sendFailedDataToServer(
                            activity, entity.entitiesString, result,
                            action?.method ?: "", e.message
                        )
                    }
                }

                // On failure a message dialog is shown; its retry posts the same entity again with
                // the second flag set to true.
                override fun onError() {
                    if (!receiverRegistered) return
                    val failDialog = SuperMessageView(
                        activity!!,
                        R.string.generalFailMessage, true, null
                    )
                    failDialog.showDialog()
                    failDialog.actionCallback = object : SuperMessageView.ActionCallback {
                        override fun onRetryClick() {
                            apiClient.postData(entity, true, false)
                        }
                    }
                }
            }
            apiClient.postData(entity, false, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViews(view: View) {
        topView = view.findViewById(R.id.topView)
        // Height is screen width divided by the cover ratio, for example 1080 px with a ratio of
        // 1.5 gives 720 px.
        topView.layoutParams.height =
            (StaticMethods.getScreenWidth(context) / ConfigClass.VIDEO_COVER_HEIGHT_RATIO).toInt()
        backToolbar = view.findViewById(R.id.backToolbar)
        headBanner = view.findViewById(R.id.headBanner)
        readingListTitle = view.findViewById(R.id.readingListTitle)
        bookCount = view.findViewById(R.id.bookCount)
        titleOfFragment = view.findViewById(R.id.titleOfFragment)
        titleOfFragment?.isSelected = true
        flexWrapper = view.findViewById(R.id.flexWrapperView)

        // The back button delegates to the host activity's back handling, which requires that host
        // to be a MainActivity.
        backToolbar.setOnClickListener {
            (activity as MainActivity).onBackPressed()
        }

        readingListTitle.typeface = FontHelper.getMainBoldFont(context)
        bookCount.typeface = FontHelper.mainFont(context)

        val appBar = view.findViewById<AppBarLayout>(R.id.appBar)

        appBar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(
                appBarLayout: AppBarLayout?,
                state: State?,
                verticalOffset: Int
            ) {
                // Collapsed shows the title and a plain back icon tinted with the theme's primary
                // text colour; any other state hides the title, uses the filled icon and clears
                // the tint with 0.
                when (state) {
                    State.COLLAPSED -> {
                        titleOfFragment?.visibility = View.VISIBLE
                        backToolbar.setImageDrawable(
                            ContextCompat.getDrawable(
                                context!!, R.drawable.ic_back_toolbar
                            )
                        )
                        backToolbar.setColorFilter(
                            ContextCompat.getColor(
                                context!!,
                                AttributeHelper.get(activity!!, android.R.attr.textColorPrimary)
                            )
                        )
                    }
                    else -> {
                        titleOfFragment?.visibility = View.GONE
                        backToolbar.setImageDrawable(
                            ContextCompat.getDrawable(
                                context!!, R.drawable.ic_back_toolbar_fill
                            )
                        )
                        backToolbar.setColorFilter(0)
                    }
                }
            }
        })
    }

    /**
     * Keeps the fragment flag and the flex wrapper's parentIsActive in step, so both stop reacting
     * together on pause.
     */
    private fun manageReceiver(register: Boolean) {
        receiverRegistered = register
        flexWrapper?.parentIsActive = receiverRegistered
    }

    override fun onCreateViewBase(rootView: View, inflater: LayoutInflater) {
        initViews(rootView)
        // Must follow initViews because the response callbacks write into views that initViews
        // assigns.
        getTopData()
        if (this.showWithDialog) {
            dialog?.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onPause() {
        super.onPause()
        manageReceiver(false)
    }

    override fun onResume() {
        super.onResume()
        manageReceiver(true)
        if (this.showWithDialog) {
            // For example, a 1080 × 2340 screen gives a 972 × 1521 dialog window.
            val width = (resources.displayMetrics.widthPixels * 0.9).toInt()
            val height = (resources.displayMetrics.heightPixels * 0.65).toInt()
            dialog?.window!!.setLayout(width, height)
        }
    }
}
