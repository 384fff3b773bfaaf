/*
 * Models a user's profile fields and picks an avatar URL for a given view width. Identity rests
 * only on id: equals, hashCode, isValid and getIdAsString all read that one field, and an id of 0
 * marks a user as not valid. The avatar lookup sorts the width keys of avatar_image and falls back
 * to profile_image_url, with a crash-reporter log, when the map is null.
 */
package com.dorrorio.model;

import com.crash.reporting.UserIdentityReporter;
import com.dorrorio.utils.NonFatalException;
import com.dorrorio.utils.StringUtils;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class User {
    private boolean following;
    private long id;
    private String display_name;
    private String status;
    private String profile_image_url;
    private long created_at;
    private long followed_at;
    private long last_posted_at;
    private boolean filter_feedback;
    private boolean hide_sms_from_search;
    private boolean can_react;
    private String bio;
    private Location location;
    /**
     * Maps a width to an image URL; the avatar lookup uses the keys as the widths it compares
     * against.
     */
    private Map<Integer, String> avatar_image;
    private UserStats user_stats;

    public User() {
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDisplayName() {
        return this.display_name;
    }

    public void setDisplayName(String display_name) {
        this.display_name = display_name;
    }

    public long getCreatedAt() {
        return this.created_at;
    }

    public void setCreatedAt(long created_at) {
        this.created_at = created_at;
    }

    /**
     * Unlike the other getters, this one returns the stored bio passed through
     * StringUtils.normalize, while the setter stores the raw value unchanged.
     */
    public String getBio() {
        return StringUtils.normalize(this.bio);
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public boolean getFollowing() {
        return this.following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public long getFollowedAt() {
        return this.followed_at;
    }

    public void setFollowedAt(long followed_at) {
        this.followed_at = followed_at;
    }

    public long getLastPostedAt() {
        return this.last_posted_at;
    }

    public void setLastPostedAt(long last_posted_at) {
        this.last_posted_at = last_posted_at;
    }

    public Location getLocation() {
        return this.location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean getFilterFeedback() {
        return this.filter_feedback;
    }

    public void setFilterFeedback(boolean filter_feedback) {
        this.filter_feedback = filter_feedback;
    }

    public boolean getHideSmsFromSearch() {
        return this.hide_sms_from_search;
    }

    public void setHideSmsFromSearch(boolean hide_sms_from_search) {
        this.hide_sms_from_search = hide_sms_from_search;
    }

    public String getProfileImageUrl() {
        return this.profile_image_url;
    }

    public void setProfileImageUrl(String profile_image_url) {
        this.profile_image_url = profile_image_url;
    }

    public boolean canReact() {
        return this.can_react;
    }

    public void setCanReact(boolean can_react) {
        this.can_react = can_react;
    }

    public Map<Integer, String> getAvatarImage() {
        return this.avatar_image;
    }

    public void setAvatarImage(Map<Integer, String> avatar_image) {
        this.avatar_image = avatar_image;
    }

    /**
     * Returns the smallest avatar wider than the given width, or the widest one available.
     * Falls back to the profile image URL when no avatar sizes are known.
     */
    public String getAvatarImageForWidth(int widthOfView) {
        // A null map takes the logging fallback below. An empty but non-null map gets past this
        // check, finds no elements, and throws IndexOutOfBoundsException at widths.get(-1).
        if(this.avatar_image != null) {
            // Copies the keys into a list so they can be sorted ascending without touching the map
            // itself.
            List<Integer> widths = Lists.newArrayList(this.avatar_image.keySet());
            Collections.sort(widths);
            Iterator<Integer> iterator = widths.iterator();

            Integer largestWidth;
            // The scan walks upward and stops at the first width strictly greater than
            // widthOfView. With keys 100, 200 and 400: a width of 150 returns the 200 entry, a
            // width of 200 skips past the equal key and returns 400, and a width of 500 runs out
            // of keys and returns the widest, 400.
            do {
                if(!iterator.hasNext()) {
                    largestWidth = widths.get(widths.size() - 1);
                    return this.avatar_image.get(largestWidth);
                }

                largestWidth = iterator.next();
            } while(largestWidth <= widthOfView);

            return this.avatar_image.get(largestWidth);
        } else {
            // Logs the id and display name, then records a non-fatal exception, before the method
            // falls back to profile_image_url, which may itself be null.
            UserIdentityReporter.log(String.format("getAvatarImageForWidth called with null avatar_image. id: %d, displayname: %s", this.id, this.display_name));
            UserIdentityReporter.logException(new NonFatalException("model.User#getAvatarImageForWidth called with null avatar_image"));
            return this.profile_image_url;
        }
    }

    public UserStats getUserStats() {
        return this.user_stats;
    }

    public void setUserStats(UserStats user_stats) {
        this.user_stats = user_stats;
    }

    /**
     * An id of 0, the default for an unset long, counts as not valid.
     */
    public boolean isValid() {
        return this.id != 0L;
    }

    public String getIdAsString() {
        // Returns null rather than "0" for an invalid user, so callers must handle a missing id.
        return this.isValid()?String.valueOf(this.id):null;
    }

    @Override
    public boolean equals(Object o) {
        // Compares ids only, and isInstance also accepts subclasses. Two users with id 0 are
        // therefore equal, and every other field is ignored.
        return User.class.isInstance(o) && this.id == ((User)o).id;
    }

    @Override
    public int hashCode() {
        // Hashes the id alone, matching equals, so users with the same id land in the same hash
        // bucket.
        return Long.valueOf(this.id).hashCode();
    }
}
