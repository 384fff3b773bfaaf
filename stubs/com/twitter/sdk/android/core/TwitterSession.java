package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's TwitterSession. Only the token is kept: nothing reads the user id or
 * name.
 */
public class TwitterSession {
    private final TwitterAuthToken authToken;

    public TwitterSession(TwitterAuthToken authToken, long userId, String userName) {
        this.authToken = authToken;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }
}
