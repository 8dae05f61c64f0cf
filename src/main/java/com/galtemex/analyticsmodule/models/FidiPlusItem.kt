/*
 * Product item that adds an optional FidiPlusContentType to the shared BaseItem fields. Each map
 * method starts from the parent's matching map and copies it into a HashMap. If a content type is
 * set, it adds the enum name under FirebaseConstants.Param.CONTENT_TYPE, so the value shows up in
 * both the analytics map and the full map.
 */
package com.galtemex.analyticsmodule.models

import com.galtemex.analyticsmodule.FirebaseConstants
import com.galtemex.analyticsmodule.events.Affiliation
import com.galtemex.analyticsmodule.events.CurrencyType
import com.galtemex.analyticsmodule.events.FidiPlusContentType

class FidiPlusItem(
    override val itemId: String? = null,
    override val itemName: String? = null,
    override val value: String? = null,
    override val affiliation: Affiliation? = null,
    override val discount: String? = null,
    override val brand: String? = null,
    override val price: String? = null,
    override val quantity: Int? = null,
    override val comesFrom: String? = null,
    override val url: String? = null,
    override val coupon: String? = null,
    override val currency: CurrencyType? = null,

    override val category1: String? = null,
    override val category2: String? = null,
    override val category3: String? = null,
    override val category4: String? = null,

    val contentType: FidiPlusContentType? = null
) : BaseItem(itemId, itemName, value, affiliation, discount, brand, price, quantity, comesFrom, url, coupon, currency, category1, category2, category3, category4) {

    override fun getAsAnalyticableMap(): Map<String, Any> {
            // Copying into a HashMap gives a mutable map to add to and leaves the parent's
            // returned map unchanged.
            val map = HashMap(super.getAsAnalyticableMap())
            // A null contentType adds nothing, so the result then holds only the parent's entries.
            contentType?.apply { map[FirebaseConstants.Param.CONTENT_TYPE] = contentType.name }
            return map
        }

    override fun getAsMap(): Map<String, Any> {
            val map = HashMap(super.getAsMap())
            contentType?.apply { map[FirebaseConstants.Param.CONTENT_TYPE] = contentType.name }
            return map
        }
}
