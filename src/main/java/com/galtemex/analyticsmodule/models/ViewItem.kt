/*
 * Describes a viewed item for analytics. It passes the shared item fields to BaseItem and adds
 * extras such as author, narrator, publisher, ownership and rating. There are two map forms.
 * getAsMap extends the base map with every non-null extra. getAsAnalyticableMap extends the base
 * analytics map with only the CONTENT_TYPE entry.
 */
package com.galtemex.analyticsmodule.models

import com.galtemex.analyticsmodule.FirebaseConstants
import com.galtemex.analyticsmodule.events.Affiliation
import com.galtemex.analyticsmodule.events.CurrencyType
import com.galtemex.analyticsmodule.events.ProductStatusType

class ViewItem(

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

    val author: String? = null,
    val narrator: String? = null,
    val productStatusType: ProductStatusType? = null,
    val itemType: String? = null,
    val inWishList: Boolean? = null,
    val authorId: String? = null,
    val narratorId: String? = null,
    val publisher: String? = null,
    val publisherId: String? = null,
    val owned: Boolean? = null,
    val rated: Boolean? = null,
    val imageUrl: String? = null

) : BaseItem(
    itemId,
    itemName,
    value,
    affiliation,
    discount,
    brand,
    price,
    quantity,
    comesFrom,
    url,
    coupon,
    currency,
    category1,
    category2,
    category3,
    category4
) {

    override fun getAsMap(): Map<String, Any> {
        // Copies the base map into a new HashMap so entries can be added. Each extra is written
        // only when non-null, so a missing value leaves no key. productStatusType is stored as its
        // enum name.
        val asMap = HashMap(super.getAsMap())
        itemType?.let { asMap[FirebaseConstants.Param.CONTENT_TYPE] = it }
        author?.let { asMap["author"] = it }
        narrator?.let { asMap["narrator"] = it }
        productStatusType?.let { asMap["status"] = it.name }
        inWishList?.let { asMap["in_wishlist"] = it }
        authorId?.let { asMap["author_id"] = it }
        narratorId?.let { asMap["narrator_id"] = it }
        publisher?.let { asMap["publisher"] = it }
        publisherId?.let { asMap["publisher_id"] = it }
        owned?.let { asMap["owned"] = it }
        rated?.let { asMap["rated"] = it }
        imageUrl?.let { asMap["image_url"] = it }
        return asMap
    }

    override fun getAsAnalyticableMap(): Map<String, Any> {
        // Only itemType is added here. The other extras appear only in getAsMap. For example, with
        // itemType and author both set, this map gets a CONTENT_TYPE entry but no author key.
        val asMap = HashMap(super.getAsAnalyticableMap())
        itemType?.let { asMap[FirebaseConstants.Param.CONTENT_TYPE] = it }
        return asMap
    }

    companion object
}
