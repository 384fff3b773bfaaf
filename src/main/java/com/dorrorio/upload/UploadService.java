package com.dorrorio.upload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dorrorio.clips.ApiClient;
import com.dorrorio.clips.ClipDatabase;
import com.dorrorio.clips.ClipRecord;
import com.dorrorio.clips.ClipUploadInfo;
import com.dorrorio.clips.Coordinates;
import com.dorrorio.clips.LocationTracker;
import com.dorrorio.clips.S3Uploader;
import com.dorrorio.clips.UploadNotifier;
import com.dorrorio.model.ResponseClipCreate;
import com.dorrorio.model.ResponseEmpty;
import com.dorrorio.preferences.InstallationPref;
import com.dorrorio.preferences.UserPref;
import com.dorrorio.request.ClipCreateRequest;
import com.dorrorio.request.ClipUpdateRequest;

import java.io.File;

/**
 * Uploads the pending clips of ClipDatabase one at a time, oldest first: creates each clip on the
 * server, PUTs its file to the signed URL the server gave and marks it uploaded, then stops when
 * none is left. A failure ends the pass with the "Clips pending" notice; the next start goes on
 * from the step the clip reached. Every step runs on the main thread, in the API and S3 callbacks.
 */
public class UploadService extends Service {
    static final String TAG = UploadService.class.getSimpleName();

    /**
     * The clip in flight; null between clips.
     */
    ClipRecord currentClip;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start during a pass is absorbed: the pass reads the pending clips again after each one.
        if (currentClip == null) {
            uploadNext();
        }
        return START_NOT_STICKY;
    }

    void uploadNext() {
        // Requests are signed with the installation's secret and carry the signed-in user's id.
        if (!InstallationPref.get().hasInstallation() || UserPref.get().getUser() == null) {
            stopSelf();
            return;
        }
        currentClip = ClipDatabase.getInstance().getPendingClip();
        if (currentClip == null) {
            UploadNotifier.getInstance().hideUploading();
            stopSelf();
            return;
        }
        UploadNotifier.getInstance().showUploading();

        ClipUploadInfo uploadInfo = currentClip.getUploadInfo();
        if (uploadInfo.getUploadState() == ClipUploadInfo.STATE_UPLOAD_COMPLETING) {
            completeClip();
        } else if (uploadInfo.getUploadState() == ClipUploadInfo.STATE_UPLOAD_CREATED
                && uploadInfo.getUploadUrlExpiresAt() > System.currentTimeMillis()) {
            uploadFile();
        } else {
            // New, or its upload URL has expired: the server makes the clip with a fresh URL.
            createClip();
        }
    }

    void createClip() {
        Coordinates location = LocationTracker.getInstance().getLocation();
        // The clip's flag tells whether the front camera recorded it.
        ClipCreateRequest request = new ClipCreateRequest(currentClip.getStartTime(),
                location.getLatitude(), location.getLongitude(), currentClip.isFlagged());
        ApiClient.getInstance().execute(request, new ClipCreateCallback(this, ResponseClipCreate.class));
    }

    void uploadFile() {
        S3Uploader.getInstance().uploadFileAsync(currentClip.getUploadInfo().getUploadUrl(),
                new File(currentClip.getFilePath()), new ClipUploadListener(this));
    }

    /**
     * Tells the server the file is up.
     */
    void completeClip() {
        ClipUpdateRequest request = new ClipUpdateRequest(Long.parseLong(currentClip.getRemoteId()));
        ApiClient.getInstance().execute(request, new ClipUpdateCallback(this, ResponseEmpty.class));
    }

    void onClipUploaded() {
        ClipDatabase.getInstance().markClipUploaded(currentClip);
        currentClip = null;
        uploadNext();
    }

    /**
     * Ends the pass; tapping the pending notice opens the app, which starts the next one.
     */
    void onUploadFailed() {
        currentClip = null;
        UploadNotifier.getInstance().showPending();
        stopSelf();
    }
}
