package com.dorrorio.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Hands token refreshes to GcmRegistrationIntentService, which does the blocking token fetch and
 * server call on its worker thread.
 */
public class BemeInstanceIDListenerService extends InstanceIDListenerService {

    private static final String logTag = BemeInstanceIDListenerService.class.getSimpleName();

    /**
     * Called when the InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Fetch the updated instance ID token and notify our app's server of any changes.
        Intent intent = new Intent(this, GcmRegistrationIntentService.class);
        startService(intent);
    }
}
