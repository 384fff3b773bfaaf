package com.dorrorio.activities;

/**
 * Where FindFriendsActivity looks for friends. The names are the web page's source strings
 * upper-cased.
 */
public enum FindFriendsSource {
    CONTACTS,
    TWITTER,
    FACEBOOK
}
