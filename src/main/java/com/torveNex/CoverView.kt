/*
 * Shows a content cover as either an article card or a book-style card, chosen from the item's
 * content type. initLibrary, initCustomListLibrary, initBasket and initPPActionMenu set the
 * article dimension fields for their screen, get a cover dimension pair from ContentCoverHelper
 * and pass it to initData. initRecentList passes the pair without touching the article fields.
 * initData inflates the matching layout through inflateCover, then toggles the subscription badge,
 * disabled overlay and campaign label and loads the image with PicassoHelper. The article fields
 * and disableMode are shared state read during initData, so they must be set before it runs.
 */
package com.torveNex

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.fennodor.helpers.PicassoHelper
import com.soldaria.R
import com.google.gson.annotations.SerializedName
import fennodor.bookModule.helper.ContentCoverHelper
import fennodor.bookModule.model.BadgeBookModel
import fennodor.bookModule.model.CampaignModel
import fennodor.bookModule.model.HoldBook

class CoverView : FrameLayout {

    /**
     * These hold dimension resource IDs, not pixel sizes, for the article card and its image;
     * inflateCover resolves them with getDimension only in the article branch.
     */
    var articleWidth = R.dimen.width_article_component
    var articleHeight = R.dimen.height_article_component
    var articleImgWidth = R.dimen.width_img_article_component
    var articleImgHeight = R.dimen.height_img_article_component
    var articleImgMarginBottom = R.dimen.articleContentPaddingB
    /**
     * Read from the coverUseCompatPadding attribute when the view is built from XML, defaulting to
     * true; the single-argument constructor keeps true. Applied to the book card's CardView.
     */
    private var useCompatPadding = true

    /**
     * Read only while initData runs: when true, the book card's disabling overlay is shown, and
     * changing it later has no effect until initData is called again.
     */
    var disableMode: Boolean = false
    lateinit var thumbnail: ImageView
    private var campaignView: TextView? = null
    private var subBadge: ImageView? = null
    private var disablingView: View? = null
    private var frame: View? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        useCompatPadding = readCompatPadding(context, attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        useCompatPadding = readCompatPadding(context, attrs)
    }

    /**
     * An attribute missing from the set falls back to true; the typed array is recycled before
     * returning so it is not held past this read.
     */
    private fun readCompatPadding(context: Context, attrs: AttributeSet?): Boolean {
        val attributes = context.obtainStyledAttributes(
            attrs,
            com.euphratesmedia.webservicehelpers.R.styleable.CoverView
        )
        val result = attributes.getBoolean(
            com.euphratesmedia.webservicehelpers.R.styleable.CoverView_coverUseCompatPadding,
            true
        )
        attributes.recycle()
        return result
    }


    /**
     * Gson maps the snake_case JSON keys onto these fields. The no-argument constructor fills
     * empty strings, false for isSub and fresh badge and campaign objects, so a model built
     * through it passes the non-null assertions in initData and the init methods.
     */
    class CoverViewModel(
        @SerializedName("image")
        var image: String?,
        @SerializedName("content_type")
        var contentType: String?,
        @SerializedName("format")
        var format: String?,
        @SerializedName("is_in_subscription")
        var isSub: Boolean?,
        @SerializedName("badge")
        var badge: BadgeBookModel? = null,
        @SerializedName("campaign")
        var campaign: CampaignModel? = null
    ) {
        constructor() : this("", "", "", false, BadgeBookModel(), CampaignModel())
    }

    /**
     * Replaces all children with a freshly inflated layout, so repeated calls never stack covers.
     * coverWidth and coverHeight are dimension resource IDs used only by the book branch. A null
     * contentType throws at the assertion before anything is inflated.
     */
    private fun inflateCover(item: CoverViewModel, coverWidth: Int, coverHeight: Int) {
        if (ContentCoverHelper.isArticle(item.contentType!!)) {
            val timeView = LayoutInflater.from(context)
                .inflate(R.layout.article_cover_layout, this, false)

            thumbnail = timeView.findViewById(R.id.image)
            val layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(
                resources.getDimension(R.dimen.cardItemFramePadding).toInt(),
                resources.getDimension(R.dimen.cardItemFramePadding).toInt(),
                resources.getDimension(R.dimen.cardItemFramePadding).toInt(),
                resources.getDimension(R.dimen.padding_size3).toInt()
            )
            timeView.layoutParams = layoutParams

            removeAllViews()
            addView(timeView)

            // The image size comes from the article fields set by the init methods, and the bottom
            // padding reserves space below the image inside the coverBg box sized further down.
            thumbnail.layoutParams?.run {
                this.width = context.resources.getDimension(articleImgWidth).toInt()
            }
            thumbnail.layoutParams?.run {
                this.height = context.resources.getDimension(articleImgHeight).toInt()
            }
            thumbnail.setPadding(
                0,
                0,
                0,
                resources.getDimension(articleImgMarginBottom).toInt()
            )

            val coverBg: RelativeLayout = timeView.findViewById(R.id.coverBg)
            coverBg.layoutParams?.run {
                this.width = context.resources.getDimension(articleWidth).toInt()
            }
            coverBg.layoutParams?.run {
                this.height = context.resources.getDimension(articleHeight).toInt()
            }
        } else {
            val timeView = LayoutInflater.from(context).inflate(R.layout.book_cover_full, this, false)
            thumbnail = timeView.findViewById(R.id.bookCoverFull)
            // These four fields are only assigned here; initData reaches them through safe calls,
            // so while they are null nothing is toggled.
            campaignView = timeView.findViewById(R.id.campaignView)
            subBadge = timeView.findViewById(R.id.subBadge)
            disablingView = timeView.findViewById(R.id.disablingView)
            frame = timeView.findViewById(R.id.frame)
            (timeView.findViewById<View>(R.id.cardView) as CardView).useCompatPadding =
                useCompatPadding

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

            removeAllViews()
            addView(timeView)
            // The frame takes the pixel size of the two dimension resources, and the subscription
            // badge becomes a square a quarter of the frame width: a 320 px frame gives an 80 px
            // badge, and because integer division truncates, 322 px still gives 80.
            frame?.let {
                it.layoutParams.width = context.resources.getDimension(coverWidth).toInt()
                it.layoutParams.height = context.resources.getDimension(coverHeight).toInt()
                subBadge?.layoutParams?.run {
                    this.height = it.layoutParams.width / 4
                }
                subBadge?.layoutParams?.run {
                    this.width = it.layoutParams.width / 4
                }
            }

        }
    }

