/*
 * The string constants must match what the server, receivers or other screens use, so changing one
 * changes that contract. The address getters recompute on every read: an explicit address set at
 * run time wins, else APIClient.ENDPOINT gets exactly one trailing slash and a fixed suffix, so
 * later changes to either source show up on the next read.
 */
package com.fennodor.helpers

import fennodor.com.apicoremodule.api.APIClient

/**
 * Names shared across the app: request/response field names, intent extras, broadcast actions and
 * preference keys. The web addresses (CDN, payment, gift pages) follow the API endpoint setting
 * (APIClient.ENDPOINT) unless set explicitly at run time.
 */
object KeyMapper {
    // request / response fields
    const val SESSION_KEY = "session"
    /**
     * JSON field names sent to or read from the server; the value is what goes on the wire, and it
     * can differ from the constant's name, e.g. PAY_CREDIT_KEY sends usdPayment and
     * PAYMENT_TYPE_KEY sends paymentTarget.
     */
    const val ERROR_KEY = "error"
    const val OUTPUT_KEY = "output"
    const val MESSAGE_KEY = "message"
    const val RESULT_KEY = "result"
    const val PAGE_KEY = "page"
    const val BOOK_ID_KEY = "book_id"
    const val CHANNEL_ID_KEY = "channel_id"
    const val COMPONENT_PAGE_NAME_KEY = "component_page_name"
    const val COMPONENT_ENGINE_VER_KEY = "component_engine_ver"
    const val GATEWAY_KEY = "gateway"
    const val USE_CREDIT_KEY = "useCredit"
    const val PAY_CREDIT_KEY = "usdPayment"
    const val DISCOUNT_CODE_KEY = "discountCode"
    const val PAYMENT_TYPE_KEY = "paymentTarget"
    const val PACKAGE_ID_KEY = "packageId"
    const val APP_PACKAGE_ID_KEY = "appPackageId"

    /** The application id (manifest package). */
    const val FENNODOR_APP_ID_KEY = "com.fennodor.app"

    // preference keys
    const val FENNODOR_MAIN_CONFIG_KEY = "FENNODOR_MAIN_CONFIG_KEY"
    /**
     * MainConfigCallback writes the config under this key in box mode and under the key above
     * otherwise, so the two modes keep separate configs.
     */
    const val FIDIBOX_MAIN_CONFIG_KEY = "FIDIBOX_MAIN_CONFIG_KEY"
    const val FENNODOR_BOOK_COUNT_KEY = "FENNODOR_BOOK_COUNT_KEY"

    // broadcast actions
    const val FORCE_LOGOUT_KEY = "com.fennodor.app.FORCE_LOGOUT"
    /**
     * Action strings for sendBroadcast and receiver filters; sender and receiver must use the same
     * constant.
     */
    const val SESSION_CALLBACK_RECEIVER = "com.fennodor.app.SESSION_CALLBACK"
    const val USER_LOGIN_RECEIVER_KEY = "com.fennodor.app.USER_LOGIN"
    const val USER_LOGOUT_RECEIVER_KEY = "com.fennodor.app.USER_LOGOUT"
    const val SYNC_IS_COMPLETED_KEY = "com.fennodor.app.SYNC_IS_COMPLETED"
    const val NEED_UPDATE_UI_KEY = "com.fennodor.app.NEED_UPDATE_UI"
    const val PLUS_ACTIVATE_NOTIFY = "com.fennodor.app.PLUS_ACTIVATE_NOTIFY"
    const val PLUS_DEACTIVATE_NOTIFY = "com.fennodor.app.PLUS_DEACTIVATE_NOTIFY"
    const val UPDATE_DASHBOARD_ROW_COUNT_KEY = "com.fennodor.app.UPDATE_DASHBOARD_ROW_COUNT"
    const val UPDATE_DASHBOARD_CHANNEL_COUNT_KEY = "com.fennodor.app.UPDATE_DASHBOARD_CHANNEL_COUNT"
    const val SPECIAL_PAGE_REFRESH_KEY = "com.fennodor.app.SPECIAL_PAGE_REFRESH"
    const val NOTIFICATION_UPDATE_KEY = "com.fennodor.app.NOTIFICATION_UPDATE"
    const val App_RESTART_FOR_ACTIVATE = "com.fennodor.app.APP_RESTART_FOR_ACTIVATE"

    // intent extras
    const val IS_SUCCESS_KEY = "IS_SUCCESS_KEY"
    /**
     * Extra names carried between screens; both sides must write and read the same key.
     */
    const val SHOW_PLAYER_KEY = "SHOW_PLAYER_KEY"
    const val SHOW_PLAYER_FROM_HOME_KEY = "SHOW_PLAYER_FROM_HOME_KEY"
    const val SHOW_PLAYER_LIST_KEY = "SHOW_PLAYER_LIST_KEY"
    const val ALL_CANCEL = "ALL_CANCEL"

    /** Explicit addresses set at run time; null means "derive from APIClient.ENDPOINT". */
    @JvmStatic
    var cdnImageAddress: String? = null
    @JvmStatic
    var paymentAddressUrl: String? = null
    @JvmStatic
    var webAddress: String? = null

    private fun endpointBase(): String {
        val endpoint = APIClient.ENDPOINT
        // Example: an endpoint ending in "api" or "api/" gives "api/" either way, so the suffixes
        // below always follow a single slash.
        return if (endpoint.endsWith("/")) endpoint else "$endpoint/"
    }

    /** Prefix of relative image paths. */
    @JvmStatic
    val CDN_IMAGE_ADDRESS: String
        get() = cdnImageAddress ?: (endpointBase() + "cdn/")

    /** Base address of the payment calls (APIClient.apiAddress). */
    @JvmStatic
    val PAYMENT_ADDRESS_URL: String
        get() = paymentAddressUrl ?: (endpointBase() + "payment/")

    /**
     * Private: only the two gift addresses below are built from it.
     */
    private val WEB_ADDRESS: String
        get() = webAddress ?: (endpointBase() + "web/")

    /** Gift-card page; the caller appends "&token=<user token>". */
    @JvmStatic
    val SET_GIFT_CARD_URL_KEY: String
        get() = WEB_ADDRESS + "gift-card?source=app"

    /** Book gift page, formatted with the book id; the caller appends the user token. */
    @JvmStatic
    val CONTENT_GIFT_KEY: String
        get() = WEB_ADDRESS + "gift?book_id=%s&token="
}
