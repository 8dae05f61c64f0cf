/*
 * Builds the cover area of a product page as a FrameLayout child chosen by content type and
 * format, and fills it from a HoldBook. initData must run first. It stores the product, gets a
 * size pair from ContentCoverHelper and passes it to bindCover. bindCover builds the layout
 * through getCoverView, then sets badges and campaign text and loads the image. Each create method
 * reassigns the shared view fields that bindCover then uses. Each bindCover call adds one more
 * child, so clearView removes earlier covers.
 */
package com.torveNex

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.PersianClass
import com.fennodor.helpers.PicassoHelper
import com.fennodor.helpers.StaticMethods
import com.soldaria.R
import com.dorririx.ConfigClass
import com.model.CallToActionHandler
import fennodor.bookModule.helper.ContentCoverHelper
import fennodor.bookModule.model.HoldBook

class ProductPageCoverView : FrameLayout {
    /**
     * Set only by initData; every getter and create method reads it, so calling them before
     * initData throws UninitializedPropertyAccessException.
     */
    private lateinit var product: HoldBook
    /**
     * Assigned only by the book and video layouts; it stays null until one of them is built, and
     * the null-safe call in bindCover then skips it.
     */
    private var subBadge: ImageView? = null
    /**
     * Assigned only by createBookCover, so video and article covers leave the campaign text
     * untouched unless an earlier book build set this field.
     */
    private var campaignView: TextView? = null
    private lateinit var coverContainer: RelativeLayout
    /**
     * Reassigned by every create method; bindCover loads the chosen image into whichever layout
     * was built last.
     */
    lateinit var thumbnail: ImageView
    private lateinit var formatView: ImageView
    /**
     * Stored by bindCover before the layout is built; only createBookCover reads these two fields.
     */
    private var coverWidth: Int = 0
    private var coverHeight: Int = 0

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val formatBadgeType: Int?
        get() {
            val product = this.product
            // Both product fields are forced non-null, so a missing format or content type throws
            // here; a null result means bindCover leaves formatView as the layout defines it.
            return ContentCoverHelper.getFormatBadgeType(product.format!!, product.contentType!!)
        }

    // Audio and video products prefer the square image and fall back to the cover
    private val productImage: String
        get() {
            val product = this.product
            // The else branch also catches a null format, which falls back to cover.
            return when (product.format) {
                "audio" -> {
                    if (product.imageSquare.isEmpty())
                        product.cover
                    else
                        product.imageSquare
                }

                "video" -> {
                    if (product.imageSquare.isEmpty())
                        product.cover
                    else
                        product.imageSquare
                }

                else -> product.cover
            }
        }

    /**
     * The article check comes first, so an article whose format is "video" still gets the article
     * layout; only non-articles are split by format.
     */
    fun getCoverView(): View {
        val contentType = product.contentType!!
        return if (ContentCoverHelper.isArticle(contentType)) {
            createArticleCover()
        } else {
            if (product.format == "video") {
                createVideoCover()
            } else {
                createBookCover()
            }
        }
    }

    /**
     * addView must run before the badge lines because the create methods assign subBadge,
     * campaignView and formatView; w and h are also passed to the image loader as the target size.
     */
    fun bindCover(w: Int, h: Int) {
        coverWidth = w
        coverHeight = h
        addView(getCoverView())
        if (product.isSubMode) {
            subBadge?.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the badge's space in the layout, unlike the GONE used for the
            // campaign label.
            subBadge?.visibility = View.INVISIBLE
        }
        // The label shows only when hasCampaign is exactly true; a null campaignModel or a false
        // or null flag falls through to the run block, which hides it.
        product.campaignModel?.takeIf { it.hasCampaign == true }?.let {
            campaignView?.let { view ->
                view.visibility = View.VISIBLE
                view.text = product.campaignModel?.discountAmount
            }
        } ?: run {
            campaignView?.let { it.visibility = View.GONE }
        }
        formatBadgeType?.let {
            formatView.visibility = View.VISIBLE
            formatView.setImageResource(it)
        }
        PicassoHelper.loadImageWithDimenSize(productImage, thumbnail, w, h)
    }

    /**
     * Removes every child, including the cover added by bindCover, so a later bind starts from an
     * empty frame.
     */
    fun clearView() {
        removeAllViews()
    }

    /**
     * Uses fixed dimension resources for image and container and ignores coverWidth and
     * coverHeight.
     */
    fun createArticleCover(): View {
        val holder: View = LayoutInflater.from(context).inflate(
            R.layout.product_page_article_cover_layout,
            null,
            false
        )
        coverContainer = holder.findViewById(R.id.coverContainer)
        thumbnail = holder.findViewById(R.id.image)
        formatView = holder.findViewById(R.id.formatView)
        // Inflating with a null root drops the layout's own root params, so FrameLayout params are
        // built here for this parent.
        val params = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        val margins = resources.getDimension(R.dimen.padding_size3).toInt()
        params.setMargins(0, 0, 0, margins)
        holder.layoutParams = params
        // The safe calls skip the sizing if the inflated view has no layout params.
        thumbnail.layoutParams?.width = context.resources.getDimension(R.dimen.width_img_article_product_page).toInt()
        thumbnail.layoutParams?.height = context.resources.getDimension(R.dimen.height_img_article_product_page).toInt()
        coverContainer.layoutParams?.width = context.resources.getDimension(R.dimen.width_book_cover_product_page).toInt()
        coverContainer.layoutParams?.height = context.resources.getDimension(R.dimen.height_book_cover_product_page).toInt()
        return holder
    }

