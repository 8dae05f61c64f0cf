/*
 * Five coupon outcomes; Not_Found keeps its underscore in the constant's name.
 */
package com.galtemex.analyticsmodule.events

enum class CouponStatusType {
    Expired,
    Not_Found,
    Used,
    Error,
    Success
}
