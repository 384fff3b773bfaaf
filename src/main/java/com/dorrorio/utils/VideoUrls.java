package com.dorrorio.utils;

import com.dorrorio.model.Clip;
import com.dorrorio.model.Stack;

/**
 * Builds the media URLs of stacks and clips on the API server: a stack streams as one HLS playlist
 * of all its clips, and each uploaded clip is an MP4 file.
 */
public class VideoUrls {

    /**
     * The media sit on the API host, so the same setting that points ApiClient at a server points
     * these URLs there too.
     */
    private static String baseUrl() {
        return System.getProperty("dorrorio.api.url", "https://beta.example");
    }

    public static String buildHlsUrl(Stack stack) {
        return baseUrl() + "/media/users/" + stack.getUserId() + "/stacks/" + stack.getId() + "/playlist.m3u8";
    }

    /**
     * The full-quality MP4 of the clip, or null while the clip has no uploaded file on the server.
     */
    public static String getVideoUrl(Clip clip) {
        return getVideoUrl(clip, true);
    }

    /**
     * The low-quality variant is smaller, so it is the one to read a duration from.
     */
    public static String getVideoUrl(Clip clip, boolean highQuality) {
        // A clip only recorded here has no id, and a created one has no file until its upload is
        // marked done.
        if (clip.getId() == 0 || (clip.getState() != null && !"uploaded".equals(clip.getState()))) {
            return null;
        }
        return baseUrl() + "/media/clips/" + clip.getId() + ".mp4" + (highQuality ? "" : "?quality=low");
    }
}
