/*
 * Three constants, Bazaar, Fennodor and Myket, distinct from the Affiliation enum.
 */
package com.galtemex.analyticsmodule.events

enum class CreditAffiliation {
    Bazaar,
    Fennodor,
    Myket
}
