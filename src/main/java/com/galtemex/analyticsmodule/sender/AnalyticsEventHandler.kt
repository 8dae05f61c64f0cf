package com.galtemex.analyticsmodule.sender

import android.content.Context
import android.widget.Toast
import androidx.annotation.MainThread
import com.galtemex.analyticsmodule.BuildConfig
import com.galtemex.analyticsmodule.FireBaseAnalyticsEventSender
import com.galtemex.analyticsmodule.FirebaseConstants
import com.galtemex.analyticsmodule.events.AnalyticsEvent
import com.galtemex.analyticsmodule.models.UserDetails
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One instance app-wide. The senders below are built once from the application context, so no
 * activity is held.
 */
@Singleton
class AnalyticsEventHandler @Inject constructor(
    @ApplicationContext private val applicationContext: Context,
) {

    private val firebaseSender: AnalyticsEventSender = FireBaseAnalyticsEventSender(applicationContext)

    private val metrixSender: AnalyticsEventSender = MetrixAnalyticsEventSender(applicationContext)

    /**
     * Typed as the WebEngage interface rather than AnalyticsEventSender so that sendLogin and
     * sendLogout are reachable.
     */
    private val webEngageSender: WebEngageAnalyticsEventSender = WebEngageAnalyticsEventSenderImpl()

    /**
     * Runs [block] on the IO dispatcher; in marketing debug builds the outcome is shown as a toast.
     */
    private fun sendTracked(
        eventMessage: String,
        block: () -> Unit,
    ) {

        // Each call starts a new scope that nothing here cancels. Calls run concurrently, so
        // events may arrive in a different order than they were sent.
        CoroutineScope(Dispatchers.IO + CoroutineExceptionHandler { _, _ -> }).launch {

            // If block throws, the job fails and the completion handler below receives that
            // throwable.
            block.invoke()

        }.invokeOnCompletion { throwable: Throwable? ->

            if (!BuildConfig.IS_DEBUG_MARKETING) return@invokeOnCompletion

            // The completion handler runs on the thread that finished the job, so the toast is
            // moved to Main.
            CoroutineScope(Dispatchers.Main).launch {

                if (throwable == null) {
                    showToast("Event $eventMessage is sent successfully.")
                } else {
                    showToast("Sending event $eventMessage FAILED!")
                }
            }
        }
    }

    @MainThread
    private fun showToast(message: String) {
        Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
    }

    companion object

    // region send methods

    /**
     * Send tracking call for both FireBase and WebEngage
     * This is tracking of `events` that **doesn't** have ANY **parameters**
     */
    fun send(analyticsEvent: AnalyticsEvent) {
        sendTracked("${analyticsEvent.getEventName()} to firebase, and WebEngage") {
            // Firebase goes first. If it throws, WebEngage is never called and the event is
            // reported as failed.
            firebaseSender.send(analyticsEvent)
            webEngageSender.send(analyticsEvent)
        }
    }

    /**
     * Send tracking call for both FireBase and WebEngage
     * this is tracking for `events` that has `parameters`
     */
    fun send(analyticsEvent: AnalyticsEvent, data: Map<String, Any?>) {
        sendTracked("${analyticsEvent.getEventName()} to firebase, and WebEngage") {
            firebaseSender.send(analyticsEvent, data)
            webEngageSender.send(analyticsEvent, data)
        }
    }

    /**
     * Specially created WebEngage flex data send
     */
    fun sendSpecialFlexEvent(
        analyticsEvent: AnalyticsEvent,
        data: Map<String, Any?>,
    ) {
        // If data has no CONTENT_TYPE entry, the message shows "null".
        sendTracked("special event flex of type ${data[FirebaseConstants.Param.CONTENT_TYPE]} to WebEngage") {

            webEngageSender.send(analyticsEvent, data)
        }
    }

    /**
     * Specially created send for user login flow to WebEngage
     */
    fun sendSpecialLoginEvent(userDetails: UserDetails) {
        sendTracked("special login to WebEngage") {

            webEngageSender.sendLogin(userDetails)
        }
    }

    /**
     * Specially created logout send for user logout to WebEngage
     */
    fun sendSpecialLogoutEvent() {
        sendTracked("special logout to WebEngage") {

            webEngageSender.sendLogout()
        }
    }

    /**
     * Reuses the login path, so the profile is set again and login is called with the same userId.
     */
    fun sendSpecialUpdateEvent(userDetails: UserDetails) {
        sendTracked("special update to WebEngage") {

            webEngageSender.sendLogin(userDetails)
        }
    }

    /**
     * [send] WITH parameters is to firebase sender only.
     */
    fun sendToFirebase(analyticsEvent: AnalyticsEvent, data: Map<String, Any?>) {
        sendTracked("${analyticsEvent.getEventName()} to firebase") {
            firebaseSender.send(analyticsEvent, data)
        }
    }

    /**
     * [send] WITH parameters is to WebEngage sender only.
     */
    fun sendToWebEngage(analyticsEvent: AnalyticsEvent, data: Map<String, Any?>) {
        sendTracked("${analyticsEvent.getEventName()} to WebEngage") {
            webEngageSender.send(analyticsEvent, data)
        }
    }


    /**
     * Metrix sending is disabled; this does nothing.
     */
    @MainThread
    fun sendToMetrix(analyticsEvent: AnalyticsEvent) {
    }

    /**
     * Metrix sending is disabled; this does nothing.
     */
    @MainThread
    fun sendToMetrix(analyticsEvent: AnalyticsEvent, data: Map<String, Any?>) {
    }

    // endregion send methods
}
