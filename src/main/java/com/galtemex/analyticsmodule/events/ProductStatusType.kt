/*
 * Four constants with mixed case; retail is lowercase, the rest capitalised.
 */
package com.galtemex.analyticsmodule.events

enum class ProductStatusType {
    retail,
    Fidiplus,
    Ritail_Fidiplus,
    None
}
