// Stand-in for the entry point of a mobile-attribution SDK (Metrix-like, package ir.dorravo; no
// registry serves it). Records the custom events and keeps the push token.
package ir.dorravo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Metrix {

    /** One custom event: its slug and attributes (empty when none were given). */
    public static final class Event {
        public final String slug;
        public final Map<String, String> attributes;
        public final long timeMillis;

        Event(String slug, Map<String, String> attributes, long timeMillis) {
            this.slug = slug;
            this.attributes = attributes;
            this.timeMillis = timeMillis;
        }
    }

    private static final List<Event> events = Collections.synchronizedList(new ArrayList<>());
    private static volatile String pushToken;

    private Metrix() {
    }

    /** Records a custom event; a null or empty slug is ignored, as the SDK drops unnamed events. */
    public static void newEvent(String slug, Map<String, String> attributes) {
        if (slug == null || slug.isEmpty()) {
            return;
        }
        Map<String, String> copy = new LinkedHashMap<>();
        if (attributes != null) {
            copy.putAll(attributes);
        }
        events.add(new Event(slug, Collections.unmodifiableMap(copy), System.currentTimeMillis()));
    }

    public static void newEvent(String slug) {
        newEvent(slug, null);
    }

    public static void setPushToken(String token) {
        pushToken = token;
    }

    public static String getPushToken() {
        return pushToken;
    }

    /** The recorded events, oldest first. */
    public static List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
