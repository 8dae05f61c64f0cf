package com.fennodor.models

import com.google.gson.annotations.SerializedName

/** A payment gateway offered by the config. */
data class GatewaysItem(
    @SerializedName("type") val type: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("icon") val icon: String = "",
    @SerializedName("default") val default: Boolean = false
)
