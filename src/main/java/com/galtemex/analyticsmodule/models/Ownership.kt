/*
 * Records a product's ownership type, status and optional rating, and prints them as one
 * colon-joined string.
 */
package com.galtemex.analyticsmodule.models

import com.galtemex.analyticsmodule.events.OwnershipType
import com.galtemex.analyticsmodule.events.ProductStatusType

data class Ownership(val ownershipType: OwnershipType, val productStatusType: ProductStatusType, val rate: Int? = null) {

	enum class ProductRateType {
		unrated,
		rated1,
		rated2,
		rated3,
		rated4,
		rated5,
	}

	/**
	 * Only 1 through 5 map to rated1 to rated5. A null, 0, 6 or any other value gives unrated.
	 */
	fun toProductRateType(rate: Int?) : ProductRateType = when (rate) {
		1 -> ProductRateType.rated1
		2 -> ProductRateType.rated2
		3 -> ProductRateType.rated3
		4 -> ProductRateType.rated4
		5 -> ProductRateType.rated5
		else -> ProductRateType.unrated
	}


	/**
	 * For example, rate 4 ends the string with ":rated4", and a null rate ends it with ":unrated".
	 */
	override fun toString(): String = "${ownershipType.name}:${productStatusType.name}:${toProductRateType(rate).name}"
}
