/*
 * Lists the tracked analytics events. Each one pairs a metrixSlug with an adtraceSlug, so a single
 * enum value can be reported to both trackers.
 */
package com.fennodor.helpers

/**
 * Both slugs are opaque identifiers passed through unchanged, and every new entry needs a value
 * for each of the two trackers.
 */
enum class MetrixAndAdtraceEventName(val metrixSlug: String, val adtraceSlug: String, ) {
    SHOW_BOOK_LIST("jyhlj", "7uhcsc"),
    CLICK_ON_LIBRARY_TAB("dpxgp", "09f8bu"),
    CLICK_ON_SEARCH_TAB("fsgrl", "t089o0"),
    CLICK_ON_SUBSCRIPTION_TAB("pglab", "2a0cnq"),
    CLICK_ON_SPECIAL_TAB("rcmsp", "725xe2"),
    CLICK_ON_HOME_TAB("hxdpn", "ey3dva"),
    CLICK_ON_BOOK_PAGE("ajall", "0omo45"),
    HOME_TABS("satli", "a8bg8l"),
    RATE("mdzhs", "xf4whd"),
    CLICK_ON_BANNER("cmixn", "qry6wh"),
    CREDIT_CHARGE("ntrif", "5b48o1"),
    SHARE_BOOK("xhuvo", "z6mjxx"),
    SEARCH("jqifq", "awndh3"),
    SIGNIN("lkdrt", "10b3dx"),
    SIGNUP("eavut", "5w2vev"),
    ADD_TO_CART("hsygv", "h8pntd"),
    INVOICE_AMOUNT("arann", "ns7zyd"),
    ADD_COMMENT("kpweu", "px39sb"),
    SAMPLE_DOWNLOAD("ukrtb", "1x16m8"),
    APP_OPEN("nfnar", "t9d1w1"),
    SUCCESS_PURCHASE("hpjtg", "buc8sx"),
    FAIL_PURCHASE("yoyhn", "fhnyu5"),
    POPUP("pjoal", "1tihm6"),
    FIRST_PURCHASE("yemip", "efc8kr")

}
