// Stand-in for the configuration of a marketing/engagement SDK (InTrack-like, package
// ir.beltetra.android.sdk; no registry serves it): keeps what the app configures.
package ir.beltetra.android.sdk;

import android.app.Application;
import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import sdk.main.core.InAppMessageListener;

public class InTrackConfig {
    Context context;
    Application application;
    String appKey;
    String authKey;
    boolean loggingEnabled;
    boolean collectAdvertisingId;
    boolean crashReporting;
    double sdkLocalStorageMaxFileSize;
    InAppMessageListener inAppListener;
    boolean inAppMessaging;
    boolean inAppAutoTracking;
    boolean inAppShowAutomatically;
    final Map<String, String> internalData = new LinkedHashMap<>();

    public InTrackConfig setContext(Context context) { this.context = context; return this; }
    public InTrackConfig setApplication(Application application) { this.application = application; return this; }
    public InTrackConfig setAppKey(String appKey) { this.appKey = appKey; return this; }
    public InTrackConfig setAuthKey(String authKey) { this.authKey = authKey; return this; }
    public InTrackConfig setLoggingEnabled(boolean enabled) { this.loggingEnabled = enabled; return this; }
    public InTrackConfig seCollectAdvertisingId(boolean collect) { this.collectAdvertisingId = collect; return this; }
    public InTrackConfig enableCrashReporting() { this.crashReporting = true; return this; }
    public InTrackConfig setSDKLocalStorageMaxFileSize(double size) { this.sdkLocalStorageMaxFileSize = size; return this; }
    public InTrackConfig setInAppListener(InAppMessageListener listener) { this.inAppListener = listener; return this; }

    public InTrackConfig enableInAppMessaging(boolean autoTracking, boolean showAutomatically) {
        this.inAppMessaging = true;
        this.inAppAutoTracking = autoTracking;
        this.inAppShowAutomatically = showAutomatically;
        return this;
    }

    /** Name and version of the wrapper that drives the SDK. */
    public InTrackConfig setInternalData(String key, String value) {
        internalData.put(key, value);
        return this;
    }

    public String getAppKey() { return appKey; }
    public String getAuthKey() { return authKey; }
    public boolean isCrashReportingEnabled() { return crashReporting; }
    public boolean isInAppMessagingEnabled() { return inAppMessaging; }
    public InAppMessageListener getInAppListener() { return inAppListener; }
}
