// Stand-in for the Appsee session-analytics SDK (not served by any registry): keeps the user id
// the app reports.
package com.appsee;

public final class Appsee {
    private static volatile String userId;

    private Appsee() {
    }

    /**
     * This stub only keeps the id; the SDK ties it to the sessions it records.
     */
    public static void setUserId(String id) {
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }
}