    fun initData(item: CoverViewModel, coverWidthDimen: Int, coverHeightDimen: Int) {
        inflateCover(item, coverWidthDimen, coverHeightDimen)
        // A null isSub throws here, after the layout has already been replaced.
        if (item.isSub!!) {
            subBadge?.visibility = View.VISIBLE
        } else {
            subBadge?.visibility = View.GONE
        }

        if (disableMode) {
            disablingView?.visibility = View.VISIBLE
        } else {
            disablingView?.visibility = View.GONE
        }

        // Every path loads the image with the same four arguments; the campaign branch also shows
        // the discount text, and if campaignView is null the elvis branch still loads the image.
        if (item.campaign?.hasCampaign == true) {
            campaignView?.visibility = View.VISIBLE
            campaignView?.let {
                it.text = item.campaign?.discountAmount
                PicassoHelper.loadImageWithDimenSize(
                    item.image,
                    thumbnail,
                    coverWidthDimen,
                    coverHeightDimen
                )
            } ?: PicassoHelper.loadImageWithDimenSize(
                item.image,
                thumbnail,
                coverWidthDimen,
                coverHeightDimen
            )
        } else {
            campaignView?.visibility = View.GONE
            PicassoHelper.loadImageWithDimenSize(
                item.image,
                thumbnail,
                coverWidthDimen,
                coverHeightDimen
            )
        }
    }

    fun initLibrary(item: CoverViewModel) {
        // The pair is read as width at index 0 and height at index 1; a null pair from the helper
        // throws at the assertion, as does a null format or content type.
        val frameSize = ContentCoverHelper.getCoverSizeForLibrary(item.format!!, item.contentType!!)
        // These overrides stay on the view, so a later initRecentList call on the same instance
        // keeps them for articles.
        articleWidth = R.dimen.new_card_size_width_lib2
        articleHeight = R.dimen.new_card_size_height_lib2
        articleImgWidth = R.dimen.new_card_size_article_width_lib
        articleImgHeight = R.dimen.new_card_size_article_height_lib
        articleImgMarginBottom = R.dimen.new_article_padding_lib
        initData(item, frameSize!![0], frameSize[1])
    }

    fun initCustomListLibrary(item: HoldBook) {
        val frameSize = ContentCoverHelper.getCoverSizeForCustomLibrary(
            item.format!!,
            item.contentType!!
        )
        articleWidth = R.dimen.width_book_cover_custom_library_list
        articleHeight = R.dimen.height_book_cover_custom_library_list
        articleImgWidth = R.dimen.width_article_img_cover_custom_library_list
        articleImgHeight = R.dimen.height_article_img_cover_custom_library_list
        articleImgMarginBottom = R.dimen.articleContentPaddingPPActionMenu
        // The model built here has isSub false and, through the primary constructor's defaults,
        // null badge and campaign, so the subscription badge and campaign label stay hidden.
        initData(
            CoverViewModel(
                item.getCover(),
                item.contentType,
                item.format,
                false
            ), frameSize!![0], frameSize[1]
        )
    }

    fun initBasket(item: CoverViewModel) {

        // Uses the same article dimensions as initLibrary; only the helper that picks the cover
        // pair differs.
        val frameSize = ContentCoverHelper.getCoverSizeForBasket(item.format!!, item.contentType!!)

        articleWidth = R.dimen.new_card_size_width_lib2
        articleHeight = R.dimen.new_card_size_height_lib2
        articleImgWidth = R.dimen.new_card_size_article_width_lib
        articleImgHeight = R.dimen.new_card_size_article_height_lib
        articleImgMarginBottom = R.dimen.new_article_padding_lib
        initData(item, frameSize!![0], frameSize[1])

    }

    fun initPPActionMenu(item: CoverViewModel) {

        val frameSize =
            ContentCoverHelper.getCoverSizeForPPActionMenu(item.format!!, item.contentType!!)

        // The action-menu sizes share the articleContentPaddingPPActionMenu bottom padding with
        // the custom list.
        articleWidth = R.dimen.width_full_book_pp_action_menu
        articleHeight = R.dimen.height_full_book_pp_action_menu
        articleImgWidth = R.dimen.width_img_article_pp_action_menu
        articleImgHeight = R.dimen.height_img_article_pp_action_menu
        articleImgMarginBottom = R.dimen.articleContentPaddingPPActionMenu
        initData(item, frameSize!![0], frameSize[1])

    }

    fun initRecentList(item: CoverViewModel) {
        // Leaves the article fields unchanged: the class defaults on a fresh view, or whatever an
        // earlier init call set.
        val frameSize = ContentCoverHelper.getCoverSizeByType(item.format!!, item.contentType!!)
        initData(item, frameSize!![0], frameSize[1])
    }
}
