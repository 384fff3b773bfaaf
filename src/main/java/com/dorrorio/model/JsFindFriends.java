package com.dorrorio.model;

public class JsFindFriends {
    /**
     * No setter or constructor assigns source; it stays null unless set reflectively.
     */
    private String source;  // Contact sources where find friends is triggered (contacts, twitter, facebook, etc)

    public String getSource() {
        return source;
    }
}
