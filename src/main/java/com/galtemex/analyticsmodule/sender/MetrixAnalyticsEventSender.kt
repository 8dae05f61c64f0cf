/*
 * Implements the sender contract with empty bodies; the constructor's context is not kept, and
 * each send call returns without any effect.
 */
package com.galtemex.analyticsmodule.sender

import android.content.Context
import com.galtemex.analyticsmodule.events.AnalyticsEvent

class MetrixAnalyticsEventSender(applicationContext: Context) : AnalyticsEventSender{

    override fun send(analyticsEvent: AnalyticsEvent) {

    }

    override fun send(analyticsEvent: AnalyticsEvent, data: Map<String, Any?>) {

    }
}
