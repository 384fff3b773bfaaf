package com.dorrorio.clips;

import android.location.Location;

/**
 * Latitude and longitude taken from a platform Location. 0,0 stands for an unknown location, as
 * with a null Location or the no-argument constructor.
 */
public class Location2 {

    private final double latitude;
    private final double longitude;

    public Location2() {
        this(0d, 0d);
    }

    public Location2(Location location) {
        this(location != null ? location.getLatitude() : 0d, location != null ? location.getLongitude() : 0d);
    }

    private Location2(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Location2 copy() {
        return new Location2(latitude, longitude);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
