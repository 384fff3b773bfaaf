/*
 * Defines the contract each REST call fills in: a path, an HTTP method, an optional body, optional
 * query parameters and the Gson used to parse the reply. Subclasses fix the method and path, and
 * most of them serialize their body in the constructor. query() builds the query string from the
 * parameters added with putParam.
 */
package com.dorrorio.request;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class for REST API requests.
 */
public abstract class ApiRequest {

    /**
     * Keyed by parameter name, so a second putParam with the same name replaces the earlier value.
     */
    private Map<String, String> params = new HashMap<>();

    public void putParam(String name, String value) {
        // Null values are skipped, so callers can pass optional values without checking them
        // first.
        if (value != null) {
            params.put(name, value);
        }
    }

    public abstract String path();

    /**
     * Subclasses with a path override return their built-in path here, while path() may return the
     * override instead.
     */
    public String defaultPath() {
        return path();
    }

    public abstract String method();

    /**
     * Null means the request carries no body; subclasses that send JSON override this.
     */
    public String body() {
        return null;
    }

    public String query() {
        // Stays null when no parameters were added, so callers get null rather than an empty
        // string.
        String queryString = null;
        if (params.size() > 0) {
            StringBuilder paramsBuilder = new StringBuilder();
            int i = 0;
            // HashMap iteration order is unspecified, so the parameter order in the result is not
            // fixed: latitude=1.5 and longitude=2.0 give ?latitude=1.5&longitude=2.0 or the
            // reverse.
            for (String key : params.keySet()) {
                if (i == 0) {
                    paramsBuilder.append("?");
                } else {
                    paramsBuilder.append("&");
                }
                // Only the value is URL-encoded; the name is appended as given.
                paramsBuilder.append(key).append("=").append(URLEncoder.encode(params.get(key)));
                i++;
            }
            queryString = paramsBuilder.toString();
        }
        return queryString;
    }

    /**
     * Subclasses whose responses contain polymorphic types override this to register
     * deserializers.
     */
    public Gson gson() {
        return new Gson();
    }
}
