/*
 * Shows one of two notifications for clip uploads, an indeterminate "uploading" notice and a
 * "pending" notice; tapping either opens RebootMainActivity. The pending flag makes the pending
 * notice win. showPending cancels the uploading notice and sets the flag, after which
 * hideUploading does nothing. Only showUploading clears the flag and cancels the pending notice.
 * init must run before getInstance.
 */
package com.dorrorio.clips;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dorrorio.activities.RebootMainActivity;
import com.dorrorio.android.R;

/**
 * Singleton that displays the clip upload notifications.
 */
public class UploadNotifier {
    private static UploadNotifier instance;
    private Context context;
    private NotificationManager manager;

    public static int idleId = 0;
    /**
     * Each notice has its own id, so the two can be shown and cancelled independently. Calling
     * notify again with the same id replaces that notice in place.
     */
    private static int uploadId = 1;
    private static int pendingId = 2;

    private Notification.Builder uploadBuilder;
    private Notification.Builder pendingBuilder;
    private boolean pending = false;

    public UploadNotifier(Context context) {
        this.context = context;
        this.manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void init(Context context) {
        instance = new UploadNotifier(context);
    }

    public static UploadNotifier getInstance() {
        if (instance == null) throw new IllegalStateException();
        return instance;
    }

    /**
     * Display a notification saying that uploading is in progress.
     */
    public void showUploading() {
        manager.cancel(pendingId);
        pending = false;

        /* The intent to open when the notification is tapped */
        Intent intent = new Intent(context, RebootMainActivity.class);
        // Both notices use request code 0 with the same intent, so FLAG_UPDATE_CURRENT makes them
        // share one PendingIntent, updated in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        uploadBuilder = new Notification.Builder(context)
            .setContentTitle("Clipcast Uploading...")
            .setSmallIcon(R.drawable.ic_notification_small)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent);
        // A maximum of 100 and progress 0 with indeterminate set shows a moving bar, because no
        // real progress is reported.
        uploadBuilder.setProgress(100, 0, true);
        manager.notify(uploadId, uploadBuilder.build());
    }

    /**
     * Hide the upload notification.
     */
    public void hideUploading() {
        // While the pending notice is up, the uploading notice has already been cancelled by
        // showPending, so nothing is left to hide.
        if (pending) {
            // Don't remove pending notifications.
        } else {
            manager.cancel(uploadId);
        }
    }

    public void showPending() {
        /* The intent to open when the notification is tapped */
        Intent intent = new Intent(context, RebootMainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        pendingBuilder = new Notification.Builder(context)
            .setContentTitle("Clips pending")
            .setContentText("Tap to upload")
            .setSmallIcon(R.drawable.ic_notification_small)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent);

        pending = true;
        manager.cancel(uploadId);
        manager.notify(pendingId, pendingBuilder.build());
    }
}
