/*
 * Builds a channel cover card. initData inflates the cover layout into this FrameLayout and picks
 * a width and a height dimension resource based on whether the channel is a series. It sizes the
 * thumbnail with them and passes the same two resource IDs and the channel's cover to
 * FrescoLoader. thumbnail is only assigned inside initData, so reading it before that call throws.
 * Each call adds another inflated layout without removing earlier ones.
 */
package com.torveNex

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.fennodor.helpers.FrescoLoader
import com.soldaria.R
import fennodor.bookModule.model.ChannelModel

class ChannelPageCoverView : FrameLayout {

    lateinit var thumbnail: SimpleDraweeView

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    fun initData(channel: ChannelModel) {
        val smallType: Int
        val largeType: Int
        val timeView = LayoutInflater.from(context).inflate(R.layout.channel_page_cover_layout, null, false)

        thumbnail = timeView.findViewById(R.id.bookCoverFull)
        thumbnail.run {
            isDrawingCacheEnabled = true
            buildDrawingCache()
        }
        // The inflated root was created without a parent, so these params set its layout: card
        // frame padding on three sides and padding_size7 at the bottom.
        val layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(
            resources.getDimension(R.dimen.cardItemFramePadding).toInt(),
            resources.getDimension(R.dimen.cardItemFramePadding).toInt(),
            resources.getDimension(R.dimen.cardItemFramePadding).toInt(),
            resources.getDimension(R.dimen.padding_size7).toInt()
        )
        timeView.layoutParams = layoutParams

        // Series channels get separate width and height resources; other channels use
        // height_book_cover_product_page for both, so the thumbnail comes out square.
        if (channel.isSeries) {
            largeType = R.dimen.serial_channel_cover_product_page_width
            smallType = R.dimen.podcast_channel_cover_product_page
        } else {
            largeType = R.dimen.height_book_cover_product_page
            smallType = largeType
        }

        // Only adjusts params the thumbnail already has from its layout; if it has none, the size
        // is left as is and only the loader receives the two resources.
        thumbnail.layoutParams?.run {
            this.width = context.resources.getDimension(largeType).toInt()
        }
        thumbnail.layoutParams?.run {
            this.height = context.resources.getDimension(smallType).toInt()
        }
        addView(timeView)

        FrescoLoader.load(channel.cover, thumbnail, largeType, smallType)
    }
}
