/*
 * Shows a rating bar and a comment button for one resource, reading the user's current rating and
 * the resource id and type from the component's JSON data. Both controls share one action built
 * from that id and type. A logged-in user's rating change is sent through CommentAndReplyHelper,
 * and the reply is reported with a toast and analytics events. The comment button opens a comment
 * dialog seeded with the bar's current rating. Guests are sent to the login screen instead.
 */
package com.melsaVik.componentFlexViews.bookOverViewComponents

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.fragment.app.FragmentActivity
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentBaseView
import com.melsaVik.models.ComponentModel
import com.fennodor.AnalyticEventName
import com.fennodor.CoreAnalyticsHandler
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.MetrixAndAdtraceEventName
import com.fennodor.helpers.StaticMethods
import com.fennodor.helpers.UserInfoManager
import com.fennodor.helpers.getBase
import com.fennodor.superToast.SToastType
import com.fennodor.superToast.ToastBuilder
import com.fennodor.views.MainButton
import com.quarevex.ProductOverviewFragment
import com.quarevex.QuickCommentFragment
import com.soldaria.R
import com.dorririx.ActionInputCreator
import com.dorririx.CommentAndReplyHelper
import fennodor.com.apicoremodule.api.SuperInterfaceListener
import org.json.JSONException
import org.json.JSONObject

@SuppressLint("ViewConstructor")
class RateComponent(context: Context, var data: ComponentModel) : ComponentBaseView(context) {
    /**
     * The rating loaded from data; the bar is reset to this value when a guest tries to rate.
     */
    var rate = 0
    private var commentHelper: CommentAndReplyHelper? = null

    @SuppressLint("InflateParams")
    override fun initView() {
        setBackgroundColor(Color.TRANSPARENT)
        // Inflated without a parent, then attached as this view's child at the end of initView.
        val view = LayoutInflater.from(context).inflate(R.layout.bov_rate_row_component, null, false)
        val button = view.findViewById<MainButton>(R.id.setCommentBtn)
        val bar = view.findViewById<AppCompatRatingBar>(R.id.rateBar)
        val tv = view.findViewById<TextView>(R.id.ratedLbl)
        tv.typeface = FontHelper.getMainBoldFont(context)

        // data.data must be non-null and hold userRate, resourceId and resourceType, otherwise the
        // !! or the JSON getters throw and initView fails.
        rate = data.data!!.getInt("userRate")
        bar.rating = rate.toFloat()

        val resourceId = data.data!!.getString("resourceId")
        val resourceType = data.data!!.getString("resourceType")
        // Keys and values are paired by position, so resourceId maps to "resourceId" and
        // resourceType to "type".
        val action = ActionInputCreator.getAction(arrayListOf("resourceId", "type"), arrayListOf<Any>(resourceId, resourceType))
        commentHelper = CommentAndReplyHelper(context.applicationContext, action)
        // A guest's rating is reverted to the stored one and the login screen is shown instead
        bar.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { _, rating, fromUser ->
            if (fromUser) if (!UserInfoManager.userIsLogin(context)) {
                ProductOverviewFragment.showLogin(context)
                // Setting the rating from code fires this listener again with fromUser false, so
                // no request is sent and the listener does not loop.
                bar.rating = rate.toFloat()
            } else {
                // Each change the user makes sends its own request straight away.
                setBookRating(rating)
            }
            Unit
        }
        button.setSafeClickListener {
            if (!UserInfoManager.userIsLogin(context))
                ProductOverviewFragment.showLogin(context)
            else {
                if (StaticMethods.isNetworkAvailable(context, true)) {
                    // The dialog receives the same action and whatever rating the bar shows at the
                    // moment of the click.
                    val dialog = QuickCommentFragment.newInstance(action, null, false, bar.rating)
                    // The base of the context must be a FragmentActivity, otherwise this cast
                    // throws.
                    val activity = getBase(context) as FragmentActivity
                    dialog.show(activity.supportFragmentManager, "commentDialog")
                }
            }
        }
        addView(view)
    }

    private fun setBookRating(rate: Float) {
        // commentHelper is null only before initView has run, and then nothing is sent.
        if (commentHelper != null)
            commentHelper!!.setRate(rate, object : SuperInterfaceListener {
                override fun onError() {
                    showErrorToast(R.string.failSetRate)
                }

                override fun onSuccessJSONObject(response: JSONObject?) {
                    try {
                        // Reads output.result; if either key is missing, a JSONException is thrown
                        // and caught below, and no toast is shown.
                        val obj = response?.getJSONObject("output")?.getBoolean("result")
                        if (obj == false && context != null)
                            showErrorToast(R.string.failSetRate)
                        else {
                            showSuccessToast(R.string.successSetRate)
                            CoreAnalyticsHandler.sendEventToAnalytics(context, AnalyticEventName.SetRatingFromComponent.name)
                            CoreAnalyticsHandler.sendEvent(MetrixAndAdtraceEventName.RATE)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }

    fun showErrorToast(messageRes: Int) {
        val build = ToastBuilder(context).apply { setMessage(messageRes) }
                .build()
        // The built toast is asserted non-null before it is shown.
        build!!.show(SToastType.ERROR)
    }

    fun showSuccessToast(messageRes: Int) {
        val build = ToastBuilder(context).apply { setMessage(messageRes) }
                .build()
        build!!.show(SToastType.SUCCESS)
    }

}
