package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play services' fused location API. LocationServices.FusedLocationApi answers
 * it from the platform's LocationManager.
 */
public interface FusedLocationProviderApi {

    /**
     * The most recent location any platform provider knows, or null.
     */
    Location getLastLocation(GoogleApiClient client);

    void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener);

    void removeLocationUpdates(GoogleApiClient client, LocationListener listener);
}
