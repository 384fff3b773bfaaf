package com.dorrorio.fragments;

import android.Manifest;
import android.content.pm.PackageManager;

import com.dorrorio.clips.LocationTracker;

import runtime.permission.PermissionCheck;

/**
 * Runtime permissions of the home feed: fine location for discovery and new clips, camera and
 * microphone for reactions once the camera is attached.
 */
class HomeMagicFragmentPermissions {

    static final int REQUEST_LOCATION = 4721;
    static final int REQUEST_CAMERA = 4722;

    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};
    private static final String[] CAMERA = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private HomeMagicFragmentPermissions() {
    }

    /**
     * Starts location updates when allowed, otherwise asks for the permission.
     */
    static void checkOnActivityCreated(HomeMagicFragment fragment) {
        if (PermissionCheck.hasPermissions(fragment.getContext(), LOCATION)) {
            LocationTracker.getInstance().connect();
        } else {
            fragment.requestPermissions(LOCATION, REQUEST_LOCATION);
        }
    }

    static void checkAfterCameraAttached(HomeMagicFragment fragment) {
        if (!PermissionCheck.hasPermissions(fragment.getContext(), CAMERA)) {
            fragment.requestPermissions(CAMERA, REQUEST_CAMERA);
        }
    }

    /**
     * A granted location starts the updates; camera and microphone are read when a reaction opens.
     */
    static void onRequestPermissionsResult(HomeMagicFragment fragment, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LocationTracker.getInstance().connect();
        }
    }
}
