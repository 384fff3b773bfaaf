package com.dorrorio.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.dorrorio.activities.RebootMainActivity;
import com.dorrorio.android.R;
import com.dorrorio.clips.UploadNotifier;
import com.google.android.gms.gcm.GcmListenerService;

import java.util.ArrayList;

public class BemeGcmListenerService extends GcmListenerService {

    private static final String logTag = BemeGcmListenerService.class.getSimpleName();

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // title may be absent; showNotification then falls back to the app name.
        String title = data.getString("title");
        String message = data.getString("message", null);
        // A Bundle key holds one value, so getString yields null when "links" is an array and
        // getStringArrayList yields null when it is a string; at most one is set.
        String linksString = data.getString("links", null);
        ArrayList<String> linksArray = data.getStringArrayList("links");

        Log.d(logTag, "From: " + from);
        Log.d(logTag, "Message: " + message);
        Log.d(logTag, "Links String: " + linksString);
        Log.d(logTag, "Links Array: " + linksArray);

        if (from.startsWith("/topics/")) {
            // message received from some topic.
        }

        // Priority is links string first, then links array
        Uri deepLinkedUri = null;
        if (!TextUtils.isEmpty(linksString)) {
            deepLinkedUri = Uri.parse(linksString);
        } else if (linksArray != null && !linksArray.isEmpty()) {
            // Only the first element of the array is used; the rest are ignored.
            deepLinkedUri = Uri.parse(linksArray.get(0));
        }

        // If the deep linked uri has the app's scheme, send the user to the view for that uri.
        // Otherwise just launch the app
        Intent action;
        // Comparing from the literal keeps a null scheme, as from a relative link, on the fallback
        // path. Links with other schemes, such as http, also just open RebootMainActivity.
        if (deepLinkedUri != null && "beme".equals(deepLinkedUri.getScheme())) {
            action = new Intent(Intent.ACTION_VIEW, deepLinkedUri);
        } else {
            action = new Intent(getApplicationContext(), RebootMainActivity.class);
        }

        showNotification(title, message, action);
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     */
    private void showNotification(String title, String message, Intent action) {
        // Clear any activities above the target so it is brought to the front
        action.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the tap fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, action,
                PendingIntent.FLAG_ONE_SHOT);

        String titleToShow = TextUtils.isEmpty(title) ? getString(R.string.app_name) : title;
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setContentTitle(titleToShow)
                .setColor(Color.BLACK)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A notification already showing under the same id is replaced rather than stacked.
        notificationManager.notify(UploadNotifier.idleId, notificationBuilder.build());
    }
}
