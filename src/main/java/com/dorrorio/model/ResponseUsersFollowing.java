/*
 * Pairs a ResponseMeta with a list of FollowedUser entries. Each entry carries a follow time, the
 * followed user's id and that user's User object. The id and the object are stored separately, and
 * nothing here checks that they refer to the same user.
 */
package com.dorrorio.model;

import java.util.List;

public class ResponseUsersFollowing {
    private ResponseMeta meta;
    private List<FollowedUser> response;

    public ResponseMeta getMeta() {
        return this.meta;
    }

    public void setMeta(ResponseMeta meta) {
        this.meta = meta;
    }

    public List<FollowedUser> getResponse() {
        return this.response;
    }

    public void setResponse(List<FollowedUser> response) {
        this.response = response;
    }

    /**
     * A static nested class, so entries can be built without a ResponseUsersFollowing. An unset
     * followed_at or followed_user_id reads 0, and an unset followed_user reads null.
     */
    public static class FollowedUser {
        private long followed_at;
        private long followed_user_id;
        private User followed_user;

        public long getFollowedAt() {
            return this.followed_at;
        }

        public void setFollowedAt(long followed_at) {
            this.followed_at = followed_at;
        }

        public User getFollowedUser() {
            return this.followed_user;
        }

        public void setFollowedUser(User followed_user) {
            this.followed_user = followed_user;
        }

        public long getFollowedUserId() {
            return this.followed_user_id;
        }

        public void setFollowedUserId(long followed_user_id) {
            this.followed_user_id = followed_user_id;
        }
    }
}
