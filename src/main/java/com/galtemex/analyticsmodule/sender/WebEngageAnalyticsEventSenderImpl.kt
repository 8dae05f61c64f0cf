/*
 * Forwards events and user sessions to the WebEngage SDK, fetching its instance through
 * WebEngage.get() on every call. Events are tracked by name, and a parameter map is first
 * converted with toAcceptableWebEngageMap.
 */
package com.galtemex.analyticsmodule.sender

import com.galtemex.analyticsmodule.events.AnalyticsEvent
import com.galtemex.analyticsmodule.helper.Adapters
import com.galtemex.analyticsmodule.helper.toAcceptableWebEngageMap
import com.galtemex.analyticsmodule.models.UserDetails
import com.webengage.sdk.android.WebEngage

class WebEngageAnalyticsEventSenderImpl : WebEngageAnalyticsEventSender {

    override fun send(analyticsEvent: AnalyticsEvent) {
        WebEngage.get().analytics().track(analyticsEvent.getEventName())
    }

    /**
     * The handler calls this for both login and profile-update events, so each call sets a profile
     * built from userDetails, then logs in with userDetails.userId.
     */
    override fun sendLogin(userDetails: UserDetails) {

        with(WebEngage.get().user()) {

            val userProfile = Adapters.toWebEngageUserProfile(userDetails)

            setUserProfile(userProfile)

            login(userDetails.userId)
        }
    }

    override fun sendLogout() {
        WebEngage.get().user().logout()
    }

    override fun send(analyticsEvent: AnalyticsEvent, data: Map<String, Any?>) {
        WebEngage.get()
            .analytics()
            .track(analyticsEvent.getEventName(), data.toAcceptableWebEngageMap())
    }
}
