/*
 * Sends analytics events to three SDKs. The sendEvent overloads send to Metrix and AdTrace, each
 * using its own slug from a MetrixAndAdtraceEventName. sendEventToAnalytics sends to Firebase
 * Analytics. Metrix gets the data map unchanged, while AdTrace gets it flattened into one
 * brace-wrapped string, and the class keeps no state.
 */
package com.fennodor;

import android.content.Context;
import android.os.Bundle;

import com.fennodor.helpers.MetrixAndAdtraceEventName;
import com.fennodor.helpers.UserInfoManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.adtrace.sdk.AdTrace;
import io.adtrace.sdk.AdTraceEvent;

import ir.dorravo.Metrix;

import java.util.Map;
import java.util.Set;

public class CoreAnalyticsHandler {


    /**
     * Null eventData sends the event with no value, and an empty map gives "{}". For {a=1, b=2}
     * the loop writes "{a=1, b=2, " and the trim below leaves "{a=1, b=2}", in the map's iteration
     * order.
     */
    public static void trackAdtraceEvent(String eventKey, Map<String, String> eventData) {
        AdTraceEvent event = new AdTraceEvent(eventKey);
        if (eventData != null) {
            StringBuilder eventValue = new StringBuilder("{");
            Set<String> keys = eventData.keySet();
            Object[] keysArray = keys.toArray();
            for (Object key : keysArray) {
                eventValue.append(key + "=" + eventData.get(key) + ", ");
            }
            // drop the trailing ", " only when at least one entry was written
            if (eventValue.length() > 1) {
                eventValue.delete(eventValue.length() - 2, eventValue.length());
            }
            eventValue.append("}");
            event.setEventValue(eventValue.toString());
        }
        AdTrace.trackEvent(event);
    }

    /**
     * Each call puts the current user id and device id in the event bundle, read through fresh
     * UserInfoManager instances. It also sets the id as the Firebase user id and the userId user
     * property.
     */
    public static void logFirebaseEvent(Context context, String eventKey) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putInt("userId",new UserInfoManager(context).getUserId());
        bundle.putString("deviceId",new UserInfoManager(context).getFennodorDeviceId());
        // A failure while setting the user identity is only printed, so the event below is still
        // logged.
        try {
            firebaseAnalytics.setUserId(String.valueOf(new UserInfoManager(context).getUserId()));
            firebaseAnalytics.setUserProperty("userId",String.valueOf(new UserInfoManager(context).getUserId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        firebaseAnalytics.logEvent(eventKey,bundle);
    }

    public static void sendMetrixEvent(String eventKey, Map<String,String> eventData) {
        Metrix.newEvent(eventKey,eventData);
    }


    public static void sendEvent(MetrixAndAdtraceEventName eventName) {
        sendMetrixEvent(eventName.getMetrixSlug(), null);
        trackAdtraceEvent(eventName.getAdtraceSlug(), null);
    }

    public static void sendEventToAnalytics(Context context, String eventName) {
        logFirebaseEvent(context, eventName);
    }

    /**
     * The same map goes to both services, Metrix first; the two slugs come from one enum constant
     * but can differ.
     */
    public static void sendEvent(MetrixAndAdtraceEventName eventName, Map<String, String> eventData) {
        sendMetrixEvent(eventName.getMetrixSlug(), eventData);
        trackAdtraceEvent(eventName.getAdtraceSlug(), eventData);
    }
}
