package com.fennodor.models

import com.google.gson.annotations.SerializedName

/** A filter option: its label and the key sent to the server. */
data class filtersItem(
    @SerializedName("title") val title: String = "",
    @SerializedName("key") val key: String = ""
)
