/*
 * Holds two user flags read from JSON by Gson under snake_case keys, both false by default.
 */
package com.model

import com.google.gson.annotations.SerializedName

data class UserState (
    @SerializedName("is_customer")
    val isCustomer: Boolean = false,
    @SerializedName("confirmed_mobile")
    val confirmedMobile: Boolean = false,
) {
    /**
     * Prints both flags by name.
     */
    override fun toString(): String {
        return "UserState(isCustomer=$isCustomer, confirmedMobile=$confirmedMobile)"
    }
}
