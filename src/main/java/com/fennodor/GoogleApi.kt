/*
 * Wraps Google Play services, Firebase and several tracking SDKs behind one context-bound helper.
 * It fetches the FCM token and instance ID and passes the token to WebEngage, reads a Google
 * sign-in result, tags analytics and crash reports with the user, checks Play services
 * availability and registers for Firebase dynamic links. The calls do not depend on each other,
 * and the asynchronous ones report back through Task listeners.
 */
package com.fennodor

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.google.android.gms.auth.api.Auth
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.webengage.sdk.android.WebEngage

import io.adtrace.sdk.AdTrace

import ir.dorravo.Metrix

class GoogleApi(private val context: Context) {

    constructor(activity: Activity) : this(activity as Context)

    /*notification*/
    fun getTokenFromFCM(callback: (fcmToken: String?, instanceID: String?) -> Unit) {
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task ->
            onInstanceIdComplete(callback, task)
        }
    }

    /**
     * Runs when the instance-ID task finishes. On failure it returns early, so the caller's
     * callback is never invoked. On success WebEngage receives the token before the callback runs,
     * and either value may be null.
     */
    private fun onInstanceIdComplete(
            callback: (fcmToken: String?, instanceID: String?) -> Unit,
            task: Task<InstanceIdResult>
    ) {
        if (!task.isSuccessful) {
            return
        }
        val fcmToken: String? = task.result?.token
        val instanceID: String? = task.result?.id
        WebEngage.get().setRegistrationID(fcmToken)
        callback(fcmToken, instanceID)
    }
    /*end of notification*/

    fun googleSignIn(data: Intent?, googleResult: (token: String?, isSucess: Boolean?) -> Unit) {
        val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
        // A null sign-in result yields (null, null); isSucess is null only when no result was
        // extracted from the intent.
        googleResult(result?.signInAccount?.idToken, result?.isSuccess)

    }

    /*mobile attribution libs*/
    fun initMobileAttributionLibs(token: String, session: String, userId: String) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context).apply {
            setAnalyticsCollectionEnabled(true)
        }

        // A failure here is printed and skips the remaining analytics properties, but collection
        // stays enabled and Crashlytics below still gets the user ID.
        try {
            Metrix.setPushToken(token)
            AdTrace.setPushToken(token, context)
            firebaseAnalytics.setUserId(userId)
            firebaseAnalytics.setUserProperty("sessionId", session)
            firebaseAnalytics.setUserProperty("tokenId", token)
            firebaseAnalytics.setUserProperty("userId", userId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        FirebaseCrashlytics.getInstance().apply {
            setUserId(userId)
        }
    }

    fun isSupportGMS(): Boolean {
        // Any status other than SUCCESS, such as an update being required, counts as unsupported.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }

    /*end of mobile attribution libs*/
    fun registerDeeplink(intent: Intent){
        // Only an Activity can scope the listeners, which the Tasks API removes when that activity
        // stops; other contexts register nothing.
        if (context is Activity) {
            FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(context) { pendingDynamicLinkData -> handleDynamicLink(pendingDynamicLinkData) }
                .addOnFailureListener(context) { e -> onDynamicLinkFailure(e) }
        }
    }

    private fun onDynamicLinkFailure(e: Exception) {
    }

    private fun handleDynamicLink(pendingDynamicLinkData: PendingDynamicLinkData?) {
        pendingDynamicLinkData?.link
    }
}
