// Stand-in for the Facebook SDK (AccessToken): the token of a login, and the current one (set by
// LoginManager on success, cleared by logOut).
package com.facebook;

public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String applicationId;
    private final String userId;

    public AccessToken(String token, String applicationId, String userId) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Held in memory only, unlike the SDK, which persists it.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
