/*
 * Stand-in for Google Play services' GcmListenerService (com.google.android.gms.gcm), which no
 * registry serves. There is no GCM connection on this machine: a push is delivered by starting
 * the subclass with an intent whose extras are the message data and whose "from" extra names the
 * sender (a sender id or a "/topics/..." topic). Each start hands them to onMessageReceived.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    /**
     * Called for each received push, on the thread that started the service.
     *
     * @param from the sender id, or the topic the message was sent to
     * @param data the message data as key/value pairs
     */
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
            String from = data.getString("from");
            data.remove("from");
            onMessageReceived(from, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
