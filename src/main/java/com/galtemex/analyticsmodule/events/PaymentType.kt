/*
 * Four lowercase constants; digipay_wallet keeps its underscore in its name.
 */
package com.galtemex.analyticsmodule.events

enum class PaymentType {
    digipay_wallet,
    payment,
    gateway,
    credit
}
