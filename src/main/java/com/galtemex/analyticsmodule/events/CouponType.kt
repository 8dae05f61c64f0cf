/*
 * Two constants, Percentage and Amount, with no values attached to either.
 */
package com.galtemex.analyticsmodule.events

enum class CouponType {
    Percentage,
    Amount
}
