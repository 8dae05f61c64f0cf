/*
 * Turns typed screen, cart, payment and account actions into string-keyed parameter maps and hands
 * them to the injected AnalyticsEventHandler. Most methods build one map and pass it to
 * eventHandler.send. Others build a shared base map and split it: the sendToFirebase call gets a
 * copy with the item list object under ITEMS, and the sendToWebEngage call gets the list flattened
 * in through getAsMap. A few calls also go to sendToMetrix. Login, signup and profile-update store
 * the user's details as JSON in a string preference, logout blanks it, and
 * sendSpecialUserAlreadyLoggedInEvent reads it back, so that replay only sends something after one
 * of the storing calls.
 */
package com.galtemex.analyticsmodule

import android.content.Context

import com.galtemex.analyticsmodule.FirebaseConstants.Param.AFFILIATION
import com.galtemex.analyticsmodule.FirebaseConstants.Param.CONTENT
import com.galtemex.analyticsmodule.FirebaseConstants.Param.CONTENT_TYPE
import com.galtemex.analyticsmodule.FirebaseConstants.Param.COUPON
import com.galtemex.analyticsmodule.FirebaseConstants.Param.CURRENCY
import com.galtemex.analyticsmodule.FirebaseConstants.Param.DISCOUNT
import com.galtemex.analyticsmodule.FirebaseConstants.Param.ITEMS
import com.galtemex.analyticsmodule.FirebaseConstants.Param.ITEM_BRAND
import com.galtemex.analyticsmodule.FirebaseConstants.Param.ITEM_CATEGORY
import com.galtemex.analyticsmodule.FirebaseConstants.Param.ITEM_ID
import com.galtemex.analyticsmodule.FirebaseConstants.Param.ITEM_LIST_ID
import com.galtemex.analyticsmodule.FirebaseConstants.Param.ITEM_NAME
import com.galtemex.analyticsmodule.FirebaseConstants.Param.METHOD
import com.galtemex.analyticsmodule.FirebaseConstants.Param.PAYMENT_TYPE
import com.galtemex.analyticsmodule.FirebaseConstants.Param.SEARCH_TERM
import com.galtemex.analyticsmodule.FirebaseConstants.Param.SHIPPING
import com.galtemex.analyticsmodule.FirebaseConstants.Param.TAX
import com.galtemex.analyticsmodule.FirebaseConstants.Param.TRANSACTION_ID
import com.galtemex.analyticsmodule.FirebaseConstants.Param.VALUE
import com.galtemex.analyticsmodule.events.Affiliation
import com.galtemex.analyticsmodule.events.AnalyticsEvent
import com.galtemex.analyticsmodule.events.BrowserType
import com.galtemex.analyticsmodule.events.CouponType
import com.galtemex.analyticsmodule.events.CreditAffiliation
import com.galtemex.analyticsmodule.events.CurrencyType
import com.galtemex.analyticsmodule.events.DownloadType
import com.galtemex.analyticsmodule.events.FidiPlusContentType
import com.galtemex.analyticsmodule.events.FidiPlusPackage
import com.galtemex.analyticsmodule.events.FidiPlusStatus
import com.galtemex.analyticsmodule.events.FormatType
import com.galtemex.analyticsmodule.events.ItemType
import com.galtemex.analyticsmodule.events.LoginType
import com.galtemex.analyticsmodule.events.OtpType
import com.galtemex.analyticsmodule.events.PaymentType
import com.galtemex.analyticsmodule.events.ProductStatusType
import com.galtemex.analyticsmodule.events.SearchType
import com.galtemex.analyticsmodule.events.SearchViewType
import com.galtemex.analyticsmodule.events.ShareContentType
import com.galtemex.analyticsmodule.events.SignupType
import com.galtemex.analyticsmodule.helper.getStringPreference
import com.galtemex.analyticsmodule.helper.setStringPreferences
import com.galtemex.analyticsmodule.helper.toAcceptableTabName
import com.galtemex.analyticsmodule.models.AnalyticableArrayList
import com.galtemex.analyticsmodule.models.CartItem
import com.galtemex.analyticsmodule.models.ExtractableAnalyticableArrayList
import com.galtemex.analyticsmodule.models.Ownership
import com.galtemex.analyticsmodule.models.UserDetails
import com.galtemex.analyticsmodule.models.ViewItem
import com.galtemex.analyticsmodule.sender.AnalyticsEventHandler

import fennodor.bookModule.security.StringUtils

import javax.inject.Inject
import javax.inject.Singleton

/**
 * A single instance is shared through injection. It keeps no state of its own beyond the handler;
 * the user-details preference it writes lives in the Context passed to the login-related methods.
 */
