/*
 * Declares the contract every analytics backend implements: sending an event alone or with
 * parameters.
 */
package com.galtemex.analyticsmodule.sender

import com.galtemex.analyticsmodule.events.AnalyticsEvent

interface AnalyticsEventSender {

    fun send(analyticsEvent: AnalyticsEvent)

    fun send(analyticsEvent: AnalyticsEvent, data: Map<String, Any?>)

}
