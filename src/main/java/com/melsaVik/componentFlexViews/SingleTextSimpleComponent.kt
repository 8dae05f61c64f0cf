/*
 * Shows one item from `data.dataModel.genericList[0]` as a small remotely loaded icon with a title
 * and subtitle, plus optional body text, below the component header. The whole component is
 * clickable. A tap goes to the shared `handleClick`, which builds a `CallToActionHandler` from the
 * item's action model, or from a default one when that model is null, and runs it with the
 * component's context.
 */
package com.melsaVik.componentFlexViews

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentBaseView
import com.melsaVik.models.ComponentModel
import com.melsaVik.models.GenericDataModel
import com.facebook.drawee.view.SimpleDraweeView
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.FrescoLoader
import com.fennodor.models.ActionHandleModel
import com.soldaria.R
import com.model.CallToActionHandler

@SuppressLint("ViewConstructor")
class SingleTextSimpleComponent(context: Context, var data: ComponentModel) :
    ComponentBaseView(context) {

    companion object {
        fun handleClick(model: GenericDataModel, component: SingleTextSimpleComponent, view: View?) {
            val actionHandleModel: ActionHandleModel = if (model.actionHandleModel != null)
                model.actionHandleModel!!
            else
                ActionHandleModel()
            val callToActionHandler = CallToActionHandler(actionHandleModel)
            callToActionHandler.doClick(component.context)
        }

    }


    /**
     * The layout is inflated with a null parent and attached later through `addView`, which is why
     * the lint warning about a missing parent is suppressed.
     */
    @SuppressLint("InflateParams")
    override fun initView() {
        // Background and padding are both cleared so the inflated layout fills the component edge
        // to edge.
        setBackgroundResource(0)
        setPadding(0, 0, 0, 0)
        val view = LayoutInflater.from(context).inflate(R.layout.component_single_text_simple, null, false)
        // Only the first item is used; an empty list throws `IndexOutOfBoundsException`.
        val model = data.dataModel.genericList[0]
        val text = view.findViewById<TextView>(R.id.text)
        val iconTitle = view.findViewById<TextView>(R.id.iconTitle)
        val iconSubTitle = view.findViewById<TextView>(R.id.iconSubTitle)
        val icon = view.findViewById<SimpleDraweeView>(R.id.icon)

        text.typeface =  FontHelper.mainFont(context)
        iconSubTitle.typeface =  FontHelper.mainFont(context)
        iconTitle.typeface =  FontHelper.getMainBoldFont(context)


        text.text = model.text
        iconTitle.text = model.iconTitle
        iconSubTitle.text = model.iconSubTitle

        // `getDimension` returns pixels as a float, and `toInt` truncates it, so 48.75 becomes 48.
        // The same size is used for width and height, which gives a square icon.
        FrescoLoader.load(
            model.icon,
            icon,
            context.resources.getDimension(R.dimen.singleTextSimpleLogoSize).toInt(),
            context.resources.getDimension(R.dimen.singleTextSimpleLogoSize).toInt()
        )

        // `GONE` rather than `INVISIBLE` removes the text's space entirely when there is no text,
        // whether it is null or "".
        if (model.text.isNullOrEmpty())
            text.visibility = View.GONE
        else
            text.visibility = View.VISIBLE
        // The listener is on the component itself, so a tap anywhere on it, the header included,
        // triggers the action.
        setOnClickListener {
            handleClick(model, this@SingleTextSimpleComponent, it)
        }

        addView(HeaderOfComponent(context, data.componentHeader))
        addView(view)
    }

}
