/*
 * Lists every analytics event, giving each constant a fixed event-name string and, for a few, a
 * separate slug for Metrix. Each constant is an anonymous subclass that must override the abstract
 * getEventName. getMetrixSlug is open and returns null unless a constant overrides it. Most names
 * are string literals, but ten come from FirebaseConstants.Event, so those follow whatever that
 * constant holds. Both methods are internal, so only code inside this module can read the strings;
 * other modules can pass the constants around but not query them.
 */
package com.galtemex.analyticsmodule.events

import com.galtemex.analyticsmodule.FirebaseConstants

/**
 * A new constant must override getEventName or the enum won't compile. Each constant's ordinal is
 * its position in this list, so inserting one in the middle shifts the ordinals of every entry
 * after it.
 */
enum class AnalyticsEvent {


    /**
     * One of only two names with the fennodor_ prefix; the other is OPEN_APP_UNIQUE just below.
     */
    OPEN_APP {
        override fun getEventName(): String {
            return "fennodor_app_open"
        }
        // This override makes the slug non-null for this constant. The five constants that
        // override getMetrixSlug (OPEN_APP, OPEN_APP_UNIQUE, HOME_VIEW_UNIQUE,
        // FIDIPLUS_PURCHASE_UNIQUE, FIDIPLUS_PURCHASE_FAILED_UNIQUE) all return the same literal.
        // A caller can therefore tell them apart from the rest only by null versus non-null, not
        // by the slug value.
        override fun getMetrixSlug(): String {
            return ""
        }
    },
    /**
     * Separate from OPEN_APP. The enum keeps no state, so the caller decides when the unique
     * variant applies.
     */
    OPEN_APP_UNIQUE {
        override fun getEventName(): String {
            return "fennodor_app_open_unique"
        }
        override fun getMetrixSlug(): String {
            return ""
        }
    },
    /**
     * Entries that override only getEventName, like this one, inherit the null slug from
     * getMetrixSlug.
     */
    ONBOARDING_DISMISSED {
        override fun getEventName(): String {
            return "onboarding_dismissed"
        }
    },
    ONBOARDING_VIEW {
        override fun getEventName(): String {
            return "onboarding_view"
        }
    },
    ONBOARDING_COMPLETED {
        override fun getEventName(): String {
            return "onboarding_completed"
        }
    },
    HOME_VIEW {
        override fun getEventName(): String {
            return "home_view"
        }
    },
    /**
     * Unlike HOME_VIEW, this variant overrides getMetrixSlug, so it is one of the five constants
     * with a non-null slug.
     */
    HOME_VIEW_UNIQUE {
        override fun getEventName(): String {
            return "home_view_unique"
        }
        override fun getMetrixSlug(): String {
            return ""
        }
    },
    LOGIN_REGISTER_VIEW {
        override fun getEventName(): String {
            return "login_register_view"
        }
    },
    LOGIN_REGISTER_DISMISSED {
        override fun getEventName(): String {
            return "login_register_dismissed"
        }
    },
    /**
     * The name comes from FirebaseConstants.Event.LOGIN, not a literal. Changing that constant
     * renames this event too, and the same holds for the other nine entries backed by
     * FirebaseConstants.
     */
    LOGIN {
        override fun getEventName(): String {
            return FirebaseConstants.Event.LOGIN
        }
    },
    SIGNUP {
        override fun getEventName(): String {
            return FirebaseConstants.Event.SIGN_UP
        }
    },
    OTP_VIEW {
        override fun getEventName(): String {
            return "otp_view"
        }
    },
    OTP {
        override fun getEventName(): String {
            return "otp"
        }
    },
    POPUP_SEEN {
        override fun getEventName(): String {
            return "popup_seen"
        }
    },
    POPUP_DISMISSED {
        override fun getEventName(): String {
            return "popup_dismissed"
        }
    },
    POPUP_CLICKED {
        override fun getEventName(): String {
            return "popup_clicked"
        }
    },
    SPECIAL_VIEW {
        override fun getEventName(): String {
            return "special_view"
        }
    },
    FAVORITE_VIEW {
        override fun getEventName(): String {
            return "favorite_view"
        }
    },
    FAVORITE_ADDED {
        override fun getEventName(): String {
            return "favorite_added"
        }
    },
    FAVORITE_REMOVED {
        override fun getEventName(): String {
            return "favorite_removed"
        }
    },
    FAVORITE_SORTED {
        override fun getEventName(): String {
            return "favorite_sorted"
        }
    },
    OPEN_BROWSER {
        override fun getEventName(): String {
            return "open_browser"
        }
    },
    /**
     * This name keeps a capital P, unlike fidiplus_packages_viewed below. Strings are returned
     * verbatim, so even a change of case gives every caller a different name.
     */
    FIDIPLUS_SEEN {
        override fun getEventName(): String {
            return "fidiPlus_seen"
        }
    },
    FIDIPLUS_PACKAGES_VIEWED {
        override fun getEventName(): String {
            return "fidiplus_packages_viewed"
        }
    },
    /**
     * Renaming this constant does not change what getEventName returns; only the literal below
     * sets the event name.
     */
    FIDIPLUS_ADD_TO_CARD {
        override fun getEventName(): String {
            return "fidiPlus_add_to_cart"
        }
    },
    FIDIPLUS_VIEW_CART {
        override fun getEventName(): String {
            return "fidiplus_view_cart"
        }
    },
    FIDIPLUS_BEGIN_CHECKOUT {
        override fun getEventName(): String {
            return "fidiplus_begin_checkout"
        }
    },
    FIDIPLUS_FIRST_PURCHASE {
        override fun getEventName(): String {
            return "fidiplus_first_purchase"
        }
    },
    /**
     * Neither first nor unique; choosing among this, FIDIPLUS_FIRST_PURCHASE and
     * FIDIPLUS_PURCHASE_UNIQUE is left to the caller.
     */
    FIDIPLUS_PURCHASE {
        override fun getEventName(): String {
            return "fidiplus_purchase"
        }
    },
    FIDIPLUS_PURCHASE_UNIQUE {
        override fun getEventName(): String {
            return "fidiplus_purchase_unique"
        }
        override fun getMetrixSlug(): String {
            return ""
        }
    },
    FIDIPLUS_PURCHASE_FAILED {
        override fun getEventName(): String {
            return "fidiplus_purchase_failed"
        }
    },
    /**
     * Last of the five constants with a non-null slug; every entry below inherits null.
     */
    FIDIPLUS_PURCHASE_FAILED_UNIQUE {
        override fun getEventName(): String {
            return "fidiplus_purchase_failed_unique"
        }
        override fun getMetrixSlug(): String {
            return ""
        }
    },
    FIDIPLUS_CHANGE_BASKET_CURRENCY {
        override fun getEventName(): String {
            return "fidiplus_change_basket_currency"
        }
    },
    FIDIPLUS_COUPON_APPLIED {
        override fun getEventName(): String {
            return "fidiplus_coupon_applied"
        }
    },
    SEARCH_VIEW {
        override fun getEventName(): String {
            return "search_view"
        }
    },
    SEARCH {
        override fun getEventName(): String {
            return FirebaseConstants.Event.SEARCH
        }
    },
    SEARCH_RESULT_VIEW {
        override fun getEventName(): String {
            return "search_result_view"
        }
    },
    VIEW_ITEM {
        override fun getEventName(): String {
            return FirebaseConstants.Event.VIEW_ITEM
        }
    },
    DOWNLOAD {
        override fun getEventName(): String {
            return "download"
        }
    },
    REQUEST_ADD_TO_FIDIPLUS {
        override fun getEventName(): String {
            return "request_add_to_fidiplus"
        }
    },
    ADD_TO_CART {
        override fun getEventName(): String {
            return FirebaseConstants.Event.ADD_TO_CART
        }
    },
    REMOVE_FROM_CART {
        override fun getEventName(): String {
            return FirebaseConstants.Event.REMOVE_FROM_CART
        }
    },
    ADDED_TO_BASKET_MODAL {
        override fun getEventName(): String {
            return "added_to_basket_modal"
        }
    },
    ALREADY_IN_BASKET {
        override fun getEventName(): String {
            return "already_in_basket"
        }
    },
    VIEW_CART {
        override fun getEventName(): String {
            return FirebaseConstants.Event.VIEW_CART
        }
    },
    BEGIN_CHECKOUT {
        override fun getEventName(): String {
            return FirebaseConstants.Event.BEGIN_CHECKOUT
        }
    },
    /**
     * PURCHASE is backed by a FirebaseConstants value while PAYMENT_FAILED below is a literal, so
     * only this one follows changes to FirebaseConstants.
     */
    PURCHASE {
        override fun getEventName(): String {
            return FirebaseConstants.Event.PURCHASE
        }
    },
    PAYMENT_FAILED {
        override fun getEventName(): String {
            return "payment_failed"
        }
    },
    CHANGE_BASKET_CURRENCY {
        override fun getEventName(): String {
            return "change_basket_currency"
        }
    },
    COUPON_APPLIED {
        override fun getEventName(): String {
            return "coupon_applied"
        }
    },
    ADD_CREDIT_SEEN {
        override fun getEventName(): String {
            return "add_credit_seen"
        }
    },
    ADD_CREDIT_DISMISSED {
        override fun getEventName(): String {
            return "add_credit_dismissed"
        }
    },
    ADD_CREDIT_BEGIN_CHECKOUT {
        override fun getEventName(): String {
            return "add_credit_begin_checkout"
        }
    },
    /**
     * The add_credit_ entries are all literals, which keeps their names separate from PURCHASE and
     * PAYMENT_FAILED.
     */
    ADD_CREDIT_PURCHASE {
        override fun getEventName(): String {
            return "add_credit_purchase"
        }
    },
    ADD_CREDIT_PAYMENT_FAILED {
        override fun getEventName(): String {
            return "add_credit_payment_failed"
        }
    },
    SHARE {
        override fun getEventName(): String {
            return FirebaseConstants.Event.SHARE
        }
    },
    FRIEND_INVITE_VIEW {
        override fun getEventName(): String {
            return "friend_invite_view"
        }
    },
    FRIEND_INVITE {
        override fun getEventName(): String {
            return "friend_invite"
        }
    },
    AUTHOR_VIEW {
        override fun getEventName(): String {
            return "author_view"
        }
    },
    PUBLISHER_VIEW {
        override fun getEventName(): String {
            return "publisher_view"
        }
    },
    PROFILE_VIEW {
        override fun getEventName(): String {
            return "profile_view"
        }
    },
    PROFILE_EDIT_VIEW {
        override fun getEventName(): String {
            return "profile_edit_view"
        }
    },
    PROFILE_UPDATED {
        override fun getEventName(): String {
            return "profile_updated"
        }
    },
    CHANNEL_VIEW {
        override fun getEventName(): String {
            return "channel_view"
        }
    },
    CHANNEL_FOLLOW {
        override fun getEventName(): String {
            return "channel_follow"
        }
    },
    CHANNEL_UNFOLLOW {
        override fun getEventName(): String {
            return "channel_unfollow"
        }
    },
    CHANNEL_NOTIF_ENABLE {
        override fun getEventName(): String {
            return "channel_notif_enable"
        }
    },
    CHANNEL_NOTIF_DISABLE {
        override fun getEventName(): String {
            return "channel_notif_disable"
        }
    },
    VIEW_ITEM_LIST {
        override fun getEventName(): String {
            return "view_item_list"
        }
    },
    EMAIL_VERIFICATION_SEEN {
        override fun getEventName(): String {
            return "email_verification_seen"
        }
    },
    EMAIL_VERIFICATION_SUBMITTED {
        override fun getEventName(): String {
            return "email_verification_submitted"
        }
    },
    LIBRARY_VIEW {
        override fun getEventName(): String {
            return "library_view"
        }
    },
    SHELF_VIEW {
        override fun getEventName(): String {
            return "shelf_view"
        }
    },
    MY_SHELF_VIEW {
        override fun getEventName(): String {
            return "my_shelf_view"
        }
    },
    CREATE_SHELF {
        override fun getEventName(): String {
            return "create_shelf"
        }
    },
    ADD_TO_SHELF {
        override fun getEventName(): String {
            return "add_to_shelf"
        }
    },
    REMOVE_FROM_SHELF {
        override fun getEventName(): String {
            return "remove_from_shelf"
        }
    },
    READ_LISTEN {
        override fun getEventName(): String {
            return "read_listen"
        }
    },
    ADD_TO_READING_LIST {
        override fun getEventName(): String {
            return "add_to_reading_list"
        }
    },
    REMOVE_FROM_READING_LIST {
        override fun getEventName(): String {
            return "remove_from_reading_list"
        }
    },
    ADD_TO_COMPLETED {
        override fun getEventName(): String {
            return "add_to_completed"
        }
    },
    REMOVE_DOWNLOADED_FILE {
        override fun getEventName(): String {
            return "remove_downloaded_file"
        }
    },
    RATE {
        override fun getEventName(): String {
            return "rate"
        }
    },
    COMMENT {
        override fun getEventName(): String {
            return "comment"
        }
    },
    REQUEST_CONTENT_VIEW {
        override fun getEventName(): String {
            return "request_content_view"
        }
    },
    REQUEST_CONTENT_SUBMITTED {
        override fun getEventName(): String {
            return "request_content_submitted"
        }
    },
    CONTENT_INTERACTION {
        override fun getEventName(): String {
            return "content_interaction"
        }
    },
    REVOKE_DEVICE_VIEW {
        override fun getEventName(): String {
            return "revoke_device_view"
        }
    },
    ITEM_CHAPTERS_VIEW {
        override fun getEventName(): String {
            return "item_chapters_view"
        }
    },
    SEND_GIFT {
        override fun getEventName(): String {
            return "send_gift"
        }
    },
    FLEX {
        override fun getEventName(): String {
            return "flex"
        }
    },
    ADD_TO_INTERESTS_VIEW {
        override fun getEventName(): String {
            return "add_to_interests_view"
        }
    },
    INTEREST_ADDED {
        override fun getEventName(): String {
            return "interest_added"
        }
    },
    WAIT_FOR_SYNC {
        override fun getEventName(): String {
            return "wait_for_sync"
        }
    },
    PROBLEM_REPORT_VIEW {
        override fun getEventName(): String {
            return "problem_report_view"
        }
    },
    SUBMIT_PROBLEM_REPORT_READER {
        override fun getEventName(): String {
            return "submit_problem_report_reader"
        }
    },
    SUBMIT_PROBLEM_REPORT_OVERVIEW {
        override fun getEventName(): String {
            return "submit_problem_report_overview"
        }
    },
    /**
     * Last constant. The semicolon after it ends the entry list and is required because member
     * declarations follow.
     */
    DOWNLOAD_FAILED {
        override fun getEventName(): String {
            return "download_failed"
        }
    };



    // Normal event properties
    internal abstract fun getEventName(): String
    // Specific one for Metrix
    internal open fun getMetrixSlug(): String? {
        // Default for every constant that does not override getMetrixSlug. The return type is
        // nullable, so a caller must handle null before using the slug.
        return null
    }

}
