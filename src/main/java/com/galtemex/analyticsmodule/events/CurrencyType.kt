/*
 * Two ISO 4217 currency codes, USD and IRR, declared on one line.
 */
package com.galtemex.analyticsmodule.events

enum class CurrencyType {
    USD,IRR
}
