/*
 * Enumerates three sign-up methods: email, phone and Google.
 */
package com.galtemex.analyticsmodule.events

enum class SignupType {
    EMAIL, PHONE, GOOGLE
}
