/*
 * Three uppercase constants: EMAIL, PHONE and GOOGLE, nothing else.
 */
package com.galtemex.analyticsmodule.events

enum class LoginType {
    EMAIL,
    PHONE,
    GOOGLE
}
