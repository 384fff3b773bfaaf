/*
 * Holds a user's activity and social counters as plain long fields with getters and setters.
 * Nothing here computes, validates or cross-checks the values, so any field that is never set
 * reads 0. The user_id field is separate from User.id, and no code here links a stats object to
 * its user.
 */
package com.dorrorio.model;

public class UserStats {
    /**
     * Four fields share the "been" prefix: two are plain counts and two carry a seconds suffix.
     * Each is stored and returned as set, with no conversion or totals derived from them.
     */
    private long been_other_users;
    private long been_other_users_seconds;
    private long been_seconds;
    private long been_users;
    private long stack_count;
    private long reaction_count;
    /**
     * Stored independently of any User instance, so it can differ from the id of the User that
     * holds this object.
     */
    private long user_id;
    /**
     * The follower and following counts are stored as given and are not derived from any follower
     * or following list.
     */
    private long follower_count;
    private long following_count;

    public long getBeenOtherUsers() {
        return this.been_other_users;
    }

    public void setBeenOtherUsers(long been_other_users) {
        this.been_other_users = been_other_users;
    }

    public long getBeenOtherUsersSeconds() {
        return this.been_other_users_seconds;
    }

    public void setBeenOtherUsersSeconds(long been_other_users_seconds) {
        this.been_other_users_seconds = been_other_users_seconds;
    }

    public long getBeenSeconds() {
        return this.been_seconds;
    }

    public void setBeenSeconds(long been_seconds) {
        this.been_seconds = been_seconds;
    }

    public long getBeenUsers() {
        return this.been_users;
    }

    public void setBeenUsers(long been_users) {
        this.been_users = been_users;
    }

    public long getReactionCount() {
        return this.reaction_count;
    }

    public void setReactionCount(long reaction_count) {
        this.reaction_count = reaction_count;
    }

    public long getStackCount() {
        return this.stack_count;
    }

    public void setStackCount(long stack_count) {
        this.stack_count = stack_count;
    }

    public long getUserId() {
        return this.user_id;
    }

    public void setUserId(long user_id) {
        this.user_id = user_id;
    }

    public long getFollowerCount() {
        return this.follower_count;
    }

    public void setFollowerCount(long follower_count) {
        this.follower_count = follower_count;
    }

    public long getFollowingCount() {
        return this.following_count;
    }

    public void setFollowingCount(long following_count) {
        this.following_count = following_count;
    }
}
