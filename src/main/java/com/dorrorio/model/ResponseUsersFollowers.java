/*
 * Pairs a ResponseMeta with a list of FollowerUser entries. Each entry carries a follow time, the
 * follower's id and the follower's User object. The id and the object are stored separately, and
 * nothing here checks that they refer to the same user.
 */
package com.dorrorio.model;

import java.util.List;

public class ResponseUsersFollowers {
    private ResponseMeta meta;
    private List<FollowerUser> response;

    public ResponseMeta getMeta() {
        return this.meta;
    }

    public void setMeta(ResponseMeta meta) {
        this.meta = meta;
    }

    public List<FollowerUser> getResponse() {
        return this.response;
    }

    public void setResponse(List<FollowerUser> response) {
        this.response = response;
    }

    /**
     * A static nested class, so entries can be built without a ResponseUsersFollowers. An unset
     * followed_at or follower_user_id reads 0, and an unset follower_user reads null.
     */
    public static class FollowerUser {
        private long followed_at;
        private long follower_user_id;
        private User follower_user;

        public long getFollowedAt() {
            return this.followed_at;
        }

        public void setFollowedAt(long followed_at) {
            this.followed_at = followed_at;
        }

        public User getFollowerUser() {
            return this.follower_user;
        }

        public void setFollowerUser(User follower_user) {
            this.follower_user = follower_user;
        }

        public long getFollowerUserId() {
            return this.follower_user_id;
        }

        public void setFollowerUserId(long follower_user_id) {
            this.follower_user_id = follower_user_id;
        }
    }
}
