/*
 * Fills a product page header from a HoldBook. initView inflates the info layout, binds its four
 * text views into the base class fields, applies the fonts and then runs setData. setData chooses
 * each view's text, visibility and click forwarding from the content type and the podcast, video
 * and magazine flags. Clicks on the two subtitle rows go to whatever OnClickSubtitle listener the
 * base holds at click time.
 */
package fennodor.bookModule.productPages.topSegments

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import fennodor.bookModule.R
import fennodor.bookModule.model.HoldBook
import fennodor.bookModule.security.StringUtils

class ProductPageInfoSegment(context: Context) : ProductTopInfoSegmentBase(context) {

    /**
     * productSubtitle's text is assigned more than once, and the chain at the end sets its final
     * value. The earlier branches mainly decide its visibility, colour and click handling.
     */
    private fun setData(product: HoldBook) {

        productTitle.text = product.bookName

        subtitle.text = product.subtitle

        // Only an exact empty string hides the subtitle, so whitespace-only text still shows.
        if (product.subtitle == "") {
            subtitle.visibility = View.GONE
        } else{
            subtitle.visibility = View.VISIBLE

            subtitle.text = product.subtitle
        }

        // Hides the whole segment, not just one view, yet the remaining fields are still filled.
        if (product.isVideo) {
            visibility = View.GONE
        }

        // For example, contentType single_music with a composer set shows the composerFormat text,
        // while any other type, including null, uses narratorFormat.
        if (product.contentType != "single_music" && product.contentType != "multiple_music") {
            productSecondSubtitle.text = String.format(context!!.resources.getString(R.string.narratorFormat), product.narrator)
        } else {
            productSecondSubtitle.text = String.format(context!!.resources.getString(R.string.composerFormat), product.composer)
        }

        productSecondSubtitle.setOnClickListener { onClickSubtitle?.onClickSecondSubtitle() }

        // The else has no braces, so only the next line belongs to it, and the author check below
        // runs for every product.
        if(product.narrator.isEmpty() && product.composer.isEmpty())
            productSecondSubtitle.visibility = View.GONE
        else
            productSecondSubtitle.visibility = View.VISIBLE

            if (product.author != null) {
                if (product.author!!.isNotEmpty() && product.author != "null" && product.contentType != "magazine") {
                    productSubtitle.text = product.author
                } else {
                    productSubtitle.visibility = View.GONE
                }
            }else{
                productSubtitle.visibility = GONE
            }

        // Magazines show the publish date and make the view visible again even if the author check
        // hid it; they get no click listener.
        if (product.contentType == "magazine") {
            productSubtitle.text = product.publishDate
            productSubtitle.visibility = View.VISIBLE
            productSubtitle.setTextColor(ContextCompat.getColor(context!!, R.color.greyish_brown))
        } else {
            productSubtitle.setOnClickListener { onClickSubtitle?.onClickSubtitle() }
        }

        // For example, a podcast with a blank channelName falls back to author, a magazine gets
        // publishDate, and every other product gets author.
        productSubtitle.text = if (product.isPodcast) {
            if (StringUtils.isBlank(product.channelName).not()){
                product.channelName
            } else{
                product.author
            }
        } else if (product.contentType == "magazine") {
            product.publishDate
        } else {
            product.author
        }
    }

    /**
     * The order matters: the views must be bound before setTypeFace and setData, because both read
     * the lateinit fields.
     */
    override fun initView(product: HoldBook) {

        val segmentViews = LayoutInflater.from(context).inflate(R.layout.info_segment_product_layout, null)
        productTitle = segmentViews.findViewById(R.id.productTitle)
        productSubtitle = segmentViews.findViewById(R.id.productSubtitle)
        subtitle = segmentViews.findViewById(R.id.subtitle)
        productSecondSubtitle = segmentViews.findViewById(R.id.productSecondSubtitle)
        addView(segmentViews)

        setTypeFace()

        setData(product)
    }
}
