/*
 * Shared metadata block carried by most response wrappers: auth tier, paging links, status,
 * message, a Cursor and a User. Each member is a plain field with a getter and setter, and nothing
 * validates or links the values. An unset int or long reads 0, a boolean reads false and an object
 * reads null, so callers must tell "absent" from a real zero themselves.
 */
package com.dorrorio.model;

public class ResponseMeta {
    /**
     * The tier is stored twice, as a number and as a string, and nothing here keeps the two in
     * agreement; setting one leaves the other unchanged.
     */
    private int auth_tier_int;
    private String auth_tier_string;
    private String prev_page;
    private String next_page;
    private String head_page;
    private boolean is_contiguous_page;
    private int status;
    private String message;
    /**
     * Cursor and User are the only nested objects; both stay null unless set, so reading their
     * members needs a null check.
     */
    private Cursor cursor;
    private User user;

    public int getAuthTierInt() {
        return this.auth_tier_int;
    }

    public void setAuthTierInt(int auth_tier_int) {
        this.auth_tier_int = auth_tier_int;
    }

    public String getAuthTierString() {
        return this.auth_tier_string;
    }

    public void setAuthTierString(String auth_tier_string) {
        this.auth_tier_string = auth_tier_string;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Cursor getCursor() {
        return this.cursor;
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    public User getUser() {
        return this.user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getPrevPage() {
        return this.prev_page;
    }

    public void setPrevPage(String prev_page) {
        this.prev_page = prev_page;
    }

    public String getNextPage() {
        return this.next_page;
    }

    public void setNextPage(String next_page) {
        this.next_page = next_page;
    }

    public String getHeadPage() {
        return this.head_page;
    }

    public void setHeadPage(String head_page) {
        this.head_page = head_page;
    }

    public boolean isContiguousPage() {
        return this.is_contiguous_page;
    }

    public void setIsContiguousPage(boolean is_contiguous_page) {
        this.is_contiguous_page = is_contiguous_page;
    }

    /**
     * A static nested class, so it can be created and filled without a ResponseMeta instance. It
     * holds two int counts and one long, and none of them is checked against the others.
     */
    public static class Cursor {
        private int count;
        private int unviewed_count;
        /**
         * Kept as a long, unlike the two int counts; it is stored and returned unchanged, with no
         * unit conversion.
         */
        private long next_before_time;

        public int getCount() {
            return this.count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getUnviewedCount() {
            return this.unviewed_count;
        }

        public void setUnviewedCount(int unviewed_count) {
            this.unviewed_count = unviewed_count;
        }

        public long getNextBeforeTime() {
            return this.next_before_time;
        }

        public void setNextBeforeTime(long next_before_time) {
            this.next_before_time = next_before_time;
        }
    }
}
