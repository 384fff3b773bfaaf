/*
 * Reads one clip with GET, appending the clip id as given to /clips/get/.
 */
package com.dorrorio.request;

/**
 * Read clip request.
 */
public class ClipGetRequest extends ApiRequest {

    private String clipId;

    public ClipGetRequest(String clipId) {
        this.clipId = clipId;
    }

    @Override
    public String path() {
        return "/clips/get/" + clipId;
    }

    @Override
    public String method() {
        return "GET";
    }
}
