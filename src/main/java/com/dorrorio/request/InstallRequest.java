/*
 * Registers this installation with a POST to /auth/install. The body carries the device id,
 * operating system and bundle id taken from InstallationPref.
 */
package com.dorrorio.request;

import com.dorrorio.preferences.InstallationPref;
import com.dorrorio.utils.JsonBuilder;

/**
 * Install request.
 */
public class InstallRequest extends ApiRequest {

    private String body;

    public InstallRequest() {
        // All three values are read once at construction, so the body reflects InstallationPref as
        // it was at that moment.
        body = JsonBuilder.create().put("device_id", InstallationPref.get().getDeviceId())
                .put("device_os", InstallationPref.get().getDeviceOs())
                .put("bundle_id", InstallationPref.get().getBundle())
                .getJson().toString();
    }

    @Override
    public String path() {
        return "/auth/install";
    }

    @Override
    public String method() {
        return "POST";
    }

    @Override
    public String body() {
        return body;
    }
}
