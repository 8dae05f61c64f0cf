/*
 * Prefixes KeyMapper's CDN image base onto any path not already starting with "http".
 */
package com.fennodor.helpers

object FixImageUrl {
    fun getFixedImageUrl(imageUrl: String): String {
        var imageUrl = imageUrl
        if (!imageUrl.startsWith("http"))
            imageUrl = KeyMapper.CDN_IMAGE_ADDRESS + imageUrl
        return imageUrl
    }
}
