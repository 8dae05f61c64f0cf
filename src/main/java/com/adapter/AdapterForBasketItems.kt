/*
 * Binds a list of BasketItem entries into basket rows showing the cover, title, author, publisher,
 * format badge, price and gift marker. setData replaces the list and setCurrencyIsRial replaces
 * the currency flag. Both redraw every row, since both values feed onBindViewHolder. Each row's
 * cancel button reports the item id and position to basketCallback. Tapping the row runs the
 * item's action through CallToActionHandler with the adapter's context. ViewHolder is an inner
 * class, so its setup can apply the main font from that same context.
 */
package com.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melsaVik.componentFlexViews.DividerComponent
import com.torveNex.CoverView
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.PersianClass
import com.fennodor.models.BasketItem
import com.soldaria.R
import com.model.CallToActionHandler
import fennodor.bookModule.helper.ContentCoverHelper
import fennodor.bookModule.model.CampaignModel

/**
 * Adapter class for recyclerView
 */
class AdapterForBasketItems(private val context: Context, var books: List<BasketItem>, private var currencyIsRial: Boolean) : RecyclerView.Adapter<AdapterForBasketItems.ViewHolder>() {

    /**
     * This listener is optional; while it is null, cancel taps do nothing.
     */
    var basketCallback: BasketCallback? = null

    /**
     * The price text and the currency label both depend on this flag, so every bound row is
     * redrawn.
     */
    fun setCurrencyIsRial(currencyIsRial: Boolean) {
        this.currencyIsRial = currencyIsRial
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return books.size
    }

