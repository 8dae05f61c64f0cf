/*
 * Shows a profile page whose header (cover banner, logo and title) comes from one network request
 * and whose scrolling content comes from a flex component wrapper. onCreateViewBase calls
 * initViews and then fetchTopData. When that request succeeds, the header is bound, the wrapper
 * gets the same action input, and an analytics event is sent. The isActive flag follows
 * onResume/onPause and is copied to the wrapper, so late callbacks are ignored. The action should
 * be supplied through newInstance(action) before the view is created, because both requests read
 * its method and input.
 */
package com.quarevex

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.welnonex.MainActivity
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentPagesTemplateMapper
import com.melsaVik.componentFlexViews.componentFlexCore.FlexComponentWrapperView
import com.enums.FlexLoadingMode
import com.facebook.drawee.view.SimpleDraweeView
import com.galtemex.analyticsmodule.AnalyticService
import com.fennodor.AnalyticEventName
import com.fennodor.helpers.AttributeHelper
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.FrescoLoader
import com.fennodor.helpers.StaticMethods
import com.fennodor.models.ActionHandleModel
import com.fennodor.superClasses.SuperMessageView
import com.soldaria.R
import com.google.android.material.appbar.AppBarLayout
import com.dorririx.AppBarStateChangeListener
import dagger.hilt.android.AndroidEntryPoint
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.LogCenter
import fennodor.com.apicoremodule.api.SuperInterfaceListener
import javax.inject.Inject
import org.json.JSONException
import org.json.JSONObject

@AndroidEntryPoint
class GeneralProfileFragment : Hilt_GeneralProfileFragment() {

    @Inject
    lateinit var analyticService: AnalyticService
    /**
     * Holds the page content; initViews adds the inflated header view to it, and
     * setupFlexComponent later gives it its data.
     */
    var flexWrapperView: FlexComponentWrapperView? = null
    private var headBanner: SimpleDraweeView? = null
    private var headLogo: SimpleDraweeView? = null
    /**
     * True only between onResume and onPause; both network callbacks return at once while it is
     * false, so nothing is bound and no dialog is shown after a pause.
     */
    private var isActive = false
    private var titleOfFragment: TextView? = null
    private var contentTitle: TextView? = null
    private lateinit var backToolbar: ImageView
    /**
     * Starts as an empty model; newInstance(action) overwrites it, possibly with null, in which
     * case the inputs and method passed on become null.
     */
    private var action: ActionHandleModel? = ActionHandleModel()

    override fun getScreenNameForAnalytics(): String =
        AnalyticEventName.GeneralProfileOpen.name

    override fun configViewModel() {

    }

    override fun getFragmentLayout(): Int =
        R.layout.fragment_general_profile

    /**
     * Runs only from the success callback, so content loading starts after the header data has
     * been bound.
     */
    fun setupFlexComponent() {

        flexWrapperView?.dataSetup(
                ComponentPagesTemplateMapper.GENERAL_PROFILE_KEY_PAGE,
                this.action?.input, null,null, FlexLoadingMode.Bottom
        )
    }

