/*
 * Same constants as ProductBasketType, but a distinct type; values don't interchange.
 */
package com.galtemex.analyticsmodule.events

enum class ProductCartType {
    in_fidiplus,
    in_retail
}
