package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessToken (Facebook sign-in, a service that can't be reached
 * here): the token of the stand-in user that LoginManager signs in. The current token is kept here,
 * and each tracking AccessTokenTracker hears when it changes. Stand-in tokens don't expire.
 */
public class AccessToken {

    private static AccessToken current;

    private final String token;
    private final String userId;
    /** the name the Graph "me" request answers for this user */
    final String userName;

    public AccessToken(String token, String userId, String userName) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** null signs out */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old = current;
        current = accessToken;
        AccessTokenTracker.currentAccessTokenChanged(old, accessToken);
    }

    public boolean isExpired() {
        return false;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "AccessToken{" + token + ", userId=" + userId + "}";
    }
}
