package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessToken (sign-in service, not rebuilt here). There is no
 * current token unless code calls setCurrentAccessToken. Only the token string is kept: nothing
 * reads the application or user id.
 */
public final class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;

    public AccessToken(String accessToken, String applicationId, String userId) {
        this.token = accessToken;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }
}
