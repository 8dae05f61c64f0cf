/*
 * Gathers every backend path in one place, so request code refers to a constant instead of a typed
 * string. The paths are grouped by area: library and reading sync, profile and notifications,
 * favourites and categories, dashboard lists, basket and payment, then subscriptions. Each const
 * val is a compile-time constant copied into the code that uses it, so a changed path takes effect
 * only after callers are rebuilt.
 */
package com.fennodor.newAPI

/**
 * Paths of the backend calls (relative to the API endpoint, or to the payment address). Paths with
 * %s are formatted by the caller with a book id (or, for CREDIT_LIST, the store name).
 */
object APINameList {
    const val CONFIG_GET = "general/config"
    const val BOOK_COUNT = "user/books/count"
    const val USER_BOOKS = "user/books"
    /**
     * Formatting fills the single %s: String.format(SYNC_GET, "42") gives "book/42/sync/get",
     * while an unformatted path would send the literal %s.
     */
    const val SYNC_GET = "book/%s/sync/get"
    const val SYNC_SET = "book/%s/sync/set"
    const val TOC_GET = "book/%s/toc"
    const val ANALYTICS_READ_STATE_SET = "analytics/read-state/set"
    const val SEARCH_SUGGEST_LIST = "search/suggest"

    const val PROFILE_GET = "user/profile/get"
    const val PROFILE_SET = "user/profile/set"
    const val REMOVE_DEVICE_FROM_ACCOUNT = "user/device/remove"
    const val CREDIT_LIST = "payment/credit/%s/list"
    const val NOTIFICATION_GET = "general/notification/get"
    const val NOTIFICATION_GET_LIST = "general/notification/list"

    const val FAVORITE_GET = "user/favorite/get"
    const val FAVORITE_SET = "book/%s/favorite/set"
    const val ADD_CATEGORY_SELECTED = "user/category/add"
    const val DELETE_CATEGORY_SELECTED = "user/category/delete"

    const val GET_DASHBOARD_BOOK_LIST = "user/list/get"
    const val CREATE_DASHBOARD_BOOK_LIST = "user/list/create"
    const val UPDATE_DASHBOARD_BOOK_LIST = "user/list/update"
    const val REMOVE_DASHBOARD_BOOK_LIST = "user/list/remove"
    const val ADD_DASHBOARD_BOOK_LIST_ITEM = "user/list/item/add"
    const val REMOVE_DASHBOARD_BOOK_LIST_ITEM = "user/list/item/remove"

    const val BASKET_GET = "basket/get"
    const val BASKET_GET_VALIDATION = "basket/validation"
    const val BASKET_REMOVE = "basket/item/remove"
    const val ADD_DISCOUNT_CODE = "basket/discount/add"
    const val REMOVE_DISCOUNT_CODE = "basket/discount/remove"
    const val GET_BASKET_TOKEN = "payment/token"
    const val PAYMENT_FENNODOR_BY_CREDIT = "payment/credit"
    const val GET_DIGIPAY_INFO = "payment/digipay/info"
    const val SEP_VALIDATE_PURCHASE = "payment/sep/validate"
    const val IAP_GET_KEY = "payment/iap/key"
    const val BAZAR_SAVE_PAYMENT = "payment/bazaar/save"
    const val MYKET_SAVE_PAYMENT = "payment/myket/save"

    /**
     * The subscription paths have their own basket and discount-code calls, separate from the
     * basket paths above.
     */
    const val GET_SUB_BASKET = "subscription/basket"
    const val ADD_PLAN_DISCOUNT_CODE = "subscription/discount/add"
    const val SUBSCRIPTION_PLAN_STATUS_GET = "subscription/plan/status"
    const val SUBSCRIPTION_PLANS_HISTORY_GET = "subscription/plan/history"
    const val SUBSCRIPTION_CONTENT_DELETE = "subscription/content/delete"
}
