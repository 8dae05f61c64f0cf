/*
 * Shows a channel's description as a trimmed, expandable text block and opens the full description
 * on tap. The constructor runs initView, which inflates and styles the text and adds it as this
 * frame's child; a click builds a ContentDescriptionFragment from the channel's description and
 * name and passes it to FragmentCentralManger.replaceFragment.
 */
package com.quaveTo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.selbenor.ContentDescriptionFragment
import com.fennodor.helpers.FontHelper
import com.soldaria.R
import com.dorririx.ExpandableTextViewNew
import com.dorririx.FragmentCentralManger
import fennodor.bookModule.model.ChannelModel

class ChannelDescriptionView(context: Context, data: ChannelModel) : FrameLayout(context) {
    /**
     * Declared above the init block so it is assigned before initView reads it; placed below,
     * initView would find it unset.
     */
    val channelModel = data

    init {
        initView()
    }

    private fun initView() {
        val descriptionView = LayoutInflater.from(context)
                .inflate(R.layout.bov_description_and_toc_component, null, false)
        val descriptionTextView =
                descriptionView.findViewById<ExpandableTextViewNew>(R.id.description)
        descriptionTextView.setTrimLength(250)
        descriptionTextView.setTypeface(FontHelper.mainFont(context))
        descriptionTextView.text = channelModel.description
        descriptionTextView.setOnClickListener { openDescription(this, it) }
        setPadding(0, this.resources.getDimensionPixelSize(R.dimen.padding_size20), 0, 0)
        this.addView(descriptionView)
    }

    private fun openDescription(channelDescriptionView: ChannelDescriptionView, view: View) {
        val fragmentManger = FragmentCentralManger(channelDescriptionView.context)
        val fragment = ContentDescriptionFragment.newInstance(
                channelDescriptionView.channelModel.description,
                channelDescriptionView.channelModel.name
        )
        fragmentManger.replaceFragment(fragment)
    }

}
