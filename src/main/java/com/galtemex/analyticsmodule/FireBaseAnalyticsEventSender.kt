/*
 * Implements AnalyticsEventSender on top of Firebase Analytics, and each send call logs exactly
 * one event named by the event's getEventName(). The first overload sends no parameters, and the
 * second turns a parameter map into a Bundle through toAnalyticableBundle before logging. The
 * Firebase instance is obtained once, when the sender is constructed.
 */
package com.galtemex.analyticsmodule

import android.content.Context
import com.galtemex.analyticsmodule.events.AnalyticsEvent
import com.galtemex.analyticsmodule.helper.toAnalyticableBundle
import com.galtemex.analyticsmodule.sender.AnalyticsEventSender
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * @param applicationContext Context which you can get in Application context
 */
class FireBaseAnalyticsEventSender(applicationContext: Context) : AnalyticsEventSender {

    private val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext)

    override fun send(analyticsEvent: AnalyticsEvent) {
        // A null Bundle logs the event with its name only.
        firebaseAnalytics.logEvent(analyticsEvent.getEventName(), null)

    }

    override fun send(analyticsEvent: AnalyticsEvent, data: Map<String, Any?>) {
        val bundle = data.toAnalyticableBundle()
        firebaseAnalytics.logEvent(analyticsEvent.getEventName(), bundle)
    }
}
