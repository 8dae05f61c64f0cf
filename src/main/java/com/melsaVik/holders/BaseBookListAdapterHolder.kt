/*
 * Binds a GenericDataModel to a book list row: the cover, title, subtitle and a bookmark toggle.
 * The init paths differ only in which cover size reaches CoverView: the resource ids held by
 * default, explicit sizes, or sizes from ContentCoverHelper for the store list. The favorite state
 * is kept in sync across the toggle, its background drawable and the model. After a click it is
 * updated from the server's reply.
 */
package com.melsaVik.holders

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton
import com.melsaVik.models.GenericDataModel
import com.torveNex.CoverView
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.UserInfoManager
import com.quarevex.ProductOverviewFragment
import com.soldaria.R
import fennodor.bookModule.helper.ContentCoverHelper
import fennodor.bookModule.helper.FavoritesHelper
import fennodor.com.apicoremodule.api.APIInterfaceListener
import org.json.JSONObject

open class BaseBookListAdapterHolder(private val context: Context, itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
    var title: TextView? = null
    var subTitle: TextView? = null
    var container: LinearLayout? = null
    var faveBtn: ToggleButton? = null
    var price: TextView? = null
    var serverBadge: TextView? = null
    var coverView: CoverView
    /**
     * Starts as a dimension resource id, not a pixel value; initData(item) passes whatever these
     * fields hold, so the two-size overload and initProductList overwrite them first.
     */
    private var coverWidth = R.dimen.width_full_book_component
    private var coverHeight = R.dimen.height_full_book_component

    init {
        title = itemView.findViewById(R.id.title)
        subTitle = itemView.findViewById(R.id.subTitle)
        container = itemView.findViewById(R.id.container)
        faveBtn = itemView.findViewById(R.id.faveBtn)
        coverView = itemView.findViewById(R.id.coverView)
        price = itemView.findViewById(R.id.price)
        serverBadge = itemView.findViewById(R.id.serverBadge)
        title?.setTypeface(FontHelper.mainFont(context))
        subTitle?.setTypeface(FontHelper.mainFont(context))
        price?.setTypeface(FontHelper.mainFont(context))
        serverBadge?.setTypeface(FontHelper.mainFont(context))

        faveBtn?.let {
            // Empty on and off texts leave only the background drawable to show the state.
            it.textOn = ""
            it.textOff = ""
        }
    }

    /**
     * Writes the same flag to the toggle, the model and the drawable so that all three agree.
     */
    private fun setFavorite(isFav: Boolean, imageModel: GenericDataModel) {
        faveBtn?.setChecked(isFav)
        imageModel.isFav = isFav
        if (isFav) {
            faveBtn?.setBackgroundResource(R.drawable.ic_bookmark_product_page_fill)
        } else {
            faveBtn?.setBackgroundResource(R.drawable.ic_bookmark_product_page)
        }
    }

    fun initData(item: GenericDataModel, coverWidth: Int, coverHeight: Int) {
        this.coverWidth = coverWidth
        this.coverHeight = coverHeight
        initData(item)
    }

    fun initProductList(item: GenericDataModel) {
        // Throws if format, contentType or the returned size array is null; the first two entries
        // are truncated to Int as width and height.
        val f = ContentCoverHelper.getCoverSizeForStoreList(item.format!!, item.contentType!!)!!
        coverWidth = f[0].toInt()
        coverHeight = f[1].toInt()
        coverView.articleWidth = R.dimen.new_card_size_width_lib2
        coverView.articleHeight = R.dimen.new_card_size_height_lib2
        coverView.articleImgWidth = R.dimen.new_card_size_article_width_lib
        coverView.articleImgHeight = R.dimen.new_card_size_article_height_lib
        coverView.articleImgMarginBottom = R.dimen.new_article_padding_lib
        initData(item)
    }

    /**
     * Uses CoverView's recent-list layout and touches no text or favorite views.
     */
    fun initSimpleData(item: GenericDataModel) {
        coverView.initRecentList(CoverView.CoverViewModel(item.image, item.contentType, item.format, item.isSub, campaign = item.campaign))
    }

    fun initData(item: GenericDataModel) {
        coverView.initData(CoverView.CoverViewModel(item.image, item.contentType, item.format, item.isSub, campaign = item.campaign), coverWidth, coverHeight)
        title?.text = item.title
        title?.setTypeface(FontHelper.mainFont(context))
        subTitle?.text = item.subTitle
        if (item.bookId.isNullOrEmpty()) {
            faveBtn?.visibility = View.GONE
        } else {
            faveBtn?.visibility = View.VISIBLE
        }
        faveBtn?.visibility = View.GONE
        // Throws if the model's isFav is null.
        val isFav = item.isFav!!
        setFavorite(isFav, item)
        faveBtn?.setOnClickListener {
            // Example: a checked toggle gives isFav2 false, which setFavorite applies at once,
            // before any login check or server reply.
            val isFav2 = !faveBtn!!.isChecked
            setFavorite(isFav2, item)
            // A logged-out user gets the login screen and no request is sent, while the local
            // state set above stays.
            if (!UserInfoManager.userIsLogin(context)) {
                ProductOverviewFragment.showLogin(context)
            } else {
                // After setFavorite the toggle holds isFav2, so the value sent is its negation.
                FavoritesHelper.sendToServer(context, item.bookId, !faveBtn!!.isChecked, object : APIInterfaceListener {
                    override fun onSuccessJSONObject(`object`: JSONObject?) {
                        // The result flag must be true for any change; a missing output object
                        // makes org.json throw JSONException.
                        val statusResult = `object`?.getJSONObject("output")?.getBoolean("result")
                        if (statusResult!!) {
                            val status = `object`?.getJSONObject("output")?.getString("status")!!
                            // A status of "remove" clears the favorite; any other status sets it.
                            if (status == "remove") {
                                setFavorite(false, item)
                            } else {
                                setFavorite(true, item)
                            }
                        }
                    }

                    override fun onError(`object`: JSONObject?) {

                    }
                })
            }
        }
    }
}
