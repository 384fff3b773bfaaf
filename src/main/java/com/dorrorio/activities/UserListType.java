package com.dorrorio.activities;

/**
 * Which list of a user UsersListActivity shows.
 */
public enum UserListType {
    FOLLOWERS,
    FOLLOWING
}