    /**
     * Sized from the resource ids passed through bindCover, unlike the article and video covers.
     */
    fun createBookCover(): View {
        val holder: View = LayoutInflater.from(context).inflate(
            R.layout.product_page_cover_view,
            null,
            false
        )
        coverContainer = holder.findViewById(R.id.coverContainer)
        thumbnail = holder.findViewById(R.id.bookCoverFull)
        formatView = holder.findViewById(R.id.formatView)
        subBadge = holder.findViewById(R.id.subBadge)
        campaignView = holder.findViewById(R.id.campaignView)
        val params = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        // Horizontal margins come from cardItemFramePadding, and the bottom margin comes from
        // padding_size7.
        params.setMargins(
            resources.getDimension(R.dimen.cardItemFramePadding).toInt(),
            0,
            resources.getDimension(R.dimen.cardItemFramePadding).toInt(),
            resources.getDimension(R.dimen.padding_size7).toInt()
        )
        holder.layoutParams = params
        // coverWidth and coverHeight are dimension resource ids
        coverContainer.layoutParams?.width = context.resources.getDimension(coverWidth).toInt()
        coverContainer.layoutParams?.height = context.resources.getDimension(coverHeight).toInt()
        return holder
    }

    /**
     * Fills titles, metadata and badges directly from product, so initData must have set it.
     */
    fun createVideoCover(): View {
        val holder: View = LayoutInflater.from(context).inflate(
            R.layout.product_page_video_cover_view,
            null,
            false
        )
        coverContainer = holder.findViewById(R.id.coverContainer)
        thumbnail = holder.findViewById(R.id.bookCoverFull)
        formatView = holder.findViewById(R.id.formatView)
        subBadge = holder.findViewById(R.id.subBadge)
        val qualityImage: ImageView = holder.findViewById(R.id.qualityView)
        val createDataText: TextView = holder.findViewById(R.id.createData)
        val imdbText: TextView = holder.findViewById(R.id.imdbValue)
        val ageLimitText: TextView = holder.findViewById(R.id.ageLimitation)
        val titleText: TextView = holder.findViewById(R.id.title)
        val subTitleText: TextView = holder.findViewById(R.id.subTitle)
        val mainSubTitle: TextView = holder.findViewById(R.id.mainSubTitle)
        createDataText.typeface = FontHelper.mainFont(context)
        imdbText.typeface = FontHelper.mainFont(context)
        ageLimitText.typeface = FontHelper.mainFont(context)
        mainSubTitle.typeface = FontHelper.mainFont(context)
        subTitleText.typeface = FontHelper.getMainBoldFont(context)
        titleText.typeface = FontHelper.getMainBoldFont(context)
        titleText.text = product.bookName
        // Only an empty author hides the line; any other value is shown and makes it a link.
        if (product.author == "") {
            subTitleText.visibility = View.GONE
        } else {
            subTitleText.visibility = View.VISIBLE
            subTitleText.text = product.author
        }
        if (product.subtitle == "") {
            mainSubTitle.visibility = View.GONE
        } else {
            mainSubTitle.visibility = View.VISIBLE
            mainSubTitle.text = product.subtitle
        }
        // Values are converted with PersianClass.farsiNumbers for display; frames of empty values
        // are hidden below with INVISIBLE so the row keeps its spacing.
        createDataText.text = PersianClass.farsiNumbers(product.producedYear)
        imdbText.text = PersianClass.farsiNumbers(product.imdbRank)
        ageLimitText.text = PersianClass.farsiNumbers(product.ageLimit)
        // Tapping the author line runs the product's authorAction through CallToActionHandler.
        subTitleText.setOnClickListener {
            CallToActionHandler(product.authorAction).doClick(context)
        }
        if (product.imdbRank.isEmpty()) {
            holder.findViewById<View>(R.id.imdbFrame).visibility = View.INVISIBLE
        }
        if (product.videoQuality.isEmpty()) {
            holder.findViewById<View>(R.id.qualityFrame).visibility = View.INVISIBLE
        }
        if (product.ageLimit.isEmpty()) {
            holder.findViewById<View>(R.id.ageFrame).visibility = View.INVISIBLE
        }
        if (product.producedYear.isEmpty()) {
            holder.findViewById<View>(R.id.createDataFrame).visibility = View.INVISIBLE
        }
        // The badge is set even for an empty quality; its frame was already hidden above in that
        // case.
        qualityImage.setImageResource(ContentCoverHelper.getQualityBadgeType(product.videoQuality))
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        params.setMargins(
            0, 0, 0, resources.getDimension(R.dimen.padding_size7).toInt()
        )
        holder.layoutParams = params
        // Example: with a 1080 px screen and a ratio of 1.5, the next line gives a height of 720
        // px, because toInt truncates the quotient.
        coverContainer.layoutParams?.width = LayoutParams.MATCH_PARENT
        // Height follows the screen width at the configured aspect ratio
        coverContainer.layoutParams?.height =  (StaticMethods.getScreenWidth(context).toDouble() / ConfigClass.VIDEO_COVER_HEIGHT_RATIO).toInt()
        return holder
    }

    /**
     * Entry point that stores product before anything reads it. A null format, content type or
     * size array throws here, and index 0 and index 1 are passed to bindCover as w and h.
     */
    fun initData(product: HoldBook) {
        this.product = product
        val cSize = ContentCoverHelper.getProductPageCoverSizeByType(product.format!!, product.contentType!!)!!
        bindCover(cSize[0], cSize[1])
    }
}
