/*
 * Stand-in for Google Play services' InstanceIDListenerService (com.google.android.gms.iid), which
 * no registry serves. Nothing on this machine rotates tokens, so each start of the subclass counts
 * as a token refresh and is handed to onTokenRefresh.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    /**
     * Called when the tokens of this app instance must be fetched again.
     */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
