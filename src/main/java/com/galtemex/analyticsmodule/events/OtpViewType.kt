/*
 * Two constants, Login and Register, holding no data or behavior.
 */
package com.galtemex.analyticsmodule.events

enum class OtpViewType {
    Login,
    Register
}
