/*
 * Holds one abuse report as plain mutable state: what content was reported and whose it is, who
 * filed it and when, and how it was resolved, with an admin note. The fields keep snake_case
 * names, while every getter and setter uses a camelCase name. No method checks a field or ties one
 * field to another.
 */
package com.dorrorio.model;

public class AbuseReport {

    /**
     * These are three string values for the content type, but setContentType accepts any string,
     * so nothing limits content_type to these constants.
     */
    public static final String CONTENT_TYPE_USER = "user";
    public static final String CONTENT_TYPE_FEEDBACK = "feedback";
    public static final String CONTENT_TYPE_STACK = "stack";

    private long id;
    /**
     * content_id is a bare long, and it only makes sense together with content_type, which nothing
     * here cross-checks.
     */
    private long content_id;
    private String content_type;
    private long content_owner_id;
    private long created_at;
    private long created_by_user_id;
    /**
     * Primitive longs start at 0, so resolved_at and resolved_by_user_id read 0 until something
     * sets them.
     */
    private long resolved_at;
    private String admin_note;
    private long resolved_by_user_id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getContentId() {
        return content_id;
    }

    public void setContentId(long content_id) {
        this.content_id = content_id;
    }

    public String getContentType() {
        return content_type;
    }

    public void setContentType(String content_type) {
        this.content_type = content_type;
    }

    public long getContentOwnerId() {
        return content_owner_id;
    }

    public void setContentOwnerId(long content_owner_id) {
        this.content_owner_id = content_owner_id;
    }

    public long getCreatedAt() {
        return created_at;
    }

    public void setCreatedAt(long created_at) {
        this.created_at = created_at;
    }

    public long getCreatedByUserId() {
        return created_by_user_id;
    }

    public void setCreatedByUserId(long created_by_user_id) {
        this.created_by_user_id = created_by_user_id;
    }

    public long getResolvedAt() {
        return resolved_at;
    }

    public void setResolvedAt(long resolved_at) {
        this.resolved_at = resolved_at;
    }

    public String getAdminNote() {
        return admin_note;
    }

    public void setAdminNote(String admin_note) {
        this.admin_note = admin_note;
    }

    public long getResolvedByUserId() {
        return resolved_by_user_id;
    }

    public void setResolvedByUserId(long resolved_by_user_id) {
        this.resolved_by_user_id = resolved_by_user_id;
    }
}
