package com.belvoNex.itemsCore

/** A row of the product page's "more" sheet: icon drawable, shown title and the key it reports. */
class PPActionMenuModel(val icon: Int, val title: String, val type: PPActionMenuKey)