@Singleton
class AnalyticService @Inject constructor(
    private val eventHandler: AnalyticsEventHandler
) {

    /**
     * Sends a home-tab view with the optional subscription details. Each nullable argument is
     * added only when present, because the map's value type Any does not accept null.
     */
    fun sendHomeViewEvent(
        tabName: String,
        tabId: String,
        fidiPlusStatus: FidiPlusStatus? = null,
        remainDays: Int? = null,
        endDate: String? = null,
        recommendationList: String? = null
    ) {
        // Holds only the optional attributes. WebEngage receives this map nested under one key,
        // while Firebase receives its entries spread flat.
        val map = mutableMapOf<String, Any>()
        fidiPlusStatus?.let { map[STATUS] = fidiPlusStatus.name }
        endDate?.let { map[END_DATE] = endDate }
        remainDays?.let { map[REMAIN_DAYS] = remainDays }
        recommendationList?.let { map[RECOMMENDATION_LIST] = recommendationList }

        // For example, status ACTIVE and remainDays 5 give WebEngage {attributes: {status:
        // "ACTIVE", remain_days: 5}, content_type: <tab>}, with the tab name and id passed through
        // toAcceptableTabName.
        eventHandler.sendToWebEngage(
            AnalyticsEvent.HOME_VIEW,
            mutableMapOf<String, Any>(
                ATTRIBUTES to map,
                FirebaseConstants.Param.CONTENT_TYPE to tabName.toAcceptableTabName(tabId)
            )
        )

        // toMutableMap copies the entries, so adding the content type here leaves `map` unchanged,
        // and `map` is the object already passed nested to WebEngage.
        eventHandler.sendToFirebase(
            AnalyticsEvent.HOME_VIEW,
            map.toMutableMap().apply {
                put(FirebaseConstants.Param.CONTENT_TYPE, tabName.toAcceptableTabName(tabId))
            }
        )
        // Sent with no parameters, so it carries neither the tab nor the subscription details.
        eventHandler.sendToMetrix(AnalyticsEvent.HOME_VIEW_UNIQUE)
    }

    /**
     * Shared by the four channel follow and notification methods. Each argument is put only when
     * non-null, so passing all four as null yields an empty map and the event is still sent.
     */
    private fun buildItemParams(
        itemId: String?,
        itemName: String?,
        authorName: String?,
        authorId: String?
    ): MutableMap<String, Any> {
        return mutableMapOf<String, Any>().apply {
            itemId?.let { put(ITEM_ID, it) }
            itemName?.let { put(ITEM_NAME, it) }
            authorName?.let { put(AUTHOR, it) }
            authorId?.let { put(AUTHOR_ID, it) }
        }
    }

    /**
     * Records the start of a credit top-up. Enums are sent by their `name`, and the amount stays a
     * Double under CREDIT_VALUE.
     */
    fun sendAddCreditBeginCheckoutEvent(
        currency: CurrencyType,
        paymentType: PaymentType,
        creditAmount: Double,
        comesFrom: String,
        itemName: String,
        affiliation: CreditAffiliation
    ) {
        eventHandler.send(
            AnalyticsEvent.ADD_CREDIT_BEGIN_CHECKOUT, mutableMapOf<String, Any>().apply {
                put(CURRENCY, currency.name)
                put(PAYMENT_TYPE, paymentType.name)
                put(CREDIT_VALUE, creditAmount)
                put(COMES_FROM, comesFrom)
                put(ITEM_NAME, itemName)
                put(AFFILIATION, affiliation.name)
            })
    }

    /**
     * `run` only wraps the call, so the function returns whatever send returns.
     */
    fun sendAddCreditDismissedEvent() = run { eventHandler.send(AnalyticsEvent.ADD_CREDIT_DISMISSED) }

    /**
     * Uses the same key set as sendAddCreditPurchaseEvent; the two differ only in event name. Here
     * itemId is an Int, while most other methods send ITEM_ID as a String.
     */
    fun sendAddCreditPaymentFailedEvent(
        currency: CurrencyType,
        transactionId: String,
        value: Int,
        paymentType: PaymentType,
        creditAmount: Int,
        comesFrom: String,
        itemName: String,
        itemId: Int,
        affiliation: Affiliation
    ) {
        eventHandler.send(
            AnalyticsEvent.ADD_CREDIT_PAYMENT_FAILED, mutableMapOf<String, Any>().apply {
                put(CURRENCY, currency.name)
                put(TRANSACTION_ID, transactionId)
                put(VALUE, value)
                put(PAYMENT_TYPE, paymentType.name)
                put(CREDIT_VALUE, creditAmount)
                put(COMES_FROM, comesFrom)
                put(ITEM_ID, itemId)
                put(ITEM_NAME, itemName)
                put(AFFILIATION, affiliation.name)
            })
    }

    /**
     * Same key set as the payment-failed variant. Every argument is required, so no key is ever
     * missing from this event.
     */
    fun sendAddCreditPurchaseEvent(
        currency: CurrencyType,
        transactionId: String,
        value: Int,
        paymentType: PaymentType,
        creditAmount: Int,
        comesFrom: String,
        itemName: String,
        itemId: Int,
        affiliation: Affiliation
    ) {
        eventHandler.send(
            AnalyticsEvent.ADD_CREDIT_PURCHASE, mutableMapOf<String, Any>().apply {
                put(CURRENCY, currency.name)
                put(TRANSACTION_ID, transactionId)
                put(VALUE, value)
                put(PAYMENT_TYPE, paymentType.name)
                put(CREDIT_VALUE, creditAmount)
                put(COMES_FROM, comesFrom)
                put(ITEM_ID, itemId)
                put(ITEM_NAME, itemName)
                put(AFFILIATION, affiliation.name)
            })
    }

    /**
     * Sent when the credit screen is shown. It carries only the amount and the screen the user
     * came from.
     */
    fun sendAddCreditSeenEvent(creditAmount: Double, comesFrom: String) {
        eventHandler.send(
            AnalyticsEvent.ADD_CREDIT_SEEN, mutableMapOf<String, Any>().apply {
                put(CREDIT_VALUE, creditAmount)
                put(COMES_FROM, comesFrom)
            })
    }

    /**
     * Splits one cart change into a Firebase event and a WebEngage event with different shapes.
     * The three nullable arguments are shared base keys, and each is skipped when null.
     */
    fun sendAddToCartEvent(
        value: String?,
        itemType: String?,
        comesFrom: String?,
        addedBook: ExtractableAnalyticableArrayList<CartItem>
    ) {
        val createParams = mutableMapOf<String, Any>().apply {
            value?.let { put(FirebaseConstants.Param.VALUE, value) }
            itemType?.let { put(FirebaseConstants.Param.CONTENT_TYPE, itemType) }
            comesFrom?.let { put(COMES_FROM, comesFrom) }
        }

        // The copy keeps ITEMS out of createParams, because createParams is reused below for
        // WebEngage.
        eventHandler.sendToFirebase(
            AnalyticsEvent.ADD_TO_CART,
            createParams.toMutableMap().apply {
                put(FirebaseConstants.Param.ITEMS, addedBook)
            })

        // This call mutates createParams itself. It has to stay after the Firebase call, which
        // copies createParams; if it ran first, the Firebase event would also get the flattened
        // item entries. If getAsMap returns a key that already exists, such as a content type,
        // putAll overwrites the base value.
        eventHandler.sendToWebEngage(
            AnalyticsEvent.ADD_TO_CART,
            createParams.apply {
                putAll(addedBook.getAsMap())
            })

    }

    /**
     * Forwards the item's own map unchanged, with no extra keys.
     */
    fun sendAddToCompletedEvent(item: ViewItem) = eventHandler.send(
        AnalyticsEvent.ADD_TO_COMPLETED, item.getAsMap()
    )

    fun sendAddToInterestsViewEvent() = eventHandler.send(AnalyticsEvent.ADD_TO_INTERESTS_VIEW)

    /**
     * Copies the item's map before adding IS_SAMPLE, so the map from getAsMap is not mutated. If
     * getAsMap already has an is_sample key, this value replaces it.
     */
    fun sendAddToReadingListEvent(isSample: Boolean, item: ViewItem) {
        eventHandler.send(
            AnalyticsEvent.ADD_TO_READING_LIST,
            item.getAsMap().toMutableMap().apply {
                put(IS_SAMPLE, isSample)
            })
    }

    /**
     * The shelf id goes under the list-id key, and status is passed through as a free string.
     */
    fun sendAddToShelfEvent(itemId: String, shelfId: String, status: String) {
        eventHandler.send(
            AnalyticsEvent.ADD_TO_SHELF, mutableMapOf<String, Any>().apply {
                put(ITEM_ID, itemId)
                put(
                    ITEM_LIST_ID, shelfId
                )
                put(STATUS, status)
            })
    }

    fun sendAddedToBasketModalEvent() = eventHandler.send(AnalyticsEvent.ADDED_TO_BASKET_MODAL)

    /**
     * itemId is required and always sent. The type and name are added only when known.
     */
    fun sendAlreadyInBasketEvent(
        itemId: String,
        itemType: String?,
        itemName: String?,
    ) {
        eventHandler.send(
            AnalyticsEvent.ALREADY_IN_BASKET, mutableMapOf<String, Any>().apply {
                itemType?.let { put(FirebaseConstants.Param.CONTENT_TYPE, itemType) }
                itemName?.let { put(FirebaseConstants.Param.ITEM_NAME, itemName) }
                put(FirebaseConstants.Param.ITEM_ID, itemId)
            })
    }

    /**
     * Sends the author's name and page URL.
     */
    fun sendAuthorViewEvent(itemName: String, url: String) {
        eventHandler.send(AnalyticsEvent.AUTHOR_VIEW, mutableMapOf<String, Any>().apply {
            put(ITEM_NAME, itemName)
            put(URL, url)
        })
    }

    /**
     * The payment type is fixed to PaymentType.payment whatever the caller's flow, and value and
     * credit are sent as the caller's strings. The cart list object goes in whole under ITEMS for
     * both outputs of send.
     */
    fun sendBeginCheckoutEvent(
        currency: CurrencyType,
        value: String,
        creditAmount: String,
        cartItems: AnalyticableArrayList<CartItem>
    ) {
        eventHandler.send(
            AnalyticsEvent.BEGIN_CHECKOUT, mutableMapOf<String, Any>().apply {
                put(CURRENCY, currency.name)
                put(VALUE, value)
                put(PAYMENT_TYPE, PaymentType.payment.name)
                put(CREDIT_VALUE, creditAmount)
                put(ITEMS, cartItems)
            })
    }

    /**
     * Records only the newly chosen currency's name.
     */
    fun sendChangeBasketCurrencyEvent(currency: CurrencyType) {
        eventHandler.send(
            AnalyticsEvent.CHANGE_BASKET_CURRENCY, mutableMapOf<String, Any>().apply {
                put(CURRENCY, currency.name)
            })
    }

    /**
     * This and the next three channel methods differ only in event name; the parameter shape comes
     * from buildItemParams.
     */
    fun sendChannelFollowEvent(
        id: String?,
        name: String?,
        authorName: String?,
        authorId: String?
    ) = eventHandler.send(
        AnalyticsEvent.CHANNEL_FOLLOW,
        buildItemParams(id, name, authorName, authorId)
    )

    fun sendChannelNotifDisableEvent(
        id: String?,
        name: String?,
        authorName: String?,
        authorId: String?
    ) = eventHandler.send(
        AnalyticsEvent.CHANNEL_NOTIF_DISABLE,
        buildItemParams(id, name, authorName, authorId)
    )

    fun sendChannelNotifEnableEvent(
        id: String?,
        name: String?,
        authorName: String?,
        authorId: String?
    ) = eventHandler.send(
        AnalyticsEvent.CHANNEL_NOTIF_ENABLE,
        buildItemParams(id, name, authorName, authorId)
    )

    fun sendChannelUnFollowEvent(
        id: String?,
        name: String?,
        authorName: String?,
        authorId: String?
    ) = eventHandler.send(
        AnalyticsEvent.CHANNEL_UNFOLLOW,
        buildItemParams(id, name, authorName, authorId)
    )

    /**
     * Unlike the follow methods, both id and name are required here.
     */
    fun sendChannelViewEvent(id: String, name: String) {
        eventHandler.send(AnalyticsEvent.CHANNEL_VIEW, mutableMapOf<String, Any>().apply {
            put(ITEM_ID, id)
            put(ITEM_NAME, name)
        })
    }

    /**
     * The comment text is always sent. The action, item id and type are optional, and any that are
     * null are left out.
     */
    fun sendCommentEvent(
        comment: String,
        action: String?,
        itemId: String?,
        itemType: String?,
    ) {
        val params = mutableMapOf<String, Any>().apply {
            put(COMMENT, comment)
            itemId?.let { put(ITEM_ID, it) }
            itemType?.let { put(FirebaseConstants.Param.CONTENT_TYPE, it) }
            action?.let { put(ACTION, it) }
        }
        eventHandler.send(AnalyticsEvent.COMMENT, params)
    }


    /**
     * percentage is sent as the caller's Float with no range check, so values outside 0–100 pass
     * through unchanged.
     */
    fun sendContentInteractionEvent(
        itemId: String,
        itemName: String?,
        percentage: Float
    ) {
        eventHandler.send(
            AnalyticsEvent.CONTENT_INTERACTION, mutableMapOf<String, Any>().apply {
                itemName?.let { put(FirebaseConstants.Param.ITEM_NAME, itemName) }
                put(FirebaseConstants.Param.ITEM_ID, itemId)
                put(PERCENTAGE, percentage)
            })
    }

    /**
     * The coupon type is reported under the content-type key. status is whatever string the caller
     * supplies.
     */
    fun sendCouponAppliedEvent(
        coupon: String,
        status: String,
        couponType: CouponType,
        value: String
    ) {
        eventHandler.send(
            AnalyticsEvent.COUPON_APPLIED, mutableMapOf<String, Any>().apply {
                put(COUPON, coupon)
                put(VALUE, value)
                put(CONTENT_TYPE, couponType.name)
                put(STATUS, status)
            })
    }

    /**
     * Records the name given to a new shelf.
     */
    fun sendCreateShelfEvent(shelfName: String) {
        eventHandler.send(AnalyticsEvent.CREATE_SHELF, mutableMapOf<String, Any>().apply {
            put(SHELF_NAME, shelfName)
        })
    }

    /**
     * Most fields are required. Only status, sent by its name, and narrator are dropped when null,
     * so events for items without a narrator simply lack that key.
     */
    fun sendDownloadEvent(
        downloadType: DownloadType,
        itemType: String,
        price: Int,
        itemId: String,
        itemName: String,
        brand: String,
        itemCategory: String,
        url: String,
        author: String,
        status: ProductStatusType?,
        narrator: String?
    ) {
        eventHandler.send(AnalyticsEvent.DOWNLOAD, mutableMapOf<String, Any>().apply {
            put(DOWNLOAD_TYPE, downloadType.name)
            put(FirebaseConstants.Param.CONTENT_TYPE, itemType)
            put(PRICE, price)
            put(ITEM_ID, itemId)
            put(ITEM_NAME, itemName)
            put(ITEM_BRAND, brand)
            put(ITEM_CATEGORY, itemCategory)
            put(URL, url)
            put(AUTHOR, author)
            status?.let { put(STATUS, it.name) }
            narrator?.let { put(NARRATOR, it) }
        })
    }

    /**
     * Goes only to WebEngage. A null exception message is replaced by a fixed text so the key is
     * always present.
     */
    fun sendDownloadFailedEvent(exceptionMessage: String?) = eventHandler.sendToWebEngage(
        AnalyticsEvent.DOWNLOAD_FAILED,
        mutableMapOf<String, Any>().apply {
            put(EXCEPTION_MESSAGE, exceptionMessage ?: "No message" )
        }
    )

    /**
     * A parameterless view marker.
     */
    fun sendEmailVerificationSeenEvent() =
        eventHandler.send(AnalyticsEvent.EMAIL_VERIFICATION_SEEN)

    /**
     * Sends the submitted address itself as a parameter.
     */
    fun sendEmailVerificationSubmittedEvent(email: String) {
        eventHandler.send(
            AnalyticsEvent.EMAIL_VERIFICATION_SUBMITTED, mutableMapOf<String, Any>().apply {
                put(EMAIL, email)
            })
    }

    /**
     * Sends the item's id, name and category when it is favorited.
     */
    fun sendFavoriteAddedEvent(itemId: String, itemName: String, itemCategory: String) {
        eventHandler.send(
            AnalyticsEvent.FAVORITE_ADDED, mutableMapOf<String, Any>().apply {
                put(ITEM_ID, itemId)
                put(ITEM_NAME, itemName)
                put(
                    ITEM_CATEGORY, itemCategory
                )
            })
    }

    /**
     * Removal carries only the id, not the name or category that the add event sends.
     */
    fun sendFavoriteRemovedEvent(itemId: String) {
        eventHandler.send(AnalyticsEvent.FAVORITE_REMOVED, mutableMapOf<String, Any>().apply {
            put(ITEM_ID, itemId)
        })
    }

    /**
     * A parameterless marker for a sort action.
     */
    fun sendFavoriteSortedEvent() = eventHandler.send(AnalyticsEvent.FAVORITE_SORTED)

    fun sendFavoriteViewEvent() = eventHandler.send(AnalyticsEvent.FAVORITE_VIEW)

    /**
     * The payment type is fixed to payment and the content type to Fidiplus. The coupon is omitted
     * when null, and comesFrom is sent by its enum name, while discount arrives as a string.
     */
    fun sendFidiPlusBeginCheckoutEvent(
        value: Double,
        creditAmount: Double,
        comesFrom: FidiPlusPackage,
        currency: CurrencyType,
        itemName: String,
        itemId: String,
        discount: String,
        coupon: String?
    ) {
        eventHandler.send(
            AnalyticsEvent.FIDIPLUS_BEGIN_CHECKOUT, mutableMapOf<String, Any>().apply {
                put(VALUE, value)
                put(PAYMENT_TYPE, PaymentType.payment.name)
                put(CREDIT_VALUE, creditAmount)
                put(CONTENT_TYPE, FidiPlusContentType.Fidiplus.name)
                coupon?.let { put(COUPON, it) }
                put(CURRENCY, currency.name)
                put(ITEM_NAME, itemName)
                put(ITEM_ID, itemId)
                put(DISCOUNT, discount)
                put(COMES_FROM, comesFrom.name)
            })
    }

    /**
     * Same shape as sendChangeBasketCurrencyEvent under a separate event name.
     */
    fun sendFidiPlusChangeBasketCurrencyEvent(currency: CurrencyType) {
        eventHandler.send(AnalyticsEvent.FIDIPLUS_CHANGE_BASKET_CURRENCY, mutableMapOf<String, Any>().apply {
                put(CURRENCY, currency.name)
            })
    }

    /**
     * Same keys as sendCouponAppliedEvent under the subscription event name.
     */
    fun sendFidiPlusCouponAppliedEvent(
        coupon: String,
        status: String,
        couponType: CouponType,
        value: String
    ) {
        eventHandler.send(
            AnalyticsEvent.FIDIPLUS_COUPON_APPLIED, mutableMapOf<String, Any>().apply {
                put(COUPON, coupon)
                put(VALUE, value)
                put(CONTENT_TYPE, couponType.name)
                put(STATUS, status)
            })
    }

    /**
     * Sends only the enum name of the entry point.
     */
    fun sendFidiPlusPackagesViewedEvent(comesFrom: FidiPlusPackage) {
        eventHandler.send(
            AnalyticsEvent.FIDIPLUS_PACKAGES_VIEWED, mutableMapOf<String, Any>().apply {
                put(COMES_FROM, comesFrom.name)
            })
    }

    /**
     * All parameters are required. After the main event, a second parameterless unique event goes
     * to Metrix.
     */
    fun sendFidiPlusPurchaseEvent(
        value: Int,
        transactionId: String,
        shipping: Int,
        tax: Int,
        paymentType: PaymentType,
        fidiPlusContentType: FidiPlusContentType,
        comesFrom: String,
        coupon: String,
        currency: CurrencyType,
        itemName: String,
        itemId: String,
        discount: Int,
    ) {
        eventHandler.send(
            AnalyticsEvent.FIDIPLUS_PURCHASE, mutableMapOf<String, Any>().apply {
                put(VALUE, value)
                put(TRANSACTION_ID, transactionId)
                put(SHIPPING, shipping)
                put(TAX, tax)
                put(PAYMENT_TYPE, paymentType.name)
                put(CONTENT_TYPE, fidiPlusContentType.name)
                put(COUPON, coupon)
                put(CURRENCY, currency.name)
                put(ITEM_NAME, itemName)
                put(ITEM_ID, itemId)
                put(DISCOUNT, discount)
                put(COMES_FROM, comesFrom)
            })
        eventHandler.sendToMetrix(AnalyticsEvent.FIDIPLUS_PURCHASE_UNIQUE)
    }

    /**
     * Like the purchase event, but it also sends the URL and affiliation, followed by its own
     * parameterless unique Metrix event.
     */
    fun sendFidiPlusPurchaseFailedEvent(
        value: Int,
        transactionId: String,
        shipping: Int,
        tax: Int,
        paymentType: PaymentType,
        fidiPlusContentType: FidiPlusContentType,
        comesFrom: String,
        url: String,
        coupon: String,
        currency: CurrencyType,
        itemName: String,
        itemId: String,
        affiliation: Affiliation,
        discount: Int,
        ) {
        eventHandler.send(
            AnalyticsEvent.FIDIPLUS_PURCHASE_FAILED, mutableMapOf<String, Any>().apply {
                put(VALUE, value)
                put(TRANSACTION_ID, transactionId)
                put(SHIPPING, shipping)
                put(TAX, tax)
                put(PAYMENT_TYPE, paymentType.name)
                put(CONTENT_TYPE, fidiPlusContentType.name)
                put(COUPON, coupon)
                put(CURRENCY, currency.name)
                put(COMES_FROM, comesFrom)
                put(URL, url)
                put(ITEM_NAME, itemName)
                put(ITEM_ID, itemId)
                put(AFFILIATION, affiliation.name)
                put(DISCOUNT, discount)
            })
        eventHandler.sendToMetrix(AnalyticsEvent.FIDIPLUS_PURCHASE_FAILED_UNIQUE)
    }

    /**
     * Sends the subscription status by its enum name.
     */
    fun sendFidiPlusSeenEvent(status: FidiPlusStatus) {
        eventHandler.send(AnalyticsEvent.FIDIPLUS_SEEN, mutableMapOf<String, Any>().apply {
            put(STATUS, status.name)
        })
    }

    /**
     * Mirrors the begin-checkout parameters with the content type fixed to Fidiplus, but without
     * the payment type and coupon keys.
     */
    fun sendFidiPlusViewCartEvent(
        value: Double,
        creditAmount: Double,
        comesFrom: FidiPlusPackage,
        currency: CurrencyType,
        itemId: String,
        itemName: String,
        discount: String
        ) {
        eventHandler.send(
            AnalyticsEvent.FIDIPLUS_VIEW_CART, mutableMapOf<String, Any>().apply {
                put(VALUE, value)
                put(CREDIT_VALUE, creditAmount)
                put(CONTENT_TYPE, FidiPlusContentType.Fidiplus.name)
                put(CURRENCY, currency.name)
                put(ITEM_ID, itemId)
                put(ITEM_NAME, itemName)
                put(DISCOUNT, discount)
                put(COMES_FROM, comesFrom.name)
            })
    }

    /**
     * Sends the invite method, the coupon and the invite URL.
     */
    fun sendFriendInviteEvent(
        method: String,
        coupon: String,
        url: String
    ) {
        eventHandler.send(AnalyticsEvent.FRIEND_INVITE, mutableMapOf<String, Any>().apply {
            put(METHOD, method)
            put(COUPON, coupon)
            put(URL, url)
        })
    }

    /**
     * The URL is stored under the content-type key, not under URL as in the other methods.
     */
    fun sendFriendInviteViewEvent(url: String) {
        eventHandler.send(AnalyticsEvent.FRIEND_INVITE_VIEW, mutableMapOf<String, Any>().apply {
            put(FirebaseConstants.Param.CONTENT_TYPE, url)
        })
    }

    /**
     * Each argument is nullable and left out when null, so hasParent = false is sent while a null
     * hasParent is absent.
     */
    fun sendInterestAddedEvent(
        id: String?,
        name: String?,
        hasParent: Boolean?,
        parentId: String?,
        parentName: String?
    ) {
        eventHandler.send(AnalyticsEvent.INTEREST_ADDED, mutableMapOf<String, Any>().apply {
            id?.let { put(ITEM_ID, it) }
            name?.let { put(ITEM_NAME, it) }
            hasParent?.let { put(HAS_PARENT, it) }
            parentId?.let { put(PARENT_ID, it) }
            parentName?.let { put(PARENT_NAME, it) }
        })
    }

    /**
     * Sends the item's map as is.
     */
    fun sendItemChaptersViewEvent(item: ViewItem) =
        eventHandler.send(AnalyticsEvent.ITEM_CHAPTERS_VIEW, item.getAsMap())

    fun sendLibraryViewEvent() = eventHandler.send(AnalyticsEvent.LIBRARY_VIEW)

    /**
     * Order matters: the handler's login hook gets the full details first, then the LOGIN event
     * with the method name, and last the details are saved as JSON. That saved copy is what
     * sendSpecialUserAlreadyLoggedInEvent later replays.
     */
    fun sendLoginEvent(
        context: Context,
        loginType: LoginType,
        userDetails: UserDetails
    ) {
        eventHandler.sendSpecialLoginEvent(userDetails)
        eventHandler.send(AnalyticsEvent.LOGIN, mutableMapOf<String, Any>().apply {
            put(FirebaseConstants.Param.METHOD, loginType.name)
        })
        context.setStringPreferences(CURRENT_USER_LOGIN, userDetails.toJson())
    }

    fun sendLoginRegisterDismissedEvent() = eventHandler.send(AnalyticsEvent.LOGIN_REGISTER_DISMISSED)

    /**
     * Records which screen opened the login/register view.
     */
    fun sendLoginRegisterViewEvent(comesFrom: String) {
        eventHandler.send(AnalyticsEvent.LOGIN_REGISTER_VIEW, mutableMapOf<String, Any>().apply {
            put(COMES_FROM, comesFrom)
        })
    }

    /**
     * Sends the name of the shelf being viewed.
     */
    fun sendMyShelfViewEvent(shelfName: String) {
        eventHandler.send(AnalyticsEvent.MY_SHELF_VIEW, mutableMapOf<String, Any>().apply {
            put(SHELF_NAME, shelfName)
        })
    }

    fun sendOnboardingCompletedEvent() = eventHandler.send(AnalyticsEvent.ONBOARDING_COMPLETED)

    /**
     * index is the onboarding page number, sent as an Int.
     */
    fun sendOnboardingDismissedEvent(index: Int) {
        eventHandler.send(AnalyticsEvent.ONBOARDING_DISMISSED, mutableMapOf<String, Any>().apply {
            put(FirebaseConstants.Param.INDEX, index)
        })
    }

    fun sendOnboardingViewEvent(index: Int) {
        eventHandler.send(AnalyticsEvent.ONBOARDING_VIEW, mutableMapOf<String, Any>().apply {
            put(FirebaseConstants.Param.INDEX, index)
        })
    }

    /**
     * The same params map, with a fixed flavor value, goes both through send and directly to
     * Metrix.
     */
    fun sendOpenAppEvent() {
        val params = mutableMapOf<String, Any>().apply {
            put(FLAVOR, "gms")
        }
        eventHandler.send(AnalyticsEvent.OPEN_APP, params)
        eventHandler.sendToMetrix(AnalyticsEvent.OPEN_APP, params)
    }

    /**
     * Sends only to Metrix, with the same fixed flavor value as sendOpenAppEvent.
     */
    fun sendOpenAppUniqueEvent() {
        eventHandler.sendToMetrix(
            AnalyticsEvent.OPEN_APP_UNIQUE, mutableMapOf<String, Any>().apply {
                put(FLAVOR, "gms")
            })
    }

    /**
     * The browser type goes under the content-type key. comesFrom is optional.
     */
    fun sendOpenBrowserEvent(
        url: String,
        contentType: BrowserType,
        comesFrom: String?,
    ) {
        eventHandler.send(
            AnalyticsEvent.OPEN_BROWSER, mutableMapOf<String, Any>().apply {
                put(URL, url)
                put(CONTENT_TYPE, contentType.name)
                comesFrom?.let { put(COMES_FROM, it) }
            })
    }

    /**
     * The OTP type is sent under the status key.
     */
    fun sendOtpEvent(otpType: OtpType) = eventHandler.send(AnalyticsEvent.OTP,
        mutableMapOf<String, Any>().apply {
            put(STATUS, otpType.name)
        })

    fun sendOtpViewEvent() = eventHandler.send(AnalyticsEvent.OTP_VIEW)

    /**
     * Firebase and WebEngage get the same params object. comesFrom and the item list are put into
     * it only after the Firebase call, so those two keys are meant for WebEngage alone.
     */
    fun sendPaymentFailedEvent(
        value: Int,
        transactionId: String,
        shipping: Int,
        tax: Int,
        paymentType: PaymentType,
        fidiPlusContentType: FidiPlusContentType,
        comesFrom: String,
        coupon: String,
        currency: CurrencyType,
        items: AnalyticableArrayList<CartItem>
    ) {
        val params = mutableMapOf<String, Any>().apply {
            put(VALUE, value)
            put(TRANSACTION_ID, transactionId)
            put(SHIPPING, shipping)
            put(TAX, tax)
            put(PAYMENT_TYPE, paymentType.name)
            put(CONTENT_TYPE, fidiPlusContentType.name)
            put(COUPON, coupon)
            put(CURRENCY, currency.name)
        }
        eventHandler.sendToFirebase(
            AnalyticsEvent.PAYMENT_FAILED,
            params
        )
        // `apply` mutates params in place instead of copying it, unlike the copies made in the
        // cart and view-item methods.
        eventHandler.sendToWebEngage(
            AnalyticsEvent.PAYMENT_FAILED,
            params.apply {
                put(COMES_FROM, comesFrom)
                put(ITEMS, items)
            })
    }

    /**
     * Sends the clicked popup's URL.
     */
    fun sendPopupClickedEvent(url: String) = eventHandler.send(
        AnalyticsEvent.POPUP_CLICKED, mutableMapOf<String, Any>().apply {
            put(URL, url)
        }
    )

    /**
     * Sends the dismissed popup's name.
     */
    fun sendPopupDismissedEvent(itemName: String) = eventHandler.send(
        AnalyticsEvent.POPUP_DISMISSED, mutableMapOf<String, Any>().apply {
            put(ITEM_NAME, itemName)
        }
    )

    /**
     * The screen name is sent under the comes-from key, along with the popup text.
     */
    fun sendPopupSeenEvent(screenName: String, message: String) = eventHandler.send(
        AnalyticsEvent.POPUP_SEEN, mutableMapOf<String, Any>().apply {
            put(COMES_FROM, screenName)
            put(MESSAGE, message)
        }
    )

    fun sendProblemReportViewEvent() = eventHandler.send(AnalyticsEvent.PROBLEM_REPORT_VIEW)

    fun sendProfileEditViewEvent() = eventHandler.send(AnalyticsEvent.PROFILE_EDIT_VIEW)

    /**
     * Reports only fields whose value changed and is non-null after the update. For example, an
     * unchanged name plus a phone changed from A to B sends {phone_number: B}. A field cleared to
     * null is not reported, and if nothing changed, the event goes out with an empty map.
     */
    fun sendProfileUpdatedEvent(
        previousUserDetails: UserDetails,
        updatedUserDetails: UserDetails
    ) {
        eventHandler.send(AnalyticsEvent.PROFILE_UPDATED, mutableMapOf<String, Any>().apply {
            if (previousUserDetails.fullName != updatedUserDetails.fullName && updatedUserDetails.fullName != null) put(
                NAME,
                updatedUserDetails.fullName!!
            )
            if (previousUserDetails.birthDate != updatedUserDetails.birthDate && updatedUserDetails.birthDate != null) put(
                BIRTH_DATE, updatedUserDetails.birthDate!!
            )
            if (previousUserDetails.phone != updatedUserDetails.phone && updatedUserDetails.phone != null) put(
                PHONE_NUMBER, updatedUserDetails.phone!!
            )
            // Gender is sent by its `name`, not as the object itself.
            if (previousUserDetails.gender != updatedUserDetails.gender && updatedUserDetails.gender != null) put(
                GENDER,
                updatedUserDetails.gender!!.name
            )
            if (previousUserDetails.email != updatedUserDetails.email && updatedUserDetails.email != null) put(
                EMAIL,
                updatedUserDetails.email!!
            )
        })
    }

    /**
     * Sends the profile score as an Int.
     */
    fun sendProfileViewEvent(score: Int) {
        eventHandler.send(AnalyticsEvent.PROFILE_VIEW, mutableMapOf<String, Any>().apply {
            put(PROFILE_SCORE, score)
        })
    }

    /**
     * Same shape as sendAuthorViewEvent under the publisher event.
     */
    fun sendPublisherViewEvent(itemName: String, url: String) {
        eventHandler.send(AnalyticsEvent.PUBLISHER_VIEW, mutableMapOf<String, Any>().apply {
            put(ITEM_NAME, itemName)
            put(URL, url)
        })
    }

    /**
     * Unlike sendPaymentFailedEvent, this passes one full map through send, so comesFrom and the
     * item list reach every output of send.
     */
    fun sendPurchaseEvent(
        value: Int,
        transactionId: String,
        shipping: Int,
        tax: Int,
        paymentType: PaymentType,
        fidiPlusContentType: FidiPlusContentType,
        comesFrom: String,
        items: AnalyticableArrayList<CartItem>,
        coupon: String,
        currency: CurrencyType
    ) = eventHandler.send(AnalyticsEvent.PURCHASE, mutableMapOf<String, Any>().apply {
        put(VALUE, value)
        put(TRANSACTION_ID, transactionId)
        put(SHIPPING, shipping)
        put(TAX, tax)
        put(PAYMENT_TYPE, paymentType.name)
        put(CONTENT_TYPE, fidiPlusContentType.name)
        put(ITEMS, items)
        put(COUPON, coupon)
        put(CURRENCY, currency.name)
        put(COMES_FROM, comesFrom)
    })

    /**
     * The rating is always sent as a Float. The item id, type and action are added only when
     * non-null.
     */
    fun sendRateEvent(
        rate: Float,
        action: String?,
        itemId: String?,
        itemType: String?
    ) {
        eventHandler.send(AnalyticsEvent.RATE, mutableMapOf<String, Any>().apply {
            put(RATE, rate)
            itemId?.let { put(ITEM_ID, it) }
            itemType?.let { put(FirebaseConstants.Param.CONTENT_TYPE, itemType) }
            action?.let { put(ACTION, action) }
        })
    }

    /**
     * The format type goes under the content-type key and the item type under CONTENT. They are
     * added to a copy of the item's map and override any same keys from it.
     */
    fun sendReadListenEvent(
        formatType: FormatType,
        itemType: ItemType,
        isSample: Boolean,
        item: ViewItem
    ) {
        eventHandler.send(
            AnalyticsEvent.READ_LISTEN,
            item.getAsMap().toMutableMap().apply {
                put(FirebaseConstants.Param.CONTENT_TYPE, formatType.name)
                put(CONTENT, itemType.name)
                put(IS_SAMPLE, isSample)
            }
        )
    }

    /**
     * Forwards the item's map unchanged.
     */
    fun sendRemoveDownloadedFileEvent(item: ViewItem) =
        eventHandler.send(AnalyticsEvent.REMOVE_DOWNLOADED_FILE, item.getAsMap())

    /**
     * Same split as sendAddToCartEvent: the Firebase copy gets the list object under ITEMS, then
     * createParams itself gets the flattened list for WebEngage. The Firebase call must stay
     * first.
     */
    fun sendRemoveFromCartEvent(
        value: String?,
        itemType: String?,
        comesFrom: String?,
        cartItem: ExtractableAnalyticableArrayList<CartItem>
    ) {
        val createParams = mutableMapOf<String, Any>().apply {
            value?.let { put(FirebaseConstants.Param.VALUE, value) }
            itemType?.let { put(FirebaseConstants.Param.CONTENT_TYPE, itemType) }
            comesFrom?.let { put(COMES_FROM, comesFrom) }
        }

        eventHandler.sendToFirebase(
            AnalyticsEvent.REMOVE_FROM_CART,
            createParams.toMutableMap().apply {
                put(FirebaseConstants.Param.ITEMS, cartItem)
            }
        )

        eventHandler.sendToWebEngage(
            AnalyticsEvent.REMOVE_FROM_CART,
            createParams.apply {
                putAll(cartItem.getAsMap())
            }
        )

    }

    /**
     * Mirrors sendAddToReadingListEvent. The item's map is copied, then is_sample is added.
     */
    fun sendRemoveFromReadingListEvent(
        isSample: Boolean,
        item: ViewItem
    ) {
        eventHandler.send(
            AnalyticsEvent.REMOVE_FROM_READING_LIST,
            item.getAsMap().toMutableMap().apply {
                put(IS_SAMPLE, isSample)
            }
        )
    }

    /**
     * Sends the item id and the shelf id under the list-id key.
     */
    fun sendRemoveFromShelfEvent(itemId: String, shelfId: String) {
        eventHandler.send(AnalyticsEvent.REMOVE_FROM_SHELF, mutableMapOf<String, Any>().apply {
            put(ITEM_ID, itemId)
            put(ITEM_LIST_ID, shelfId)
        })
    }

    /**
     * Sends the id, name and category of the item the user asks to add to the subscription.
     */
    fun sendRequestAddToFidiplusEvent(itemId: String, itemName: String, itemCategory: String) {
        eventHandler.send(AnalyticsEvent.REQUEST_ADD_TO_FIDIPLUS, mutableMapOf<String, Any>().apply {
            put(ITEM_ID, itemId)
            put(ITEM_NAME, itemName)
            put(ITEM_CATEGORY, itemCategory)
        })
    }

    /**
     * The requested item type goes under the content-type key.
     */
    fun sendRequestContentSubmittedEvent(itemName: String, itemType: String, description: String) {
        eventHandler.send(
            AnalyticsEvent.REQUEST_CONTENT_SUBMITTED,
            mutableMapOf<String, Any>().apply {
                put(ITEM_NAME, itemName)
                put(CONTENT_TYPE, itemType)
                put(DESCRIPTION, description)
            })
    }

    fun sendRequestContentViewEvent() = eventHandler.send(AnalyticsEvent.REQUEST_CONTENT_VIEW)

    fun sendRevokeDeviceViewEvent() = eventHandler.send(AnalyticsEvent.REVOKE_DEVICE_VIEW)

    /**
     * Sends only whether the search found anything, not the count. For example, a count of 0 gives
     * has_result false and 12 gives true; any non-zero value, even a negative one, counts as a
     * result. The search type goes under the comes-from key.
     */
    fun sendSearchEvent(searchTerms: String, resultCount: Int, searchType: SearchType) {
        eventHandler.send(
            AnalyticsEvent.SEARCH, mutableMapOf<String, Any>().apply {
                put(SEARCH_TERM, searchTerms)
                put(HAS_RESULT, resultCount != 0)
                put(COMES_FROM, searchType.name)
            })
    }

    fun sendSearchResultViewEvent() = eventHandler.send(AnalyticsEvent.SEARCH_RESULT_VIEW)

    fun sendSearchViewEvent(
        searchViewType: SearchViewType
    ) {
        eventHandler.send(
            AnalyticsEvent.SEARCH_VIEW, mutableMapOf<String, Any>().apply {
                put(COMES_FROM, searchViewType.name)
            })
    }

    /**
     * Sends only the gifted item's id.
     */
    fun sendSendGiftEvent(itemId: String) {
        eventHandler.send(AnalyticsEvent.SEND_GIFT, mutableMapOf<String, Any>().apply {
            put(ITEM_ID, itemId)
        })
    }

    /**
     * The share method is optional; the content type is sent by its enum name.
     */
    fun sendShareEvent(
        itemId: String,
        itemName: String,
        contentType: ShareContentType,
        method: String?
    ) {
        eventHandler.send(AnalyticsEvent.SHARE, mutableMapOf<String, Any>().apply {
            put(ITEM_ID, itemId)
            put(ITEM_NAME, itemName)
            put(CONTENT_TYPE, contentType.name)
            method?.let { put(METHOD, it) }
        })
    }

    fun sendShelfViewEvent() = eventHandler.send(AnalyticsEvent.SHELF_VIEW)

    /**
     * Same order as sendLoginEvent: login hook, then the SIGNUP event, then the details saved for
     * later replay.
     */
    fun sendSignupEvent(
        context: Context,
        signupType: SignupType,
        userDetails: UserDetails
    ) {
        eventHandler.sendSpecialLoginEvent(userDetails)
        eventHandler.send(AnalyticsEvent.SIGNUP, mutableMapOf<String, Any>().apply {
            put(FirebaseConstants.Param.METHOD, signupType.name)
        })
        context.setStringPreferences(CURRENT_USER_LOGIN, userDetails.toJson())
    }

    /**
     * Goes through the handler's separate flex path instead of send.
     */
    fun sendSpecialFlexEvent(action: String, type: String) {
        eventHandler.sendSpecialFlexEvent(
            AnalyticsEvent.FLEX, mutableMapOf<String, Any>().apply {
                put(ACTION, action)
                put(CONTENT_TYPE, type)
            })
    }

    /**
     * Replays the login hook from the saved JSON, for example at app start, without sending a
     * LOGIN event. After logout the saved value is an empty string, so the isNotEmpty check fails
     * and nothing is sent. With no value saved yet, the outcome depends on what
     * getStringPreference returns.
     */
    fun sendSpecialUserAlreadyLoggedInEvent(context: Context) {
        val userDetailsJson = context.getStringPreference(CURRENT_USER_LOGIN)
        if (!StringUtils.isBlank(userDetailsJson) && userDetailsJson.isNotEmpty()) {
            eventHandler.sendSpecialLoginEvent(
                UserDetails.Builder()
                    .fromJson(userDetailsJson)
                    .build()
            )
        }
    }

    /**
     * The preference is blanked, not removed, so a later sendSpecialUserAlreadyLoggedInEvent finds
     * an empty string and skips the replay.
     */
    fun sendSpecialUserLogoutEvent(context: Context) {
        eventHandler.sendSpecialLogoutEvent()
        context.setStringPreferences(CURRENT_USER_LOGIN, "")
    }

    /**
     * Overwrites the saved JSON, so any later replay uses the updated details instead of those
     * stored at login.
     */
    fun sendSpecialUserProfileUpdate(context: Context, userDetails: UserDetails) {
        eventHandler.sendSpecialUpdateEvent(userDetails)
        context.setStringPreferences(CURRENT_USER_LOGIN, userDetails.toJson())
    }

    fun sendSpecialViewEvent()  = eventHandler.send(AnalyticsEvent.SPECIAL_VIEW)

    /**
     * Unlike the checkout methods, the currency here is a nullable string, not an enum. Null
     * currency, value or credit are left out, while the item list is always sent.
     */
    fun sendViewCartEvent(
        currency: String?,
        value: String?,
        creditAmount: String?,
        cartItems: AnalyticableArrayList<CartItem>
    ) {
        eventHandler.send(
            AnalyticsEvent.VIEW_CART,
            mutableMapOf<String, Any>().apply {
                currency?.let { put(CURRENCY, it) }
                value?.let { put(VALUE, it) }
                creditAmount?.let { put(CREDIT_VALUE, it) }
                put(ITEMS, cartItems)
            })
    }

    /**
     * Builds the shared item-detail keys, then splits them like the cart methods: the Firebase
     * copy gets the list object, and WebEngage gets createParams with the list's map merged in.
     * Ownership is sent through toString, and reviewCount only when non-null.
     */
    fun sendViewItemEvent(
        description: String,
        printPrice: String,
        startRating: Double,
        ownership: Ownership,
        reviewCount: String?,
        value: String,
        itemType: String,
        viewItems: ExtractableAnalyticableArrayList<ViewItem>
    ) {
        val createParams = mutableMapOf<String, Any>().apply {
            put(DESCRIPTION, description)
            put(PRINT_PRICE, printPrice)
            put(START_RATING, startRating)
            put(OWNED_TYPE_RATE, ownership.toString())
            if (reviewCount != null) put(REVIEW_COUNT, reviewCount)
            put(VALUE, value)
            put(CONTENT_TYPE, itemType)
        }

        eventHandler.sendToFirebase(
            AnalyticsEvent.VIEW_ITEM,
            createParams.toMutableMap().apply {
                put(FirebaseConstants.Param.ITEMS, viewItems)
            })

        // This mutates createParams after the Firebase copy was taken, so this call must stay
        // second.
        eventHandler.sendToWebEngage(
            AnalyticsEvent.VIEW_ITEM,
            createParams.apply {
                putAll(viewItems.getAsMap())
            })
    }

    /**
     * isEmptyList is always sent. The list name goes under the item-name key, and the other fields
     * only when non-null.
     */
    fun sendViewItemListEvent(
        isEmptyList: Boolean,
        itemId: String?,
        action: String?,
        itemListName: String?
    ) {
        eventHandler.send(AnalyticsEvent.VIEW_ITEM_LIST, mutableMapOf<String, Any>().apply {
            put(IS_EMPTY_LIST, isEmptyList)
            itemId?.let { put(ITEM_ID, it) }
            action?.let { put(ACTION, it) }
            itemListName?.let { put(ITEM_NAME, it) }
        })
    }

    /**
     * A parameterless marker.
     */
    fun sendWaitForSyncEvent() = eventHandler.send(AnalyticsEvent.WAIT_FOR_SYNC)

    /**
     * Sent only to WebEngage. The book id and name use the generic item keys next to the report
     * text.
     */
    fun submitProblemReportOverview(bookId: String, bookName: String, report: String) {
        eventHandler.sendToWebEngage(
            AnalyticsEvent.SUBMIT_PROBLEM_REPORT_OVERVIEW,
            mutableMapOf<String, Any>().apply {
                put(ITEM_ID, bookId)
                put(ITEM_NAME, bookName)
                put(REPORT, report)
            })
    }

    /**
     * Same as the overview variant but under the reader event name, so the two report sources stay
     * distinguishable.
     */
    fun submitProblemReportReader(bookId: String, bookName: String, report: String) {
        eventHandler.sendToWebEngage(
            AnalyticsEvent.SUBMIT_PROBLEM_REPORT_READER,
            mutableMapOf<String, Any>().apply {
                put(ITEM_ID, bookId)
                put(ITEM_NAME, bookName)
                put(REPORT, report)
            })
    }

    companion object {
        // Event parameter keys and the preference key of the logged-in user
        private const val AUTHOR = "author"
        private const val AUTHOR_ID = "author_id"
        private const val CREDIT_VALUE = "credit_value"
        private const val COMES_FROM = "comes_from"
        private const val IS_SAMPLE = "is_sample"
        private const val STATUS = "status"
        private const val URL = "url"
        private const val COMMENT = "comment"
        private const val ACTION = "action"
        private const val PERCENTAGE = "percentage"
        private const val SHELF_NAME = "shelf_name"
        private const val DOWNLOAD_TYPE = "download_type"
        private const val PRICE = "price"
        private const val NARRATOR = "narrator"
        private const val EXCEPTION_MESSAGE = "exception_message"
        private const val EMAIL = "email"
        private const val ATTRIBUTES = "attributes"
        private const val END_DATE = "end_date"
        private const val REMAIN_DAYS = "remain_days"
        private const val RECOMMENDATION_LIST = "recommendation_list"
        private const val HAS_PARENT = "has_parent"
        private const val PARENT_ID = "parent_id"
        private const val PARENT_NAME = "parent_name"
        /**
         * Preference key for the saved user JSON: the login, signup and profile-update methods
         * write it, logout sets it to an empty string, and sendSpecialUserAlreadyLoggedInEvent
         * reads it.
         */
        private const val CURRENT_USER_LOGIN = "user_login"
        /**
         * Used by both open-app methods, always with the same literal value.
         */
        private const val FLAVOR = "flavor"
        private const val MESSAGE = "message"
        private const val NAME = "name"
        private const val BIRTH_DATE = "birth_date"
        private const val PHONE_NUMBER = "phone_number"
        private const val GENDER = "gender"
        private const val PROFILE_SCORE = "profile_score"
        private const val RATE = "rate"
        private const val DESCRIPTION = "description"
        private const val HAS_RESULT = "has_result"
        private const val PRINT_PRICE = "print_price"
        /**
         * The key text is sent as spelled here, so renaming it would change the reported parameter
         * name.
         */
        private const val START_RATING = "start_rating"
        private const val OWNED_TYPE_RATE = "owned_type_rate"
        private const val REVIEW_COUNT = "review_count"
        private const val IS_EMPTY_LIST = "is_empty_list"
        private const val REPORT = "report"
    }

}
