package com.dorrorio.utils;

/**
 * An unexpected state that is reported to crash reporting but not thrown.
 */
public class NonFatalException extends Exception {

    public NonFatalException(String message) {
        super(message);
    }
}
