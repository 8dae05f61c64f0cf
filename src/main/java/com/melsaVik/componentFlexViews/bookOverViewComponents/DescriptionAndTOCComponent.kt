/*
 * Shows a component header above an expandable description text. Tapping the text opens a full
 * description screen with the same text and title.
 */
package com.melsaVik.componentFlexViews.bookOverViewComponents

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import com.melsaVik.componentFlexViews.HeaderOfComponent
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentBaseView
import com.melsaVik.models.ComponentModel
import com.melsaVik.models.GenericDataModel
import com.selbenor.ContentDescriptionFragment
import com.fennodor.helpers.FontHelper
import com.soldaria.R
import com.dorririx.ExpandableTextViewNew
import com.dorririx.FragmentCentralManger

@SuppressLint("ViewConstructor")
class DescriptionAndTOCComponent(context: Context, data: ComponentModel) : ComponentBaseView(context) {
    private val componentData: ComponentModel = data
    /**
     * The description comes from the first generic item. An empty list throws, and a non-null
     * element of another type fails the cast, while a null element leaves both text and title
     * null.
     */
    private var descriptionModel = data.dataModel.genericList[0] as GenericDataModel?

    private fun onDescriptionClicked(view: View) {
        val c = FragmentCentralManger(context)
        // Both values are read through the nullable model, so null is passed on when the model is
        // missing.
        c.replaceFragment(ContentDescriptionFragment.newInstance(descriptionModel?.text, descriptionModel?.title))
    }

    @SuppressLint("InflateParams")
    override fun initView() {
        setBackgroundColor(Color.TRANSPARENT)

        val view = LayoutInflater.from(context).inflate(R.layout.bov_description_and_toc_component, null, false)


        //ContentDescription
        val description = view.findViewById<ExpandableTextViewNew>(R.id.description)
        description.setTrimLength(250)
        description.typeface = FontHelper.mainFont(context)
        description.text = descriptionModel?.text

        description.setOnClickListener { v -> onDescriptionClicked(v) }

        // The header is added before the inflated view so it sits above the description.
        addView(HeaderOfComponent(context, componentData.componentHeader))
        addView(view)
    }
}
