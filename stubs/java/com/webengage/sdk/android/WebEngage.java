// Stand-in for the WebEngage marketing SDK (com.webengage:android-sdk, not served by any registry).
// It keeps the push registration id and hands out the analytics and user objects, which record
// what the app sends to them.
package com.webengage.sdk.android;

public final class WebEngage {
    private static final WebEngage INSTANCE = new WebEngage();

    private final Analytics analytics = new Analytics();
    private final User user = new User();
    private volatile String registrationId;

    private WebEngage() {
    }

    public static WebEngage get() {
        return INSTANCE;
    }

    public Analytics analytics() {
        return analytics;
    }

    public User user() {
        return user;
    }

    /** The push token; null clears it. */
    public void setRegistrationID(String registrationID) {
        // The token is only stored here, whereas the SDK passes it on to its server.
        this.registrationId = registrationID;
    }

    public String getRegistrationID() {
        return registrationId;
    }
}
