/*
 * Holds a user's identity and profile fields and converts them to and from JSON with Gson. Because
 * the constructor is private, callers get instances through Builder: they fill it from arguments
 * with setParams or from a JSON string with fromJson, then call build.
 */
package com.galtemex.analyticsmodule.models

import com.google.gson.Gson

data class UserDetails private constructor(
    var userId: String,
    var firstName: String?,
    var lastName: String?,
    var fullName: String?,
    var email: String?,
    var phone: String?,
    var gender: UserGender?,
    var birthDate: String?,
) {

    enum class UserGender {
        MALE,
        FEMALE,
        OTHER
    }

    fun toJson(): String = Gson().toJson(this)

    class Builder {

        // setParams or fromJson assigns this. Calling build first throws, since reading a lateinit
        // property before it is assigned fails. A later setParams or fromJson call replaces the
        // earlier instance.
        private lateinit var userDetails: UserDetails

        fun fromJson(json: String): Builder {
            userDetails = Gson().fromJson(json, UserDetails::class.java)
            return this
        }

        fun setParams(
            userId: String,
            firstName: String? = null,
            lastName: String? = null,
            fullName: String? = null,
            email: String? = null,
            phone: String? = null,
            gender: UserGender? = null,
            birthDate: String? = null,
        ): Builder {
            userDetails = UserDetails(
                userId,
                firstName,
                lastName,
                fullName,
                email,
                phone,
                gender,
                birthDate
            )
            return this
        }

        fun build(): UserDetails = userDetails
    }
}
