/*
 * Stand-in for Google Play services' GcmPubSub (com.google.android.gms.gcm), which no registry
 * serves. There is no GCM server on this machine, so a topic subscription is recorded in the app's
 * SharedPreferences file "gcm_pubsub" (topic -> registration token), where it can be read back.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;

public class GcmPubSub {

    private final SharedPreferences subscriptions;

    private GcmPubSub(Context context) {
        subscriptions = context.getApplicationContext().getSharedPreferences("gcm_pubsub", Context.MODE_PRIVATE);
    }

    /**
     * The state lives in the app's preferences, so every instance for one app sees the same.
     */
    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub(context);
    }

    /**
     * Subscribes the app instance holding the given token to a topic of the form "/topics/name".
     */
    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        if (TextUtils.isEmpty(registrationToken)) {
            throw new IllegalArgumentException("Invalid registration token: " + registrationToken);
        }
        if (topic == null || !topic.matches("/topics/[a-zA-Z0-9-_.~%]{1,900}")) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        if (!subscriptions.edit().putString(topic, registrationToken).commit()) {
            throw new IOException("Could not record the subscription to " + topic);
        }
    }
}
