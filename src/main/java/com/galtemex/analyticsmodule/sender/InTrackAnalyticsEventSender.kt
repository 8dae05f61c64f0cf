package com.galtemex.analyticsmodule.sender

/**
 * Marker subtype that adds nothing beyond the two send overloads.
 */
interface InTrackAnalyticsEventSender : AnalyticsEventSender {

    // no new methods

}
