/*
 * Implements the sender contract with empty bodies, so both send overloads accept an event and
 * parameters and do nothing.
 */
package com.galtemex.analyticsmodule.sender

import com.galtemex.analyticsmodule.events.AnalyticsEvent

class InTrackAnalyticsEventSenderImpl constructor() : InTrackAnalyticsEventSender {

    override fun send(analyticsEvent: AnalyticsEvent) {

    }

    override fun send(analyticsEvent: AnalyticsEvent, data: Map<String, Any?>) {

    }

}
