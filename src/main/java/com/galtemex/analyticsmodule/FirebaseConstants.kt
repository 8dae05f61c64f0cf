/*
 * Collects event names and parameter keys as plain strings in two nested objects. Event holds
 * names for the first argument of FirebaseAnalytics.logEvent, and Param holds keys for the
 * parameter Bundle, which suits the name and data map that FireBaseAnalyticsEventSender passes to
 * logEvent. Nothing here is read or checked at runtime. The members are val rather than const val,
 * so from Java they are read through getters on each object's INSTANCE, and they cannot be used as
 * annotation arguments.
 */
package com.galtemex.analyticsmodule

object FirebaseConstants {

    /**
     * Event names in lowercase snake_case. logEvent accepts any string name, so a name not listed
     * here can still be logged and this list restricts nothing.
     */
    object Event {
        val VIEW_ITEM_LIST = "view_item_list"
        val EARN_VIRTUAL_CURRENCY = "earn_virtual_currency"
        val SCREEN_VIEW = "screen_view"
        val REMOVE_FROM_CART = "remove_from_cart"
        /**
         * This entry is deprecated with no replacement given, so each use still compiles but
         * triggers a compiler warning. The same applies to every other deprecated entry in both
         * objects.
         */
        @Deprecated("")
        val CHECKOUT_PROGRESS = "checkout_progress"
        @Deprecated("")
        val SET_CHECKOUT_OPTION = "set_checkout_option"
        val ADD_SHIPPING_INFO = "add_shipping_info"
        val PURCHASE = "purchase"
        val REFUND = "refund"
        val SELECT_ITEM = "select_item"
        val SELECT_PROMOTION = "select_promotion"
        val VIEW_CART = "view_cart"
        val VIEW_PROMOTION = "view_promotion"
        val AD_IMPRESSION = "ad_impression"
        val ADD_PAYMENT_INFO = "add_payment_info"
        val ADD_TO_CART = "add_to_cart"
        val ADD_TO_WISHLIST = "add_to_wishlist"
        val APP_OPEN = "app_open"
        val BEGIN_CHECKOUT = "begin_checkout"
        val CAMPAIGN_DETAILS = "campaign_details"

        @Deprecated("")
        val ECOMMERCE_PURCHASE = "ecommerce_purchase"
        val GENERATE_LEAD = "generate_lead"
        val JOIN_GROUP = "join_group"
        val LEVEL_END = "level_end"
        val LEVEL_START = "level_start"
        val LEVEL_UP = "level_up"
        val LOGIN = "login"
        val POST_SCORE = "post_score"

        @Deprecated("")
        val PRESENT_OFFER = "present_offer"

        @Deprecated("")
        val PURCHASE_REFUND = "purchase_refund"
        val SEARCH = "search"
        val SELECT_CONTENT = "select_content"
        val SHARE = "share"
        val SIGN_UP = "sign_up"
        val SPEND_VIRTUAL_CURRENCY = "spend_virtual_currency"
        val TUTORIAL_BEGIN = "tutorial_begin"
        val TUTORIAL_COMPLETE = "tutorial_complete"
        val UNLOCK_ACHIEVEMENT = "unlock_achievement"
        val VIEW_ITEM = "view_item"
        val VIEW_SEARCH_RESULTS = "view_search_results"
    }

    /**
     * Parameter keys, listed in no particular order. Each is only a Bundle key string, and the
     * caller who builds the data map decides what type of value goes under it.
     */
    object Param {
        val NUMBER_OF_ROOMS = "number_of_rooms"
        val DESTINATION = "destination"
        val ORIGIN = "origin"
        val PRICE = "price"
        val QUANTITY = "quantity"
        val SCORE = "score"
        val SHIPPING = "shipping"
        val TRANSACTION_ID = "transaction_id"
        val SEARCH_TERM = "search_term"
        val SUCCESS = "success"
        val TAX = "tax"
        val VALUE = "value"
        val VIRTUAL_CURRENCY_NAME = "virtual_currency_name"
        val CAMPAIGN = "campaign"
        val SOURCE = "source"
        val MEDIUM = "medium"
        val TERM = "term"
        val CONTENT = "content"
        val ACLID = "aclid"
        val CP1 = "cp1"
        val ITEM_BRAND = "item_brand"
        val ITEM_VARIANT = "item_variant"

        @Deprecated("")
        val ITEM_LIST = "item_list"

        @Deprecated("")
        val CHECKOUT_STEP = "checkout_step"

        @Deprecated("")
        val CHECKOUT_OPTION = "checkout_option"
        val CREATIVE_NAME = "creative_name"
        val ACHIEVEMENT_ID = "achievement_id"
        val CREATIVE_SLOT = "creative_slot"
        val AD_FORMAT = "ad_format"
        val AFFILIATION = "affiliation"
        val AD_PLATFORM = "ad_platform"
        val INDEX = "index"
        val AD_SOURCE = "ad_source"
        val DISCOUNT = "discount"
        val AD_UNIT_NAME = "ad_unit_name"
        /**
         * The numbered item category keys (2 to 5) are interleaved with unrelated keys, and the
         * unnumbered ITEM_CATEGORY comes further down. Search by name rather than reading in
         * order.
         */
        val ITEM_CATEGORY2 = "item_category2"
        val CHARACTER = "character"
        val ITEM_CATEGORY3 = "item_category3"
        val TRAVEL_CLASS = "travel_class"
        val ITEM_CATEGORY4 = "item_category4"
        val CONTENT_TYPE = "content_type"
        val ITEM_CATEGORY5 = "item_category5"
        val CURRENCY = "currency"
        val ITEM_LIST_ID = "item_list_id"
        val COUPON = "coupon"
        val ITEM_LIST_NAME = "item_list_name"
        val START_DATE = "start_date"
        val ITEMS = "items"
        val END_DATE = "end_date"
        val LOCATION_ID = "location_id"
        val EXTEND_SESSION = "extend_session"
        val PAYMENT_TYPE = "payment_type"
        val FLIGHT_NUMBER = "flight_number"
        val PROMOTION_ID = "promotion_id"
        val GROUP_ID = "group_id"
        val PROMOTION_NAME = "promotion_name"
        val ITEM_CATEGORY = "item_category"
        val SCREEN_CLASS = "screen_class"
        val ITEM_ID = "item_id"
        val SCREEN_NAME = "screen_name"

        @Deprecated("")
        val ITEM_LOCATION_ID = "item_location_id"
        val SHIPPING_TIER = "shipping_tier"
        val ITEM_NAME = "item_name"
        val LOCATION = "location"
        val LEVEL = "level"
        val LEVEL_NAME = "level_name"

        /**
         * METHOD, declared just below, remains undeprecated.
         */
        @Deprecated("")
        val SIGN_UP_METHOD = "sign_up_method"
        val METHOD = "method"
        val NUMBER_OF_NIGHTS = "number_of_nights"
        val NUMBER_OF_PASSENGERS = "number_of_passengers"
    }
}
