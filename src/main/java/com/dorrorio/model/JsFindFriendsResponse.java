package com.dorrorio.model;

/**
 * No getters; both values are fixed at construction.
 */
public class JsFindFriendsResponse {
    private String source;  // Contact sources where find friends is triggered (contacts, twitter, facebook, etc)
    private String status;  // Status of the find friends request

    public JsFindFriendsResponse(String source, String status) {
        this.source = source;
        this.status = status;
    }
}