    fun fetchTopData() {
        // With no network the method returns before building a request, leaving the header unbound
        // and the wrapper without data.
        if (!StaticMethods.isNetworkAvailable(activity,true)) return
        try {
            val entity = APIEntity()
            entity.addInputs(this.action?.input)
            val client = APIClient(activity, this.action?.method, true)
            client.setSuperInterfaceListener(object : SuperInterfaceListener {
                override fun onSuccessJSONObject(response: JSONObject) {
                    // The response may arrive after the fragment is paused, so the isActive check
                    // prevents touching views in that state.
                    if (!this@GeneralProfileFragment.isActive) return
                    try {
                        // Any missing key ("output", "cover", "logo" or "title") throws
                        // JSONException into the catch below, which skips both the wrapper setup
                        // and the event.
                        val output = response.getJSONObject("output")
                        bindProfileData(output)
                        setupFlexComponent()
                        sendViewEvent( this@GeneralProfileFragment.action!!.type,output.getString("title")?:"",this@GeneralProfileFragment.action!!.method)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        // Sends the request inputs, the raw response and the exception message
                        // along with the method name.
                        LogCenter.sendFailedDataToServer(activity, entity.entitiesString, response, this@GeneralProfileFragment.action?.method, e.message)
                    }
                }

                override fun onError() {
                    if (!this@GeneralProfileFragment.isActive) return
                    // The retry posts the same entity through the same client, so its response
                    // returns to this same listener.
                    val message: SuperMessageView = SuperMessageView(activity!!, R.string.error_while_fetching_channel, true,null)
                    message.showDialog()
                    message.actionCallback = object : SuperMessageView.ActionCallback {
                        override fun onRetryClick() {
                            client.postData(entity, true, false)
                        }
                    }
                }
            })
            client.postData(entity, false, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun initViews(view: View) {
        val topView = view.findViewById<View>(R.id.topView)
        val params = topView.layoutParams
        // The banner height follows the screen width: a width of 1080 px gives 1080 / 1.875 = 576
        // px.
        val ratio = 1.875
        val width = StaticMethods.getScreenWidth(context).toDouble()

        params.height = (width / ratio).toInt()

        headBanner = view.findViewById(R.id.headBanner)
        backToolbar = view.findViewById(R.id.backToolbar)
        flexWrapperView = view.findViewById(R.id.flexWrapperView)

        // The logo and content title sit in a separately inflated header that becomes part of the
        // wrapper's scrolling content, while titleOfFragment lives in the toolbar.
        val flexHeaderView = LayoutInflater.from(context).inflate(R.layout.layout_of_general_profile_content, null)
        view.findViewById<View>(R.id.backToolbar).setOnClickListener { (activity as MainActivity).onBackPressed() }
        headLogo = flexHeaderView.findViewById(R.id.headLogo)
        contentTitle = flexHeaderView.findViewById(R.id.title)
        titleOfFragment = view.findViewById(R.id.titleOfFragment)
        contentTitle?.setTypeface(FontHelper.getMainBoldFont(context));
        titleOfFragment?.setSelected(true);
        flexWrapperView?.addViewHeader(flexHeaderView)


        view.findViewById<AppBarLayout>(R.id.appBar)
                .addOnOffsetChangedListener(object : AppBarStateChangeListener() {

                    override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?, position: Int) {
                        // When collapsed, the toolbar title appears and the plain back icon is
                        // tinted with the theme's textColorPrimary. Every other state hides the
                        // title, switches to the filled icon and sets the color filter with color
                        // 0.
                        if (state === State.COLLAPSED) {
                            titleOfFragment?.setVisibility(View.VISIBLE)
                            backToolbar.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_back_toolbar))
                            backToolbar.setColorFilter(ContextCompat.getColor(context!!, AttributeHelper.get(activity!!, android.R.attr.textColorPrimary)))

                        } else {
                            titleOfFragment?.setVisibility(View.GONE)
                            backToolbar.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_back_toolbar_fill))
                            backToolbar.setColorFilter(0)
                        }
                    }

                })
    }
    /**
     * Only the two type strings below send an event; any other type sends nothing.
     */
    fun sendViewEvent( type: String ,title: String,method :String){
        if( type.equals("author_page"))
        {
            analyticService.sendAuthorViewEvent( title,method);
        }
        else  if( type.equals("publisher_page"))
        {
            analyticService.sendPublisherViewEvent( title,method);
        }
    }

    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        initViews(view)
        fetchTopData()
    }

    override fun onPause() {
        super.onPause()
        this.manageReceiver(false)
    }

    override fun onResume() {
        super.onResume()
        this.manageReceiver(true)
    }

    /**
     * Called with true from onResume and with false from onPause, so the flag and the wrapper's
     * parentIsActive always change together.
     */
    fun manageReceiver(register: Boolean) {
        isActive = register
        this.flexWrapperView?.parentIsActive = register
    }

    private fun bindProfileData(output: JSONObject) {
        val cover = output.getString("cover")
        val logo = output.getString("logo")

        // The cover is loaded at full screen width by a dimension-resource height, and the logo as
        // a square of one dimension resource. Keys are read in order, so a missing logo or title
        // can leave the cover already loading.
        FrescoLoader.load(cover, headBanner!!, StaticMethods.getScreenWidth(context), resources.getDimension(R.dimen.heightOfGeneralProfileBanner).toInt())
        contentTitle?.text= output.getString("title")
        titleOfFragment?.text= output.getString("title")
        FrescoLoader.load(logo, headLogo!!, resources.getDimension(R.dimen.generalProfileLogoSize).toInt(), resources.getDimension(R.dimen.generalProfileLogoSize).toInt())
    }


    companion object {


        fun newInstance(): GeneralProfileFragment {
            return GeneralProfileFragment()
        }

        /**
         * Stores the action on the new instance before it is shown, so fetchTopData can read it
         * when the view is created.
         */
        fun newInstance(action: ActionHandleModel?): GeneralProfileFragment {
            val fragment = GeneralProfileFragment()
            fragment.action = action
            return fragment
        }

    }

}
