/*
 * Draws a component header with an icon, title, subtitle and a "more" label, all taken from a
 * ComponentHeaderModel. Each part is hidden when its string is empty, and the whole container is
 * hidden when all four are empty. A tap anywhere on this frame runs header.action and logs the
 * MoreComponent analytics event. The list components below add this header before their list.
 */
package com.melsaVik.componentFlexViews

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.melsaVik.models.ComponentHeaderModel
import com.facebook.drawee.view.SimpleDraweeView
import com.fennodor.AnalyticEventName
import com.fennodor.CoreAnalyticsHandler
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.FrescoLoader
import com.soldaria.R
import com.model.CallToActionHandler

class HeaderOfComponent(context: Context, var header: ComponentHeaderModel) : FrameLayout(context) {
    init {
        // This view is the inflation parent, so the root's layout params are resolved against it,
        // but the root is not attached until the end of bindViews.
        val view = LayoutInflater.from(context).inflate(R.layout.component_header, this, false)
        bindViews(view)
    }

    private fun bindViews(view: View) {
        val icon = view.findViewById<SimpleDraweeView>(R.id.icon)
        val title = view.findViewById<TextView>(R.id.title)
        val subTitle = view.findViewById<TextView>(R.id.subTitle)
        val moreTitle = view.findViewById<TextView>(R.id.moreTitle)
        val moreClickable = view.findViewById<RelativeLayout>(R.id.moreClickable)
        val container = view.findViewById<LinearLayout>(R.id.container)
        title.typeface = FontHelper.getMainBoldFont(context)
        subTitle.typeface = FontHelper.mainFont(context)
        moreTitle.typeface = FontHelper.getMainBoldFont(context)
        title.text = header.title
        subTitle.text = header.subTitle
        moreTitle.text = header.actionTitle

        // The !! checks throw on a null icon, title, actionTitle or subTitle; only empty strings
        // lead to hiding.
        if (header.icon!!.isEmpty()) {
            icon.visibility = View.GONE
        } else {
            icon.visibility = View.VISIBLE

            // The icon is requested at a square size, with both sides taken from the
            // headerComponentImgSize dimension.
            FrescoLoader.load(header.icon, icon,
                    resources.getDimension(R.dimen.headerComponentImgSize).toInt(),
                    resources.getDimension(R.dimen.headerComponentImgSize).toInt()
            )
        }
        if (header.title!!.isEmpty()) {
            title.visibility = View.GONE
        }
        // An empty actionTitle hides the whole moreClickable area. The listener sits on the frame,
        // though, so a tap still runs the action.
        if (header.actionTitle!!.isEmpty()) {
            moreClickable.visibility = View.GONE
        }
        if (header.subTitle!!.isEmpty()) {
            subTitle.visibility = View.GONE
        }
        // header.action is dereferenced with !! only at tap time, so a null action throws when the
        // header is clicked.
        setOnClickListener {
            val onBtnClick = CallToActionHandler(header.action!!)
            onBtnClick.doClick(context)
            CoreAnalyticsHandler.sendEventToAnalytics(context,AnalyticEventName.MoreComponent.name)
        }
        // Example: if icon, title, subTitle and actionTitle are all "", the container collapses;
        // if any one is non-empty, it stays.
        if (header.icon!!.isEmpty() && header.title!!.isEmpty() && header.subTitle!!.isEmpty() && header.actionTitle!!.isEmpty())
            container.visibility = View.GONE
        addView(view)
    }
}
