/*
 * Adds user-session calls, login with user details and logout, to the basic sender contract.
 */
package com.galtemex.analyticsmodule.sender

import com.galtemex.analyticsmodule.models.UserDetails

interface WebEngageAnalyticsEventSender : AnalyticsEventSender {

    fun sendLogin(userDetails: UserDetails)

    fun sendLogout()

}
