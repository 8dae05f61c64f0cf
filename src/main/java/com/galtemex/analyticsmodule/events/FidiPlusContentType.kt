/*
 * Two constants, Fidiplus and Retail, holding no data or behavior.
 */
package com.galtemex.analyticsmodule.events

enum class FidiPlusContentType{
    Fidiplus,
    Retail
}
