// Stand-in for WebEngage's user object: keeps the logged-in user id and the last profile set.
package com.webengage.sdk.android;

public final class User {
    private volatile String userId;
    private volatile UserProfile profile;

    User() {
    }

    public void login(String cuid) {
        if (cuid == null || cuid.isEmpty()) {
            throw new IllegalArgumentException("user id is required");
        }
        this.userId = cuid;
    }

    /** Forgets the user id and the profile. */
    public void logout() {
        this.userId = null;
        this.profile = null;
    }

    public void setUserProfile(UserProfile userProfile) {
        // The profile is only stored here, whereas the SDK sends it to its server.
        this.profile = userProfile;
    }

    /** The id given to login, or null when logged out. */
    public String getUserId() {
        return userId;
    }

    public UserProfile getUserProfile() {
        return profile;
    }
}
