/*
 * Unlike the library, which throws SecurityException without the location permission and
 * IllegalStateException for a client that is not yet connected, these calls log and carry on and
 * never check the client's connection.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the location stand-in: the fused location API answered from the platform's
 * LocationManager. Without the location permission it answers no location and sends no updates.
 */
class PlatformFusedLocationApi implements FusedLocationProviderApi {

    private static final String TAG = "FusedLocationApi";

    private final Map<LocationListener, android.location.LocationListener> platformListeners = new HashMap<>();

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = locationManager(client);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            Log.w(TAG, "No location permission.", e);
        }
        return best;
    }

    @Override
    public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationManager manager = locationManager(client);
        android.location.LocationListener platformListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        try {
            // The request's fastest interval is not passed on here, while the library uses it as
            // the fastest rate at which it delivers updates.
            manager.requestLocationUpdates(provider(manager, request.getPriority()), request.getInterval(), 0f,
                    platformListener, Looper.getMainLooper());
            platformListeners.put(listener, platformListener);
        } catch (SecurityException | IllegalArgumentException e) {
            Log.w(TAG, "Could not request location updates.", e);
        }
    }

    @Override
    public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener platformListener = platformListeners.remove(listener);
        if (platformListener != null) {
            locationManager(client).removeUpdates(platformListener);
        }
    }

    /**
     * High accuracy prefers GPS; any other priority prefers the network provider. The passive
     * provider is the last resort.
     */
    private static String provider(LocationManager manager, int priority) {
        List<String> enabled = manager.getProviders(true);
        String first = priority == LocationRequest.PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        String second = priority == LocationRequest.PRIORITY_HIGH_ACCURACY ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        if (enabled.contains(first)) {
            return first;
        }
        if (enabled.contains(second)) {
            return second;
        }
        return LocationManager.PASSIVE_PROVIDER;
    }
}
