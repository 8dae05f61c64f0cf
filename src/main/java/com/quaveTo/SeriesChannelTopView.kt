/*
 * Builds the header of a series channel page, showing the title, the author, the produced country,
 * the IMDb rank and the genre. setData passes the model straight to bindChannel, and the model is
 * not kept in a field. Follow and notify callbacks from the parent contract do nothing here, so
 * this header shows no follow button.
 */
package com.quaveTo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.PersianClass
import com.soldaria.R
import com.model.CallToActionHandler
import fennodor.bookModule.model.ChannelModel

/**
 * A null context throws here because of the force-unwrap.
 */
class SeriesChannelTopView(context: Context?) : ChannelPageTopViewParent(context!!) {
    override fun setBtnPrvState() {

    }

    lateinit var titleView: TextView
    lateinit var subTitleView:TextView
    lateinit var imdbValueView:TextView
    lateinit var producedCountryView:TextView
    lateinit var genreView:TextView
    lateinit var imdbFrame:RelativeLayout


    internal var context: Context? = context
    internal var fragmentIsVisible = true
    init {
        initViews()
    }

    /**
     * Each call replaces the author click listener, which keeps hold of the channel passed in.
     */
    fun bindChannel(channel:ChannelModel) {
        titleView.text = channel.name
        subTitleView.text = channel.author?.name

        producedCountryView.text = channel.producedCountry
        // The rank text is set before the emptiness check, so a null or empty rank is still
        // written into the hidden view.
        imdbValueView.text = PersianClass.farsiNumbers(channel.imdbRank)
        genreView.text = channel.genre
        // hide the IMDb block when the channel has no rank
        if (channel.imdbRank.isNullOrEmpty()) {
            // INVISIBLE keeps the block's space in the layout, so the nearby views do not shift.
            imdbFrame.visibility = View.INVISIBLE
        } else {
            imdbFrame.visibility = View.VISIBLE
        }

        // The author action may be null when the channel has no author.
        subTitleView!!.setOnClickListener {
            val action = channel.author?.action
            CallToActionHandler(action).doClick(context!!)
        }

    }


    /**
     * Called from init, so every lateinit view is assigned before bindChannel can run.
     */
    fun initViews() {
        val inflater = LayoutInflater.from(context)
        val rootView = inflater.inflate(R.layout.series_channel_page_top_layout, null)

        titleView = rootView.findViewById(R.id.title)
        subTitleView = rootView.findViewById(R.id.subTitle)
        genreView = rootView.findViewById(R.id.genre)
        imdbValueView = rootView.findViewById(R.id.imdbValue)
        producedCountryView = rootView.findViewById(R.id.producedCountry)
        imdbFrame = rootView.findViewById(R.id.imdbFrame)

        titleView!!.typeface = FontHelper.getMainBoldFont(context)
        subTitleView!!.typeface = FontHelper.mainFont(context)
        genreView!!.typeface = FontHelper.mainFont(context)
        imdbValueView!!.typeface = FontHelper.mainFont(context)
        producedCountryView!!.typeface = FontHelper.mainFont(context)

        addView(rootView)
    }

    override fun setData(channel: ChannelModel) {
        bindChannel(channel)
    }

    /**
     * Follow state has no visible effect on this header.
     */
    override fun setFollowState(isFollow: Boolean) {

    }

    /**
     * Only stores the flag.
     */
    override fun setFragmentState(fragmentIsVisible: Boolean) {
        this.fragmentIsVisible = fragmentIsVisible
    }

    /**
     * Notify state has no visible effect on this header.
     */
    override fun setNotifyState(isNotify: Boolean) {

    }

}
