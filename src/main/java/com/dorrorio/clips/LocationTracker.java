package com.dorrorio.clips;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.dorrorio.utils.AppUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationRequest;

/**
 * Tracks the device location through Google Play services.
 * connect(), disconnect()
 */
public class LocationTracker implements
        com.google.android.gms.common.api.q,
        com.google.android.gms.common.api.r,
        com.google.android.gms.location.g {

    private static LocationTracker instance;

    private Context context;
    private com.google.android.gms.common.api.n apiClient;
    private LocationRequest locationRequest;
    private Location2 location;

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
        this.location = new Location2(location);
    }

    public Location2 getLocation() {
        // Never returns null. Before the first update it returns a new Location2().
        if (this.location != null) return this.location.copy();
        else return new Location2();
    }

    public void connect() {
        // Does nothing without Play services, so getLocation keeps returning the fallback.
        if (AppUtils.isGooglePlayServicesAvailable(this.context)) {
            // The client and request are built only once. Later connect calls reuse them.
            if (this.apiClient == null) {
                this.apiClient = new com.google.android.gms.common.api.o(this.context)
                        .a(com.google.android.gms.location.i.a)
                        .a((com.google.android.gms.common.api.q) this)
                        .a((com.google.android.gms.common.api.r) this)
                        .b();

                this.locationRequest = new LocationRequest();
                this.locationRequest.a(300 * 1000L); // 5 minutes
                this.locationRequest.b(15 * 1000L); // 15 seconds
                this.locationRequest.a(102);
            }

            if (!this.apiClient.d() && !this.apiClient.e()) {
                this.apiClient.b();
            }
        }
    }

    public void disconnect() {
        if (this.apiClient != null) {
            // Errors while disconnecting are logged and swallowed, so callers need no handling.
            try {
                if (this.apiClient.d()) {
                    com.google.android.gms.location.i.b.a(this.apiClient, this);
                    this.apiClient.c();
                }
            } catch (Exception e) {
                Log.e(TAG, "Error disconnecting location client.", e);
            }
        }
    }

    @Override
    public void a(Location location) {
        // Each update replaces the stored location.
        updateLocation(location);
    }

    @Override
    public void a(Bundle bundle) {
        // The stored location is set before locationRequest is handed over.
        Location location = com.google.android.gms.location.i.b.a(this.apiClient);
        updateLocation(location);
        com.google.android.gms.location.i.b.a(this.apiClient, this.locationRequest, this);
    }

    @Override
    public void a(int cause) {
        // Only logged. Nothing reconnects here, and getLocation keeps the last stored value.
        Log.e(TAG, "Location connection suspended.");
    }

    @Override
    public void a(ConnectionResult connectionResult) {
        Log.e(TAG, "Location connection failed.");
    }
}
