// Stand-in for the AdTrace attribution SDK (io.adtrace:android-sdk, not served by any registry):
// records tracked events and keeps the push token.
package io.adtrace.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdTrace {
    private static final List<AdTraceEvent> tracked = Collections.synchronizedList(new ArrayList<>());
    private static volatile String pushToken;

    private AdTrace() {
    }

    /** Records the event; events without a token are dropped, as the SDK does. */
    public static void trackEvent(AdTraceEvent event) {
        if (event == null || !event.isValid()) {
            return;
        }
        tracked.add(event);
    }

    public static void setPushToken(String token, Context context) {
        // The context is ignored and nothing is sent, unlike the SDK, which stores and reports the
        // token.
        pushToken = token;
    }

    public static String getPushToken() {
        return pushToken;
    }

    /** The tracked events, oldest first. */
    public static List<AdTraceEvent> getTrackedEvents() {
        synchronized (tracked) {
            return new ArrayList<>(tracked);
        }
    }
}
