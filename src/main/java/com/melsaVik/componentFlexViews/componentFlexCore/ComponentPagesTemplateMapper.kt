/*
 * Holds the thirteen page template names as compile-time string constants, all distinct. Being
 * const val, each value is copied into the code that uses it, so a changed value reaches callers
 * only when they are recompiled.
 */
package com.melsaVik.componentFlexViews.componentFlexCore

/**
 * Page template names sent to the flex page service (KeyMapper.COMPONENT_PAGE_NAME_KEY); the server
 * answers each with that page's components.
 */
object ComponentPagesTemplateMapper {
    const val HOME_TAB_KEY_PAGE = "home_tab"
    const val SPECIAL_KEY_PAGE = "special"
    const val SEARCH_KEY_PAGE = "search"
    const val SEARCH_HOME_KEY_PAGE = "search_home"
    const val DEFAULT_KEY_PAGE = "default"
    const val GENERAL_PROFILE_KEY_PAGE = "general_profile"
    const val NEWS_DETAIL_KEY_PAGE = "news_detail"
    const val READING_LIST_KEY_PAGE = "reading_list"
    const val BOOK_OVER_VIEW_KEY_PAGE = "book_overview"
    const val SUB_PLAN_PURCHASE_KEY_PAGE = "sub_plan_purchase"
    const val SUBSCRIPTION_ACTIVE_KEY_PAGE = "subscription_active"
    const val SUBSCRIPTION_EXPIRE_KEY_PAGE = "subscription_expire"
    const val SUBSCRIPTION_NEW_KEY_PAGE = "subscription_new"
}
