/*
 * Shows a header and a single button whose label, label color and background tint all come from
 * the first generic item of the component model. Both colors are parsed with Color.parseColor, so
 * the item's color strings must be in a format it accepts. Tapping the inflated layout passes the
 * item's action model, or a default one, to CallToActionHandler.
 */
package com.melsaVik.componentFlexViews

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentBaseView
import com.melsaVik.models.ComponentModel
import com.melsaVik.models.GenericDataModel
import com.fennodor.helpers.FontHelper
import com.fennodor.models.ActionHandleModel
import com.soldaria.R
import com.model.CallToActionHandler

@SuppressLint("ViewConstructor")
class SingleButtonSimpleComponent(context: Context, var data: ComponentModel) :
    ComponentBaseView(context) {

    @SuppressLint("InflateParams")
    override fun initView() {
        // Resource id 0 removes any background the base view had set.
        setBackgroundResource(0)
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.component_single_button_simple, null, false)
        val btn: RelativeLayout = rootView.findViewById(R.id.serverBtnLayout)
        val btnLbl: TextView = rootView.findViewById(R.id.serverBtnLabel)

        // We assume the model has one data model at index 0
        val dataModel = data.dataModel.genericList[0] as GenericDataModel
        btnLbl.typeface = FontHelper.getMainBoldFont(btnLbl.context)
        btnLbl.text = dataModel.title
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException on text it cannot parse.
        btnLbl.setTextColor(Color.parseColor(dataModel.textColor))
        val bgColor = dataModel.bgColor
        // SRC_ATOP paints the color only over the drawable's opaque pixels, so the button keeps
        // its shape and takes the new color; the layout must give the button a background.
        btn.background.setColorFilter(Color.parseColor(bgColor), PorterDuff.Mode.SRC_ATOP)
        // Unlike the other components here, only the inflated button layout is clickable, so taps
        // on the header do nothing.
        rootView.setOnClickListener {
            handleItemClick(dataModel, this, it)
        }
        val componentHeader = data.componentHeader
        addView(HeaderOfComponent(context, componentHeader))
        addView(rootView)
    }

    companion object {
        private fun handleItemClick(
            dataModel: GenericDataModel,
            crr: SingleButtonSimpleComponent,
            view: View?
        ) {
            // A missing action model is replaced by a default one, so the handler always receives
            // an instance.
            val actionModel = dataModel.actionHandleModel ?: ActionHandleModel()
            val model = CallToActionHandler(actionModel)
            model.doClick(crr.context)
        }
    }
}
