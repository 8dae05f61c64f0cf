/*
 * Shows one titled link taken from the first entry of `data.dataModel.genericList`, below the
 * component header. Tapping the link text goes to the shared `handleClick`, which turns the
 * entry's action model into a `CallToActionHandler` and runs it against this component's context.
 */
package com.melsaVik.componentFlexViews

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentBaseView
import com.melsaVik.models.ComponentModel
import com.melsaVik.models.GenericDataModel
import com.fennodor.helpers.FontHelper
import com.fennodor.models.ActionHandleModel
import com.soldaria.R
import com.model.CallToActionHandler

class SingleLinkComponent(context: Context, var data: ComponentModel) : ComponentBaseView(context) {

    companion object {
        fun handleClick(model: GenericDataModel, component: SingleLinkComponent, view: View?) {
            // A null action model is replaced by a default `ActionHandleModel()`, so
            // `CallToActionHandler` always receives a non-null model.
            val actionHandleModel: ActionHandleModel = if (model.actionHandleModel != null)
                model.actionHandleModel!!
            else
                ActionHandleModel()
            val callToActionHandler = CallToActionHandler(actionHandleModel)
            callToActionHandler.doClick(component.context)
        }

    }

    override fun initView() {
        // Resource id 0 clears any background set on this view.
        setBackgroundResource(0)
        var view = LayoutInflater.from(context).inflate(R.layout.component_single_link, null, false)
        val linkTitle = view.findViewById<TextView>(R.id.linkTitle)
        val linkText = view.findViewById<TextView>(R.id.linkText)

        linkTitle.typeface = FontHelper.getMainBoldFont(context)
        linkText.typeface = FontHelper.mainFont(context)

        // Only index 0 is read; an empty `genericList` throws `IndexOutOfBoundsException` here.
        val model = data.dataModel.genericList[0]
        linkTitle.text = model.title

        linkText.text = model.text
        // The listener sits only on the link text, not on the title or the whole component.
        linkText.setOnClickListener {
            handleClick(model, this@SingleLinkComponent, it)
        }

        // The header is added before the body, so it is the first child.
        addView(HeaderOfComponent(context, data.componentHeader))
        addView(view)
    }

}
