/*
 * Converts the module's user details into a WebEngage user profile by filling a UserProfile
 * builder field by field, skipping gender when it is null.
 */
package com.galtemex.analyticsmodule.helper

import com.galtemex.analyticsmodule.models.UserDetails
import com.webengage.sdk.android.UserProfile
import com.webengage.sdk.android.utils.Gender

object Adapters {
    fun toWebEngageUserProfile(userDetails: UserDetails): UserProfile {
        return UserProfile.Builder().apply {
            // The whole full name is stored as the profile's first name, and no last name is set.
            setFirstName(userDetails.fullName)
            userDetails.gender?.let {
                // The gender is looked up by its enum constant name.
                setGender(Gender.valueByString(it.name))
            }
            setBirthDate(userDetails.birthDate.toString())
            setPhoneNumber(userDetails.phone)
            setEmail(userDetails.email)
        }.build()
    }
}
