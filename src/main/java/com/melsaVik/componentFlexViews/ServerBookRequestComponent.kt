/*
 * Shows a header above the shared same-book-format layout and makes the whole component clickable.
 * A click passes the first generic item's action model, or a default one when it is missing, to
 * CallToActionHandler.
 */
package com.melsaVik.componentFlexViews

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentBaseView
import com.melsaVik.models.ComponentModel
import com.melsaVik.models.GenericDataModel
import com.fennodor.models.ActionHandleModel
import com.soldaria.R
import com.model.CallToActionHandler

class ServerBookRequestComponent(context: Context, var data: ComponentModel) :
    ComponentBaseView(context) {
    override fun initView() {
        // Resource id 0 removes any background the base view had set.
        setBackgroundResource(0)
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.component_same_book_format, null, false)
        // We assume the model has one data model at index 0
        val dataModel = data.dataModel.genericList[0] as GenericDataModel

        // The listener is set on the component itself, so taps on the header also trigger the
        // action.
        setOnClickListener {
            handleItemClick(dataModel, this, it)
        }
        val componentHeader = data.componentHeader
        addView(HeaderOfComponent(context, componentHeader))
        addView(rootView)
    }

    companion object {
        private fun handleItemClick(
            dataModel: GenericDataModel,
            crr: ServerBookRequestComponent,
            view: View?
        ) {
            val actionModel = dataModel.actionHandleModel ?: ActionHandleModel()
            val model = CallToActionHandler(actionModel)
            model.doClick(crr.context)
        }
    }
}
