/*
 * Builds a full-width image banner from the first entry of the component's generic list and opens
 * that entry's action when tapped. initView sizes the banner from the screen width and the entry's
 * ratio, then loads the image through FrescoLoader at that size. It wires the click to
 * handleBannerClick and adds the inflated view to this component. handleBannerClick runs the
 * call-to-action and then sends the banner-click analytics event.
 */
package com.melsaVik.componentFlexViews

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater

import com.melsaVik.componentFlexViews.componentFlexCore.ComponentBaseView
import com.melsaVik.models.ComponentModel
import com.melsaVik.models.GenericDataModel
import com.facebook.drawee.view.SimpleDraweeView
import com.fennodor.CoreAnalyticsHandler
import com.fennodor.helpers.FrescoLoader
import com.fennodor.helpers.MetrixAndAdtraceEventName
import com.fennodor.helpers.StaticMethods
import com.fennodor.models.ActionHandleModel
import com.soldaria.R
import com.model.CallToActionHandler

@SuppressLint("ViewConstructor")
class BannerSimpleComponent(context: Context, private val data: ComponentModel) : ComponentBaseView(context) {
    override fun initView() {
        // Clears any background and padding so the banner can span the component edge to edge.
        setBackgroundResource(0)
        setPadding(0, 0, 0, 0)
        val view = LayoutInflater.from(context).inflate(R.layout.banner_in_vitrin, null, false)
        val banner = view.findViewById<SimpleDraweeView>(R.id.banner)
        // Only the first list entry is used; an empty list throws here.
        val topModel = data.dataModel.genericList[0]
        val size = StaticMethods.getScreenWidth(context)

        val width = topModel.ratio

        // Banner height follows the image ratio at full screen width
        val newWidth = size.toDouble() * width!!
        // For example, a screen width of 1080 and a ratio of 0.5 give a height of 540 px, with the
        // fraction truncated; a null ratio throws at the multiplication above.
        banner.layoutParams.height = newWidth.toInt()
        banner.requestLayout()
        FrescoLoader.load(topModel.image, banner, size, newWidth.toInt())
        banner.setOnClickListener {
            handleBannerClick(topModel)
        }
        addView(view)
    }

    private fun handleBannerClick(superModel: GenericDataModel) {
        // A null actionHandleModel falls back to a default ActionHandleModel, so the click still
        // goes through CallToActionHandler.
        val callToActionHandler = CallToActionHandler(superModel.actionHandleModel
            ?: ActionHandleModel())
        callToActionHandler.doClick(context)
        CoreAnalyticsHandler.sendEvent(MetrixAndAdtraceEventName.CLICK_ON_BANNER)
    }
}
