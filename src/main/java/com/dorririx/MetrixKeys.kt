/*
 * Groups fourteen compile-time string constants under one object, so callers can refer to each
 * short opaque code by a readable name instead of repeating the literal; nothing here checks that
 * the codes are unique.
 */
package com.dorririx

object MetrixKeys{
    const val APP_OPEN           : String = "nfnar"
    const val ADD_TO_CART        : String = "hsygv"
    const val INVOICE_AMOUNT     : String = "arann"
    const val SHARE_BOOK         : String = "xhuvo"
    const val SIGNIN             : String = "lkdrt"
    const val SIGNUP             : String = "eavut"
    const val SEARCH             : String = "jqifq"
    const val POPUP              : String = "pjoal"
    const val ADD_COMMENT        : String = "kpweu"
    const val SAMPLE_DOWNLOAD    : String = "ukrtb"
    const val SUCCESS_PURCHASE    : String = "hpjtg"
    const val FAIL_PURCHASE    : String = "yoyhn"
    const val COMPLETE_DOWNLOAD_ADJUST    : String = "dismn3"
    const val NEW_CUSTOMER_ADJUST    : String = "67qt89"
}
