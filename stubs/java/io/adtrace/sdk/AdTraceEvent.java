// Stand-in for AdTrace's event (io.adtrace:android-sdk, not served by any registry): an event
// token and its optional value.
package io.adtrace.sdk;

public class AdTraceEvent {
    private final String eventToken;
    private String eventValue;

    public AdTraceEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    public String getEventToken() {
        return eventToken;
    }

    public String getEventValue() {
        return eventValue;
    }

    /** An event needs a non-empty token to be sent. */
    public boolean isValid() {
        return eventToken != null && !eventToken.isEmpty();
    }
}
