// Stand-in for WebEngage's analytics object: records every tracked event with its attributes,
// in the order they were tracked.
package com.webengage.sdk.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Analytics {

    /** One tracked event. */
    public static final class TrackedEvent {
        public final String name;
        public final Map<String, Object> attributes;

        TrackedEvent(String name, Map<String, Object> attributes) {
            this.name = name;
            this.attributes = attributes;
        }

        @Override
        public String toString() {
            return name + attributes;
        }
    }

    /**
     * Events are only kept in memory and never sent, unlike the SDK, which queues them for its
     * server.
     */
    private final List<TrackedEvent> events = Collections.synchronizedList(new ArrayList<>());

    Analytics() {
    }

    public void track(String eventName) {
        track(eventName, null);
    }

    public void track(String eventName, Map<String, ? extends Object> attributes) {
        if (eventName == null || eventName.isEmpty()) {
            throw new IllegalArgumentException("event name is required");
        }
        Map<String, Object> copy = new LinkedHashMap<>();
        if (attributes != null) {
            copy.putAll(attributes);
        }
        events.add(new TrackedEvent(eventName, Collections.unmodifiableMap(copy)));
    }

    /** The events tracked so far, oldest first. */
    public List<TrackedEvent> getTrackedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
