package com.dorrorio.model;

/**
 * One clip of a stack, as the server describes it (the answer of /clips/create too), or a clip
 * recorded here that is known only by its local file.
 */
public class Clip {
    private long id;
    private long stack_id;
    private double latitude;
    private double longitude;
    /**
     * Seconds since the epoch, as are recorded_at and upload_url_expires_at.
     */
    private long posted_at;
    private long recorded_at;
    private String state;
    private String location;
    private String video_url;
    private String upload_url;
    private long upload_url_expires_at;
    private String local_file_path;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStack_id() {
        return stack_id;
    }

    public void setStack_id(long stack_id) {
        this.stack_id = stack_id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getPosted_at() {
        return posted_at;
    }

    public void setPosted_at(long posted_at) {
        this.posted_at = posted_at;
    }

    public long getRecorded_at() {
        return recorded_at;
    }

    public void setRecorded_at(long recorded_at) {
        this.recorded_at = recorded_at;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLocation() {
        return location;
    }

    /**
     * The uploaded MP4, or null while the clip is only on this device.
     */
    public String getVideoUrl() {
        return video_url;
    }

    public String getUpload_url() {
        return upload_url;
    }

    public long getUpload_url_expires_at() {
        return upload_url_expires_at;
    }

    /**
     * The clip's file on this device, or null for a clip known only from the server.
     */
    public String getLocalFilePath() {
        return local_file_path;
    }

    public void setLocalFilePath(String localFilePath) {
        this.local_file_path = localFilePath;
    }
}
