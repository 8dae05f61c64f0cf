/*
 * Plain Gson target for the profile; every field is nullable and stays null when its key is
 * missing.
 */
package com.model

import com.google.gson.annotations.SerializedName

/** The user's profile ("userInfo" of the profile and login calls). */
class UserProfile {
    var gender: String? = null
    /**
     * Gson accepts either fullName or full_name when reading, and writes fullName.
     */
    @SerializedName(value = "fullName", alternate = ["full_name"])
    var fullName: String? = null
    var name: String? = null
    var family: String? = null
    var birthday: String? = null
    var birthYear: String? = null
    var birthMonth: String? = null
    var birthDay: String? = null
    var email: String? = null
    var mobile: String? = null
    var confirmedMobileNumber: String? = null
    var countryCallingCode: String? = null
    var isMobileConfirmed: Boolean? = null
    var isEmailConfirmed: Boolean? = null
    var appName: String? = null
}
