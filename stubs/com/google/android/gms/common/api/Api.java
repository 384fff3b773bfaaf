package com.google.android.gms.common.api;

/**
 * Stand-in for a Google Play services API key, as handed to GoogleApiClient.Builder.addApi. It only
 * carries the API's name.
 */
public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
