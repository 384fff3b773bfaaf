package com.dorrorio.model;

/**
 * A user found among the people in the phone's contacts or on a linked network.
 */
public class FriendlyUser extends User {
}
