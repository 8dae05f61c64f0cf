/*
 * Same constants as ProductCartType, but a distinct type; values don't interchange.
 */
package com.galtemex.analyticsmodule.events

enum class ProductBasketType {
    in_fidiplus,
    in_retail
}
