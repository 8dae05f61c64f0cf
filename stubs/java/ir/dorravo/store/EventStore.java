// Stand-in for an internal class of the mobile-attribution SDK behind ir.dorravo: the events waiting
// to be sent, with when they happened.
package ir.dorravo.store;

import ir.dorravo.l0.TimeValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EventStore {
    /** One stored event. */
    public static final class StoredEvent {
        private final String type;
        private final TimeValue timestamp;

        public StoredEvent(String type, TimeValue timestamp) {
            this.type = type;
            this.timestamp = timestamp;
        }

        public String type() {
            return type;
        }

        public TimeValue timestamp() {
            return timestamp;
        }
    }

    private final List<StoredEvent> events = new ArrayList<>();

    public synchronized void add(StoredEvent event) {
        events.add(event);
    }

    public synchronized Collection<StoredEvent> events() {
        return new ArrayList<>(events);
    }

    public synchronized List<StoredEvent> allEvents() {
        return new ArrayList<>(events);
    }
}
