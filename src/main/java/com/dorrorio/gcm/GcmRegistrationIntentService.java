package com.dorrorio.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dorrorio.clips.ApiClient;
import com.dorrorio.android.R;
import com.dorrorio.request.PushTokenRequest;
import com.dorrorio.model.ResponseEmpty;
import com.dorrorio.preferences.GcmPref;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * This service fetches the InstanceID token, sends it to the app's server and subscribes
 * to the GCM topics.
 */

public class GcmRegistrationIntentService extends IntentService {

    private static final String logTag = GcmRegistrationIntentService.class.getSimpleName();

    // topics to subscribe to
    private static final String[] topics = {
            "global"
    };

    public GcmRegistrationIntentService() {
        // The name is passed to IntentService, which uses it for its worker thread.
        super(logTag);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Order matters: the server must accept the token before topics are subscribed, and the
        // sent flag turns true only after both succeed. Any exception, including the
        // IllegalStateExceptions thrown below, leaves it false.
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(
                    getString(R.string.gcm_defaultSenderId), "GCM", null);

            Log.e(logTag, "GCM Registration Token received");

            // Send the token to the app's server.
            sendTokenToServer(token);

            // Subscribe to topic channels
            subscribeTopics(token);

            // Remember that the token has been sent to the server.
            GcmPref.get().setIsTokenSentToServer(true);

        } catch (Exception e) {
            Log.e(logTag, "GCM Failed to complete token refresh", e);
            // Fetching the token or registering it failed, so mark it as not sent.
            GcmPref.get().setIsTokenSentToServer(false);
        }
    }

    /**
     * Sends the InstanceID Token to the app's server and waits for the response.
     */
    private void sendTokenToServer(String instanceIdToken) throws IOException {
        // Null or empty tokens fail here, before any request is made.
        if (TextUtils.isEmpty(instanceIdToken)) {
            throw new IllegalStateException("Trying to send empty GCM token to server.");
        }

        PushTokenRequest pushTokenRequest = new PushTokenRequest(instanceIdToken);
        ResponseEmpty response = (ResponseEmpty) ApiClient.getInstance()
                .executeSync(pushTokenRequest, true, ResponseEmpty.class);

        // If the server response was negative, then treat this as an exception.
        if (response.getMeta().getStatus() < 200 || response.getMeta().getStatus() >= 300) {
            // Only 2xx statuses pass; 204 is accepted, while 302 or 400 throws with the status and
            // server message.
            throw new IllegalStateException(response.getMeta().getStatus() + ": " + response.getMeta().getMessage());
        }

        // Server response was good
        Log.e(logTag, response.getMeta().getStatus() + ": Registered GCM token with server.");
    }

    /**
     * Subscribe to the GCM topics defined in the topics constant.
     *
     * @param instanceIdToken The InstanceID Token, which needs to be used with the topic subscribe
     *                        request.
     */
    private void subscribeTopics(String instanceIdToken) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : topics) {
            // Each topic gets the "/topics/" prefix, so "global" becomes "/topics/global", the
            // prefix onMessageReceived checks on the sender.
            pubSub.subscribe(instanceIdToken, "/topics/" + topic, null);
        }
    }
}
