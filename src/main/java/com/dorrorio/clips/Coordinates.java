package com.dorrorio.clips;

import android.location.Location;

/**
 * Latitude and longitude taken from a platform Location. 0,0 stands for an unknown location, as
 * with a null Location or the no-argument constructor.
 */
public class Coordinates {

    private final double latitude;
    private final double longitude;

    public Coordinates() {
        this(0d, 0d);
    }

    public Coordinates(Location location) {
        this(location != null ? location.getLatitude() : 0d, location != null ? location.getLongitude() : 0d);
    }

    private Coordinates(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Coordinates copy() {
        return new Coordinates(latitude, longitude);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
