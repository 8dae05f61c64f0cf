/*
 * Seven constants, one for each view the login screen is opened from.
 */
package com.galtemex.analyticsmodule.events

enum class LoginRegisterViewType {
    Profile,
    Onboarding,
    Basket,
    Library,
    PasswordChange,
    FidiPlus,
    ReplyToCommentList
}
