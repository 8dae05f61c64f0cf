package com.fennodor.models

import com.google.gson.annotations.SerializedName

/** A sort order option: its label and the key sent to the server. */
data class orderItem(
    @SerializedName("title") val title: String = "",
    @SerializedName("key") val key: String = ""
)
