/*
 * Keeps the latest known device location from the fused location provider. connect builds the Play
 * services client and the location request once, then starts connecting. onConnected seeds the
 * location from the last known fix and subscribes this object to periodic updates, and each update
 * replaces the stored Coordinates. disconnect removes that subscription before disconnecting. When
 * Play services is unavailable, connect does nothing, and getLocation keeps returning an empty
 * Coordinates.
 */
package com.dorrorio.clips;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.dorrorio.utils.AppUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationRequest;

/**
 * Tracks the device location through Google Play services.
 * connect(), disconnect()
 */
public class LocationTracker implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    private static LocationTracker instance;

    private Context context;
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    /**
     * Replaced with a new Coordinates on each update; getLocation hands out copy() rather than
     * this reference.
     */
    private Coordinates location;

    private static final String TAG = LocationTracker.class.getSimpleName();

    public static void init(Context context) {
        instance = new LocationTracker(context);
    }

    public static LocationTracker getInstance() {
        if (instance == null) {
            throw new IllegalStateException();
        }
        return instance;
    }

    private LocationTracker(Context context) {
        this.context = context;
    }

    private void updateLocation(Location location) {
        this.location = new Coordinates(location);
    }

    public Coordinates getLocation() {
        // Never returns null. Before the first update it returns a new Coordinates().
        if (this.location != null) return this.location.copy();
        else return new Coordinates();
    }

    public void connect() {
        if (AppUtils.isGooglePlayServicesAvailable(this.context)) {
            // The client and the request are built only on the first call. Later calls reuse them
            // and only reconnect when the client is idle.
            if (this.apiClient == null) {
                this.apiClient = new GoogleApiClient.Builder(this.context)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                        .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                        .build();

                this.locationRequest = new LocationRequest();
                // The provider may deliver updates as often as the fastest interval when other
                // apps request location, even though the normal interval is longer.
                this.locationRequest.setInterval(300 * 1000L); // 5 minutes
                this.locationRequest.setFastestInterval(15 * 1000L); // 15 seconds
                this.locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            }

            // The check keeps repeated connect calls from starting a second attempt while one is
            // connected or still in progress.
            if (!this.apiClient.isConnected() && !this.apiClient.isConnecting()) {
                this.apiClient.connect();
            }
        }
    }

    public void disconnect() {
        if (this.apiClient != null) {
            try {
                // Only a connected client holds an update subscription to remove, so a client that
                // is still connecting is left alone. Errors are logged, not thrown.
                if (this.apiClient.isConnected()) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(this.apiClient, this);
                    this.apiClient.disconnect();
                }
            } catch (Exception e) {
                Log.e(TAG, "Error disconnecting location client.", e);
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        updateLocation(location);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Seeds the location before the first periodic update, so getLocation has a value soon
        // after connecting.
        Location location = LocationServices.FusedLocationApi.getLastLocation(this.apiClient);
        updateLocation(location);
        LocationServices.FusedLocationApi.requestLocationUpdates(this.apiClient, this.locationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.e(TAG, "Location connection suspended.");
    }

    /**
     * Only logged. A later connect call starts a new attempt, because the client is then neither
     * connected nor connecting.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e(TAG, "Location connection failed.");
    }
}
