/*
 * Keeps one observer list per event id in a fixed-size array and hands each event to the observers
 * registered for it. getInstance returns the single instance. Registration and removal are
 * synchronized on it, while delivery copies the list under the lock and calls the observers
 * outside it, so an observer may add or remove observers while it is being notified.
 */
package com.briteTec.manager;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import fennodor.bookModule.model.MediaTrack;

/**
 * The player's event bus: MediaController and the service post player events (play, pause,
 * progress, track change...) with the current track; screens and the service observe them by id.
 * Events are delivered on the main thread; adding the same observer twice for one id is ignored.
 */
public class AudioNotificationManager {

    public static final int audioPlay = 1;
    public static final int audioPause = 2;
    public static final int audioTrackFinished = 3;
    public static final int audioClose = 4;
    public static final int audioTrackNonExist = 5;
    public static final int onAudioLoadError = 6;
    public static final int audioBookFinished = 7;
    public static final int audioChangeTrack = 8;
    public static final int audioLoading = 9;
    public static final int audioNotificationClose = 10;
    public static final int audioBuffered = 11;
    public static final int audioProgressDidChanged = 12;
    public static final int audioBuffering = 13;
    public static final int playBackIsReady = 14;
    /**
     * Size of the observer array, one past the largest id (14), so valid ids are 0 to 14 and a new
     * event id needs this raised.
     */
    private static final int EVENT_COUNT = 15;

    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, MediaTrack mediaTrack);
    }

    private static volatile AudioNotificationManager instance;

    public static AudioNotificationManager getInstance() {
        // Reads the volatile field once into a local, so after creation each call costs a single
        // volatile read.
        AudioNotificationManager local = instance;
        if (local == null) {
            synchronized (AudioNotificationManager.class) {
                local = instance;
                if (local == null) {
                    local = new AudioNotificationManager();
                    instance = local;
                }
            }
        }
        return local;
    }

    @SuppressWarnings("unchecked")
    private final List<NotificationCenterDelegate>[] observers = new List[EVENT_COUNT];
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AudioNotificationManager() {
        for (int i = 0; i < EVENT_COUNT; i++) observers[i] = new ArrayList<>();
    }

    public synchronized void addObserver(NotificationCenterDelegate observer, int id) {
        // A null observer or an id outside 0..14 is ignored instead of throwing.
        if (observer == null || id < 0 || id >= EVENT_COUNT) return;
        List<NotificationCenterDelegate> list = observers[id];
        if (!list.contains(observer)) list.add(observer);
    }

    public synchronized void removeObserver(NotificationCenterDelegate observer, int id) {
        if (id < 0 || id >= EVENT_COUNT) return;
        // Removing an observer that was never added does nothing.
        observers[id].remove(observer);
    }

    /** Posts an event to the observers of id; called from any thread, delivered on the main thread. */
    public void postNotificationName(final int id, final MediaTrack track) {
        if (id < 0 || id >= EVENT_COUNT) return;
        // On the main thread the event is delivered at once, before this call returns; from any
        // other thread it is queued and arrives later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(id, track);
        } else {
            mainHandler.post(() -> deliver(id, track));
        }
    }

    private void deliver(int id, MediaTrack track) {
        List<NotificationCenterDelegate> copy;
        synchronized (this) {
            // The snapshot lets observers change the list during the loop without a
            // ConcurrentModificationException; an observer added during delivery waits for the
            // next event.
            copy = new ArrayList<>(observers[id]);
        }
        for (NotificationCenterDelegate observer : copy) {
            // an observer removed by an earlier one in this round gets nothing
            boolean still;
            synchronized (this) {
                still = observers[id].contains(observer);
            }
            if (still) observer.didReceivedNotification(id, track);
        }
    }
}
