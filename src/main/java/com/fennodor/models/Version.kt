/*
 * Holds one version string per platform, mapped from JSON keys through Gson's SerializedName.
 */
package com.fennodor.models

import com.google.gson.annotations.SerializedName

data class Version(
    @SerializedName("android") val android: String = "",
    @SerializedName("ios") val ios: String = "",
    @SerializedName("windows") val windows: String = ""
)
