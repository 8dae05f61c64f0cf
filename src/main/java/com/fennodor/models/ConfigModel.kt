/*
 * Holds the app configuration as Gson reads it, with nested data classes for payment, library,
 * intro texts, search and book-list options. Every constructor parameter has a default, so Kotlin
 * also gives the class a no-argument constructor; Gson uses it, and keys missing from the reply
 * keep the defaults shown rather than becoming null. The same holds for each nested class. JSON
 * names are mostly snake_case, with smartTree, cdnDomain and apiDomain as camelCase exceptions.
 */
package com.fennodor.models

import com.google.gson.annotations.SerializedName

/** The app config read from the config call (or CoreConfig.defaultConfig). */
data class ConfigModel(
    @SerializedName("fidibox_available")
    val fidiboxAvailable: Boolean = false,
    @SerializedName("subscription_available")
    val subscriptionAvailable: Boolean = false,
    @SerializedName("subscription_label")
    val subscriptionLabel: String? = null,
    @SerializedName("payment_settings")
    val paymentSettings: PaymentSettings = PaymentSettings(),
    @SerializedName("library_settings")
    val librarySettings: LibrarySettings? = null,
    @SerializedName("fidibox_setting")
    val fidiboxSetting: FidiboxSetting? = null,
    @SerializedName("version")
    val version: Version? = null,
    @SerializedName("socials")
    val socials: List<SocialsItem>? = null,
    @SerializedName("search")
    val search: Search? = null,
    @SerializedName("book_list")
    val bookList: BookList = BookList(),
    @SerializedName("smartTree")
    val smartTree: ArrayList<CategoryModel>? = null,
    @SerializedName("cdnDomain")
    val cdnDomain: String? = null,
    @SerializedName("apiDomain")
    val apiDomain: String? = null,
    @SerializedName("plus_config")
    val plusConfig: PlusConfig = PlusConfig()
) {
    /**
     * gateways stays null when the config lists none, so callers must handle null as well as an
     * empty list.
     */
    data class PaymentSettings(
        @SerializedName("gateways")
        val gateways: List<GatewaysItem>? = null
    )

    data class LibrarySettings(
        @SerializedName("channels")
        val channels: Channels? = null
    ) {
        data class Channels(
            @SerializedName("orders")
            val orders: Map<String, String>? = null
        )
    }

    data class FidiboxSetting(
        @SerializedName("intro_link_text") val introLinkText: String? = null,
        @SerializedName("intro_title") val introTitle: String? = null,
        @SerializedName("intro_text") val introText: String? = null,
        @SerializedName("inside_text") val insideText: String? = null
    )

    data class Search(
        @SerializedName("filters")
        val filters: List<filtersItem>? = null
    )

    /**
     * Search and BookList both hold title/key pairs of the same filtersItem type; BookList adds
     * the sort options.
     */
    data class BookList(
        @SerializedName("filters")
        val filters: List<filtersItem>? = null,
        @SerializedName("order")
        val order: List<orderItem>? = null
    )
}
