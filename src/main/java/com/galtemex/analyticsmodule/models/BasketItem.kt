package com.galtemex.analyticsmodule.models

import com.galtemex.analyticsmodule.events.Affiliation
import com.galtemex.analyticsmodule.events.CurrencyType
import com.galtemex.analyticsmodule.events.ProductBasketType

/**
 * Product added to the basket
 */
class BasketItem(
    override val itemId: String? = null,
    override val itemName: String? = null,
    override val value: String? = null, // Payment cart: The price of the itemName multiplied by the quantity
    override val affiliation: Affiliation? = null,
    override val discount: String? = null, // Payment cart: Numeric value
    override val brand: String? = null,
    override val price: String? = null, // Payment cart: The numeric value of the price for a single item
    override val quantity: Int? = null, // Payment cart: The quantity of the itemName added to the basket.
    override val comesFrom: String? = null,
    override val url: String? = null, // Product url
    override val coupon: String? = null,
    override val currency: CurrencyType? = null,

    override val category1: String? = null,
    override val category2: String? = null,
    override val category3: String? = null,
    override val category4: String? = null,

    val author: String? = null, // Audio book
    val narrator: String? = null, // Audio book
    val productBasketType: ProductBasketType? = null
) : BaseItem(itemId, itemName, value, affiliation, discount, brand, price, quantity, comesFrom, url, coupon, currency, category1, category2, category3, category4) {

    /**
     * Only asMap gains the audio book keys. asAnalyticableMap is inherited unchanged, so author,
     * narrator and status never reach it.
     */
    override fun getAsMap(): Map<String, Any> {
            // Copying into a new HashMap lets the extra keys be added without writing into the map
            // the base class returned.
            val map = HashMap(super.getAsMap())
            // Null fields are left out rather than stored, because the map's values are non-null.
            author?.apply { map.put("author", author) }
            narrator?.apply { map.put("narrator", narrator) }
            // The basket type is sent as its enum name under "status", so renaming a constant
            // changes the logged value.
            productBasketType?.apply { map.put("status", productBasketType.name) }
            return map
        }

    companion object
}
