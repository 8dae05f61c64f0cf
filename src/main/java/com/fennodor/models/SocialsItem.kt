/*
 * Holds one social entry as image, link and title strings, each defaulting empty.
 */
package com.fennodor.models

import com.google.gson.annotations.SerializedName

data class SocialsItem(
    @SerializedName("image")
    val image: String = "",
    @SerializedName("link")
    val link: String = "",
    @SerializedName("title")
    val title: String = ""
)
