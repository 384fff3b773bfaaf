package com.dorrorio.model;

import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's stack of clips. As an entry of a user row it is its own RowStack.
 */
public class Stack implements MainFeedRow.RowStack {
    private long id;
    private long user_id;
    private User user;
    private List<Clip> clips;
    /**
     * Seconds since the epoch.
     */
    private long created_at;
    private String location;
    private String preview_image;
    private String hls_url;
    private int view_count;
    private int reaction_count;
    private List<Channel> channels;
    private List<ActivitySummary> activity_summary;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return user_id;
    }

    public void setUserId(long userId) {
        this.user_id = userId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<Clip> getClips() {
        return clips;
    }

    public void setClips(List<Clip> clips) {
        this.clips = clips;
    }

    public void setCreatedAt(long createdAt) {
        this.created_at = createdAt;
    }

    /**
     * How long ago the stack was made, e.g. "5 min. ago".
     */
    public String getCreatedAtString() {
        return DateUtils.getRelativeTimeSpanString(created_at * 1000L, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPreviewImage() {
        return preview_image;
    }

    /**
     * The HLS playlist of the whole stack.
     */
    public String getHlsUrl() {
        return hls_url;
    }

    public int getViewCount() {
        return view_count;
    }

    public int getReactionCount() {
        return reaction_count;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    /**
     * The latest reactions, newest first; may be null.
     */
    public List<ActivitySummary> getActivitySummary() {
        return activity_summary;
    }

    /**
     * Puts a reaction first in the stack's strip.
     */
    public void addActivitySummary(ActivitySummary summary) {
        if (activity_summary == null) {
            activity_summary = new ArrayList<>();
        }
        activity_summary.add(0, summary);
    }

    @Override
    public Stack getStack() {
        return this;
    }

    /**
     * One recent reaction on the stack: its thumbnail by URL, or as image bytes for a reaction
     * sent from this device that has no URL yet.
     */
    public static class ActivitySummary {
        private String type;
        private String thumbnail;
        private byte[] thumbnail_bytes;

        ActivitySummary() {
        }

        /**
         * A reaction made on this device, shown from its own thumbnail bytes.
         */
        public ActivitySummary(String type, byte[] thumbnailBytes) {
            this.type = type;
            this.thumbnail_bytes = thumbnailBytes;
        }

        /**
         * "reaction" or "reaction_video".
         */
        public String getType() {
            return type;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public byte[] getThumbnailBytes() {
            return thumbnail_bytes;
        }
    }
}
