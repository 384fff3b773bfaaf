package com.dorrorio.model;

/**
 * The user's "location" object. Nothing in the app reads its fields.
 */
public class Location {
}
