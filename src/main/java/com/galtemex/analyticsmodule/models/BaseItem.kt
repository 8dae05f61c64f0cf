/*
 * Holds an item's optional fields and renders them for analytics. getAsAnalyticableMap is the
 * base: it stores each non-null field under a FirebaseConstants parameter key, with enums stored
 * by name. getAsBundle passes that map through toAnalyticableBundle. getAsMap copies the map and
 * adds comes_from and url, which the analytics map omits, and getAsJsonObject wraps getAsMap.
 */
package com.galtemex.analyticsmodule.models

import android.os.Bundle
import com.galtemex.analyticsmodule.FirebaseConstants
import com.galtemex.analyticsmodule.events.Affiliation
import com.galtemex.analyticsmodule.events.CurrencyType
import com.galtemex.analyticsmodule.helper.toAnalyticableBundle
import org.json.JSONObject

/**
 * All fields are open and default to null, so subclasses may override any of them, and each render
 * reads the current values.
 */
open class BaseItem(
    open val itemId: String? = null,
    open val itemName: String? = null,
    open val value: String? = null,
    open val affiliation: Affiliation? = null,
    open val discount: String? = null,
    open val brand: String? = null,
    open val price: String? = null,
    open val quantity: Int? = null,
    open val comesFrom: String? = null,
    open val url: String? = null,
    open val coupon: String? = null,
    open val currency: CurrencyType? = null,
    open val category1: String? = null,
    open val category2: String? = null,
    open val category3: String? = null,
    open val category4: String? = null
) : Analyticable {

    /**
     * The empty companion object gives other code a BaseItem.Companion to attach extension
     * functions to.
     */
    companion object {}

    /**
     * Null fields are left out, so the map never holds null; for example, setting only itemId and
     * quantity=2 gives a two-entry map.
     */
    override fun getAsAnalyticableMap(): Map<String, Any> {
        return hashMapOf<String, Any>().apply {
            itemId?.let { set(FirebaseConstants.Param.ITEM_ID, it) }
            itemName?.let { set(FirebaseConstants.Param.ITEM_NAME, it) }
            value?.let { set(FirebaseConstants.Param.VALUE, it) }
            affiliation?.let { set(FirebaseConstants.Param.AFFILIATION, it.name) }
            discount?.let { set(FirebaseConstants.Param.DISCOUNT, it) }
            brand?.let { set(FirebaseConstants.Param.ITEM_BRAND, it) }
            price?.let { set(FirebaseConstants.Param.PRICE, it) }
            // Quantity is the only Int field, so in the Bundle it becomes a Long, while price,
            // value and discount stay strings.
            quantity?.let { set(FirebaseConstants.Param.QUANTITY, it) }
            coupon?.let { set(FirebaseConstants.Param.COUPON, it) }
            currency?.let { set(FirebaseConstants.Param.CURRENCY, it.name) }
            category1?.let { set(FirebaseConstants.Param.ITEM_CATEGORY, it) }
            category2?.let { set(FirebaseConstants.Param.ITEM_CATEGORY2, it) }
            category3?.let { set(FirebaseConstants.Param.ITEM_CATEGORY3, it) }
            category4?.let { set(FirebaseConstants.Param.ITEM_CATEGORY4, it) }
        }
    }

    override fun getAsBundle(): Bundle {
        return getAsAnalyticableMap().toAnalyticableBundle()
    }

    override fun getAsJsonObject(): JSONObject {
        return JSONObject(getAsMap())
    }

    /**
     * The copy keeps the extra keys out of the analytics map and the Bundle, and these two keys
     * are literal strings rather than FirebaseConstants.
     */
    override fun getAsMap(): Map<String, Any> {
        return HashMap<String, Any>(getAsAnalyticableMap()).apply {
            comesFrom?.let {
                set("comes_from", it)
            }
            url?.let {
                set("url", it)

            }
        }

    }

}
