/*
 * Shows a single product card: a cover, a format badge and three text lines, all filled from the
 * first generic item of the component model. Fonts and texts are set directly in initView, but the
 * cover menu is set up in a task posted to the main looper, so it runs after initView has added
 * the views. A click anywhere on the component passes the item's action model, or a default one,
 * to CallToActionHandler with this component's context.
 */
package com.melsaVik.componentFlexViews

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentBaseView
import com.melsaVik.models.ComponentModel
import com.melsaVik.models.GenericDataModel
import com.torveNex.CoverView
import com.fennodor.helpers.FontHelper
import com.fennodor.models.ActionHandleModel
import com.soldaria.R
import com.model.CallToActionHandler
import fennodor.bookModule.helper.ContentCoverHelper

@SuppressLint("ViewConstructor")
class SimilarThisProductComponent(context: Context, var data: ComponentModel) :
    ComponentBaseView(context) {

    @SuppressLint("InflateParams")
    override fun initView() {
        // Uses a transparent background instead of any background the base view had set.
        setBackgroundColor(Color.TRANSPARENT)
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.component_similar_this_product, null, false)
        val cover: CoverView = rootView.findViewById(R.id.coverView)
        val header: TextView = rootView.findViewById(R.id.title)
        val desc: TextView = rootView.findViewById(R.id.subTitle)
        val footer: TextView = rootView.findViewById(R.id.bottomTitle)
        val formatView: ImageView = rootView.findViewById(R.id.formatView)
        header.typeface = FontHelper.mainFont(context)
        desc.typeface = FontHelper.mainFont(context)
        footer.typeface = FontHelper.mainFont(context)

        // We assume the model has one data model at index 0
        val dataModel = data.dataModel.genericList[0] as GenericDataModel

        // A null format is replaced before the lookup, and the non-null assertion throws if
        // getFormatBadge returns null.
        val resFormat = ContentCoverHelper.getFormatBadge(dataModel.format?:"")!!
        formatView.setImageResource(resFormat)
        // Posted to run after this method returns, once the component and its header have been
        // added.
        Handler(Looper.getMainLooper()).post {
            showCoverMenu(cover, dataModel)
        }
        header.text = dataModel.title
        desc.text = dataModel.subTitle
        footer.text = dataModel.footerText

        // Set on the whole component, including the header, not only on the inflated card.
        setOnClickListener {
            handleItemClick(dataModel, this, it)
        }
        val componentHeader = data.componentHeader
        addView(HeaderOfComponent(context, componentHeader))
        addView(rootView)
    }

    companion object {

        private fun showCoverMenu(cover: CoverView, dataModel: GenericDataModel) {
            // Built from the item's image, content type and format.
            val model = CoverView.CoverViewModel(
                dataModel.image,
                dataModel.contentType,
                dataModel.format,
                false
            )
            cover.initPPActionMenu(model)
        }

        private fun handleItemClick(
            dataModel: GenericDataModel,
            crr: SimilarThisProductComponent,
            view: View?
        ) {
            val actionModel = dataModel.actionHandleModel ?: ActionHandleModel()
            val model = CallToActionHandler(actionModel)
            model.doClick(crr.context)
        }
    }
}
