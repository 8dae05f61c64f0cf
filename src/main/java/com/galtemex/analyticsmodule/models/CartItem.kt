package com.galtemex.analyticsmodule.models

import com.galtemex.analyticsmodule.FirebaseConstants
import com.galtemex.analyticsmodule.events.Affiliation
import com.galtemex.analyticsmodule.events.CurrencyType
import com.galtemex.analyticsmodule.events.FidiPlusContentType
import com.galtemex.analyticsmodule.events.ProductCartType

/**
 * Product added to the cart
 */
class CartItem(
    override val itemId: String? = null,
    override val itemName: String? = null,
    override val value: String? = null, // Payment cart: The price of the itemName multiplied by the quantity
    override val affiliation: Affiliation? = null,
    override val discount: String? = null, // Payment cart: Numeric value
    override val brand: String? = null,
    override val price: String? = null, // Payment cart: The numeric value of the price for a single item
    override val quantity: Int? = null, // Payment cart: The quantity of the itemName added to the cart.
    override val comesFrom: String? = null,
    override val url: String? = null, // Product URL
    override val coupon: String? = null,
    override val currency: CurrencyType? = null,

    override val category1: String? = null,
    override val category2: String? = null,
    override val category3: String? = null,
    override val category4: String? = null,

    val author: String? = null, // Audio book
    val narrator: String? = null, // Audio book
    val productCartType: ProductCartType? = null, // Audio book
    val contentType: FidiPlusContentType? = null
) : BaseItem(itemId, itemName, value, affiliation, discount, brand, price, quantity, comesFrom, url, coupon, currency, category1, category2, category3, category4) {

    /**
     * The content type goes into both maps. Author, narrator and status go into this one only.
     */
    override fun getAsMap(): Map<String, Any> {
            // Copying the base map lets keys be added without writing into the map the base class
            // returned.
            val map = HashMap(super.getAsMap())
            contentType?.apply { map[FirebaseConstants.Param.CONTENT_TYPE] = contentType.name }
            author?.apply { map.put("author", author) }
            narrator?.apply { map.put("narrator", narrator) }
            // "status" is the same key BasketItem uses, here filled from the cart type's enum
            // name.
            productCartType?.apply { map.put("status", productCartType.name) }
            return map
        }

    /**
     * Only the content type is added here, so author, narrator and status stay out of the
     * analyticable map.
     */
    override fun getAsAnalyticableMap(): Map<String, Any> {
            val map = HashMap(super.getAsAnalyticableMap())
            // Absent when contentType is null, since the map holds no null values.
            contentType?.apply { map[FirebaseConstants.Param.CONTENT_TYPE] = contentType.name }
            return map
        }

    companion object
}
