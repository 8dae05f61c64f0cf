// Stand-in for the entry point of a marketing/engagement SDK (InTrack-like, package
// ir.beltetra.android.sdk; no registry serves it). Keeps the SDK's state on the device: whether it
// is initialised, the device id, the logged-in user and profile, the push token, and a record of
// the events, screens, exceptions, custom-channel reports and displayed push messages.
package ir.beltetra.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class InTrack {
    /** Last messaging method values (getLastMessagingMethod). */
    public static final int MESSAGING_NONE = -1;
    public static final int MESSAGING_PUSH = 0;
    public static final int MESSAGING_CUSTOM_CHANNEL = 1;

    private static final String PREFS = "intrack_sdk";

    /** One recorded item: its kind ("event", "screen", "screenData", ...), name and data. */
    public static final class Record {
        public final String kind;
        public final String name;
        public final Map<String, Object> data;

        Record(String kind, String name, Map<String, Object> data) {
            this.kind = kind;
            this.name = name;
            this.data = data == null ? Collections.emptyMap() : Collections.unmodifiableMap(new LinkedHashMap<>(data));
        }
    }

    private static InTrackConfig config;
    private static Context appContext;
    private static boolean pushInitialized;
    private static String pushToken;
    private static UserDetails user;
    private static Activity startedActivity;
    private static final List<Record> records = Collections.synchronizedList(new ArrayList<>());

    private InTrack() {
    }

    /** Needs a context and an app key. */
    public static synchronized void init(InTrackConfig c) {
        if (c == null || c.context == null) {
            throw new IllegalArgumentException("valid context is required in InTrack init");
        }
        if (c.appKey == null || c.appKey.isEmpty()) {
            throw new IllegalArgumentException("app key is required in InTrack init");
        }
        config = c;
        appContext = c.context.getApplicationContext() != null ? c.context.getApplicationContext() : c.context;
    }

    public static synchronized boolean isInitialized() {
        return config != null;
    }

    public static synchronized void onStart(Activity activity) {
        startedActivity = activity;
    }

    public static synchronized void initPush(Application application) {
        if (application != null) {
            pushInitialized = true;
            if (appContext == null) {
                appContext = application;
            }
        }
    }

    public static synchronized boolean isPushInitialized() {
        return pushInitialized;
    }

    public static synchronized void onTokenRefresh(String token) {
        pushToken = token;
    }

    public static synchronized String getPushToken() {
        return pushToken;
    }

    public static synchronized void recordLogin(UserDetails details) {
        user = details;
        record("login", details == null ? null : details.userId, null);
    }

    public static synchronized void updateProfile(UserDetails details) {
        if (user != null && details != null && details.userId == null) {
            details.userId = user.userId;
        }
        user = details;
        record("profile", details == null ? null : details.userId, null);
    }

    public static synchronized void recordLogout() {
        record("logout", user == null ? null : user.userId, null);
        user = null;
    }

    public static synchronized UserDetails getUser() {
        return user;
    }

    /** The logged-in user's id, or "" when nobody is logged in. */
    public static synchronized String getUserId() {
        return user == null || user.userId == null ? "" : user.userId;
    }

    /** A random id made once per install and kept in the SDK's preferences. */
    public static synchronized String getDeviceId() {
        if (appContext == null) {
            return null;
        }
        SharedPreferences p = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = p.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            p.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public static void recordUnhandledException(Exception e) {
        record("unhandledException", String.valueOf(e.getMessage()), null);
    }

    public static void recordHandledException(Exception e) {
        record("handledException", String.valueOf(e.getMessage()), null);
    }

    public static void recordEvent(String eventName, Map<String, Object> data) {
        record("event", eventName, data);
    }

    public static void customNavigatedTo(String screenName, Map<String, Object> data) {
        record("screen", screenName, data);
    }

    public static void updateScreenData(String screenName, Map<String, Object> data) {
        record("screenData", screenName, data);
    }

    public static void recordCustomChannelDelivery(Context context, String channelId) {
        record("customChannelDelivery", channelId, null);
        lastMessagingMethod(context, MESSAGING_CUSTOM_CHANNEL);
    }

    public static void recordCustomChannelClick(Context context, String channelId) {
        record("customChannelClick", channelId, null);
        lastMessagingMethod(context, MESSAGING_CUSTOM_CHANNEL);
    }

    /** How the last message reached the user (push / custom channel), or -1 if none did. */
    public static int getLastMessagingMethod(Context context) {
        if (context == null) {
            return MESSAGING_NONE;
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("last_messaging_method", MESSAGING_NONE);
    }

    private static void lastMessagingMethod(Context context, int method) {
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("last_messaging_method", method).apply();
        }
    }

    /**
     * A push message to show: recorded with its data, key and icon. Showing it as a system
     * notification is the messaging host's part, which a JVM host does not have.
     */
    public static void displayMessage(Context context, Map<String, String> message, String sdkKey, int icon, Class<?> launchActivity) {
        Map<String, Object> data = new LinkedHashMap<>(message);
        data.put("sdkKey", sdkKey);
        data.put("icon", icon);
        record("displayMessage", message.get("title"), data);
        lastMessagingMethod(context, MESSAGING_PUSH);
    }

    private static void record(String kind, String name, Map<String, Object> data) {
        records.add(new Record(kind, name, data));
    }

    /** Everything recorded so far, oldest first. */
    public static List<Record> getRecords() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }
}
