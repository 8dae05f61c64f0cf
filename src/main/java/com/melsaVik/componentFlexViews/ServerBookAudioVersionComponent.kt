/*
 * Shows a header and one full-width image taken from the first generic data item of the component
 * model. Tapping the image passes the item's action model to CallToActionHandler, which runs it
 * with this component's context. The action model falls back to a default instance when the item
 * has none.
 */
package com.melsaVik.componentFlexViews

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentBaseView
import com.melsaVik.models.ComponentModel
import com.melsaVik.models.GenericDataModel
import com.facebook.drawee.view.SimpleDraweeView
import com.fennodor.helpers.FrescoLoader
import com.fennodor.helpers.StaticMethods
import com.fennodor.models.ActionHandleModel
import com.soldaria.R
import com.model.CallToActionHandler

class ServerBookAudioVersionComponent(context: Context, var data: ComponentModel) :
    ComponentBaseView(context) {

    override fun initView() {
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.component_same_book_format, null, false)
        val imageView: SimpleDraweeView = rootView.findViewById(R.id.image)
        // Requires at least one item, with the first one a GenericDataModel; otherwise the index
        // or the cast throws.
        val dataModel = data.dataModel.genericList[0] as GenericDataModel

        // Loads at the screen width and at a height given by a dimension resource.
        FrescoLoader.load(
            dataModel.image,
            imageView,
            StaticMethods.getScreenWidth(context),
            context.resources.getDimension(R.dimen.sameBookCompImageSize).toInt()
        )

        imageView.setOnClickListener {
            handleItemClick(dataModel, this, it)
        }
        val componentHeader = data.componentHeader
        addView(HeaderOfComponent(context, componentHeader))
        addView(rootView)
    }

    companion object {
        private fun handleItemClick(
            dataModel: GenericDataModel,
            crr: ServerBookAudioVersionComponent,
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
