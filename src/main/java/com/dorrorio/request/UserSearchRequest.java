/*
 * Searches users with GET on /v1/user_search. The search text is put into the path rather than
 * passed through putParam.
 */
package com.dorrorio.request;

public class UserSearchRequest extends ApiRequest {

    private String query;
    private String pathOverride;

    public UserSearchRequest(String query, String pathOverride) {
        this.query = query;
        this.pathOverride = pathOverride;
    }

    @Override
    public String method() {
        return "GET";
    }

    @Override
    public String path() {
        // A non-null override replaces the path and the search text together; with no override,
        // query "cat" gives /v1/user_search?text=cat, the text appended as given.
        return pathOverride != null ? pathOverride : defaultPath() + "?text=" + query;
    }

    @Override
    public String defaultPath() {
        return "/v1/user_search";
    }
}
