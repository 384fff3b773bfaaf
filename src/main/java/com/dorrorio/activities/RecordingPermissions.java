package com.dorrorio.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import com.dorrorio.clips.LocationTracker;

import java.util.ArrayList;
import java.util.List;

import runtime.permission.PermissionCheck;

/**
 * Runtime permissions for recording clips: camera and microphone to record, fine location to place
 * the clip.
 */
class RecordingPermissions {

    static final int REQUEST_CODE = 4711;

    private static final String[] RECORDING_PERMISSIONS = {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private static final String[] ALL_PERMISSIONS = {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Set by the first automatic request, so a denial is not asked again on every resume of this
     * process.
     */
    private static boolean asked;

    static boolean hasRecordingPermissions(Context context) {
        return PermissionCheck.hasPermissions(context, RECORDING_PERMISSIONS);
    }

    /**
     * Asks for the missing permissions once per process; later calls do nothing.
     */
    static void checkPermissions(Activity activity) {
        if (!asked) {
            asked = true;
            requestPermissions(activity);
        }
    }

    /**
     * Asks for the missing permissions, if any, every time it is called.
     */
    static void requestPermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : ALL_PERMISSIONS) {
            if (!PermissionCheck.hasPermissions(activity, new String[]{permission})) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]),
                    REQUEST_CODE);
        }
    }

    /**
     * Location capture starts as soon as fine location is granted; camera and microphone are
     * checked again when a recording starts.
     */
    static void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_CODE
                && PermissionCheck.hasPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
            LocationTracker.getInstance().connect();
        }
    }
}