    fun setData(books: List<BasketItem>) {
        this.books = books
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onBindViewHolder(mViewHolder: ViewHolder, position: Int) {

        val book: BasketItem = books[position]

        if (mViewHolder.title != null) {
            mViewHolder.title!!.text = book.bookTitle
        }
        if (mViewHolder.subTitle != null) {
            mViewHolder.subTitle!!.text = book.author
        }


        val cover: String = book.cover
        val contentType: String = book.contentType
        val format: String = book.format
        val filterColor = false
        val campaignModel = CampaignModel()
        // The discount is shown as the percent sign U+066A followed by the percentage. For
        // example, "20" becomes that sign plus 20, and the digits are then converted by
        // farsiNumbers.
        campaignModel.setDiscountAmount(PersianClass.farsiNumbers("\u066A" + book.discountPercentage))

        // hasCampaign is true for a non-empty percentage, false for an empty one, and null when
        // the percentage itself is null.
        campaignModel.setHasCampaign(book.discountPercentage?.isNotEmpty())

        mViewHolder.coverView.initBasket(
            CoverView.CoverViewModel(
                cover,
                contentType,
                format,
                filterColor,
                null,
                campaignModel
            )
        )

        if (mViewHolder.format != null) {
            // The badge lookup is asserted non-null, so every format and content type pair that
            // reaches this point must map to an icon.
            val iconId: Int = ContentCoverHelper.getFormatBadgeTypeForLibrary(book.format, book.contentType)!!
            mViewHolder.format!!.setImageResource(iconId)
        }
        if (mViewHolder.format != null) {
            mViewHolder.format!!.setColorFilter(
                ContextCompat.getColor(
                    context,
                    R.color.warm_grey
                )
            )
        }

        if (mViewHolder.formatText != null) {
            // The format name lookup carries the same requirement: it must return a string
            // resource for the pair.
            val formatName: Int = ContentCoverHelper.getFormatName(book.format, book.contentType)!!
            mViewHolder.formatText!!.text = context.getString(formatName)
        }

        mViewHolder.publisher.text = book.publisherTitle


        // Reading formats show the translator and sound formats show the narrator. Any other item
        // gets an empty string, which hides the line below.
        val secondSubtitle: CharSequence? = if(book.isReadingFormat)
             book.translator
         else if(book.isSoundFormat)
             book.narrator
        else ""


        // Only a null or empty value hides the line; any other value is shown after a separator, e.g.
        // "Ali" becomes " | Ali".
        if (secondSubtitle.isNullOrEmpty()) {
            mViewHolder.secondSubtitle.visibility = View.GONE
        } else {
            mViewHolder.secondSubtitle.text = String.format(" | $secondSubtitle")
            mViewHolder.secondSubtitle.visibility = View.VISIBLE
        }

        val bookPrice: String

        // In Rial mode the price is formatted and the currency label is shown. Otherwise price2
        // gets a dollar suffix, so "4.99" shows as "4.99 $", and the label is hidden.
        if (currencyIsRial) {
            bookPrice =
                PersianClass.getPriceFormatWithoutToman(book.price)
            mViewHolder.currencyLabel.visibility = View.VISIBLE
        } else {
            bookPrice = book.price2 + " $"
            mViewHolder.currencyLabel.visibility = View.GONE
        }
        mViewHolder.bookPrice.text = bookPrice


        val beforeDiscountPrice: CharSequence? = book.beforeDiscountPrice
        // Only a non-null empty value hides the original price; a null value still shows the view
        // and passes null to the formatter. The strike-through flag is OR-ed in, so the view's
        // other paint flags are kept.
        if (beforeDiscountPrice != null && beforeDiscountPrice.isEmpty()) {
            mViewHolder.mainPrice.visibility = View.GONE
        } else {
            mViewHolder.mainPrice.visibility = View.VISIBLE
            mViewHolder.mainPrice.text =
                PersianClass.getPriceFormatWithoutToman(book.beforeDiscountPrice)
            mViewHolder.mainPrice.paintFlags =
                mViewHolder.mainPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        // The listener captures the position at bind time and reports it together with the item.
        mViewHolder.bookCancel.setOnClickListener { view: View? ->
            onCancelClicked(
                book,
                position,
                view
            )
        }

        // Both a real null and the literal text "null" count as having no gift recipient, and
        // either one hides the icon.
        if (book.giftEmail != null && book.giftEmail != "null")
            mViewHolder.giftIcon.visibility = View.VISIBLE
        else
            mViewHolder.giftIcon.visibility = View.GONE

        mViewHolder.itemView.setOnClickListener { view: View? ->
            runItemAction(book, this, view)
        }
    }

    private fun onCancelClicked(basketItem: BasketItem, position: Int, view: View?) {
        // A missing id is reported as "0".
        basketCallback?.removeFromBasketCallback(basketItem.id ?: "0", position)
    }

    private fun runItemAction(basketItem: BasketItem, adapterForBasketItems: AdapterForBasketItems, view: View?) {
        // The action runs with the adapter's context rather than the tapped view's context.
        CallToActionHandler(basketItem.action).doClick(adapterForBasketItems.context)
    }

    /**
     * Create ViewHolder class
     *
     * @param viewType ViewType
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val return_view = LayoutInflater.from(context).inflate(R.layout.item_of_list_book_basket, parent, false)
        return ViewHolder(return_view)
    }

    /**
     * Each position is its own view type, so holders are only recycled for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    interface BasketCallback {
        fun removeFromBasketCallback(bookId: String, position: Int)
    }

    /**
     * Adapter BasketItem view holder
     */
    inner class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {

        /**
         * These fields belong to an inner class, so init can use the adapter's context for fonts.
         * Fields declared without a nullable type must be found in item_of_list_book_basket.
         */
        internal var bookPrice: TextView
        internal var title: TextView? = null
        internal var publisher: TextView
        internal var subTitle: TextView? = null
        internal var format: ImageView? = null
        internal var formatText: TextView? = null
        internal var coverView: CoverView
        internal var container: LinearLayout? = null
        internal var mainPrice: TextView
        internal var secondSubtitle: TextView
        internal var bookCancel: ImageView
        internal var faveBtn: ToggleButton? = null
        internal var serverBadge: TextView? = null
        internal var currencyLabel: TextView
        internal var divider: DividerComponent
        internal var giftIcon: ImageView

        init {

            secondSubtitle = row.findViewById(R.id.secondSubtitle)
            publisher = row.findViewById(R.id.publisher)
            bookPrice = row.findViewById(R.id.price)
            // These casts throw if formatIcon or formatText is absent, so both views must be in
            // the layout even though their fields are nullable.
            format = row.findViewById<View>(R.id.formatIcon) as ImageView
            formatText = row.findViewById<View>(R.id.formatText) as TextView
            mainPrice = row.findViewById(R.id.mainPrice)
            bookCancel = row.findViewById(R.id.bookCancelBas)
            giftIcon = row.findViewById(R.id.giftIcon)

            title = itemView.findViewById(R.id.title)
            subTitle = itemView.findViewById(R.id.subTitle)
            coverView = itemView.findViewById(R.id.coverView)
            container = itemView.findViewById(R.id.container)
            faveBtn = itemView.findViewById(R.id.faveBtn)
            serverBadge = itemView.findViewById(R.id.serverBadge)
            currencyLabel = itemView.findViewById(R.id.currencyLabel)
            divider = row.findViewById(R.id.divider)

            if (formatText != null) {
                formatText!!.typeface = FontHelper.mainFont(context)
            }
            secondSubtitle.typeface = FontHelper.mainFont(context)
            publisher.typeface = FontHelper.mainFont(context)
            if (title != null)
                title!!.typeface = FontHelper.mainFont(context)
            if (subTitle != null)
                subTitle!!.typeface = FontHelper.mainFont(context)
            if (serverBadge != null)
                serverBadge!!.typeface = FontHelper.mainFont(context)
        }
    }
}
