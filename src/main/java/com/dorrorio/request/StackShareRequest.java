/*
 * Shares a stack to the chosen social networks with a POST holding a caption and, for each
 * selected network, the tokens from that network's active login. The Twitter and Facebook SDKs
 * supply the tokens at construction time, and networks that were not selected are left out of the
 * body.
 */
package com.dorrorio.request;

import com.facebook.AccessToken;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterSession;

import org.json.JSONObject;

import com.dorrorio.utils.JsonBuilder;

public class StackShareRequest extends ApiRequest {

    private long stackId;

    private String body;

    public StackShareRequest(long stackId, String caption, boolean twitter, boolean facebook) {
        this.stackId = stackId;

        JSONObject twitterJson = null;

        // An active Twitter session is needed when twitter is true; its token and secret go under
        // oauth_token and oauth_token_secret.
        if (twitter) {
            TwitterSession session = Twitter.getSessionManager().getActiveSession();

            twitterJson = JsonBuilder.create()
                    .put("oauth_token", session.getAuthToken().token)
                    .put("oauth_token_secret", session.getAuthToken().secret)
                    .getJson();
        }

        JSONObject facebookJson = null;

        // A current Facebook access token is needed when facebook is true; it goes under
        // access_token.
        if (facebook) {
            AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();

            facebookJson = JsonBuilder.create()
                    .put("access_token", currentAccessToken.getToken())
                    .getJson();
        }


        // The network object gets a key only for each network that was selected; with both flags
        // false it is an empty object.
        JsonBuilder networkBuilder = JsonBuilder.create();
        if (twitterJson != null) {
            networkBuilder.put("twitter", twitterJson);
        }

        if (facebookJson != null) {
            networkBuilder.put("facebook", facebookJson);
        }

        JSONObject networkJson = networkBuilder.getJson();

        // The body pairs network with caption: for twitter alone, network holds a single twitter
        // entry; with both flags it holds twitter and facebook entries.
        body = JsonBuilder.create()
                .put("network", networkJson)
                .put("caption", caption)
                .getJson().toString();
    }

    @Override
    public String method() {
        return "POST";
    }

    @Override
    public String path() {
        return "/stacks/share/" + stackId;
    }

    @Override
    public String body() {
        return body;
    }
}
