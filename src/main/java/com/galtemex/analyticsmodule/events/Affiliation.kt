/*
 * Two fixed constants, Google_Play and Digikala, in declaration order.
 */
package com.galtemex.analyticsmodule.events

enum class Affiliation {
    Google_Play,
    Digikala
}
