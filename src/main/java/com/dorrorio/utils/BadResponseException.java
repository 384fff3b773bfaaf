package com.dorrorio.utils;

/**
 * A page or response that failed to load, reported to crash reporting but not thrown.
 */
public class BadResponseException extends Exception {

    public BadResponseException(String message) {
        super(message);
    }
}
