/*
 * Handles a tap on a startup popup: runs its call-to-action on the main activity, reports the
 * click to two analytics channels, then sets suppressPopupDismissEvent.
 */
package com.welnonex

import com.fennodor.CoreAnalyticsHandler
import com.fennodor.helpers.MetrixAndAdtraceEventName
import com.model.CallToActionHandler
import com.model.StartupPopup

internal class PopupContentAction(
    private val popup: StartupPopup,
    private val activity: MainActivity,
) {
    fun invoke() {
        val handler = CallToActionHandler(popup.action)
        handler.doClick(activity)
        CoreAnalyticsHandler.sendEvent(MetrixAndAdtraceEventName.POPUP)
        activity.analyticService.sendPopupClickedEvent(
            popup.action?.method ?: "no modal url"
        )
        activity.suppressPopupDismissEvent = true
    }
}
