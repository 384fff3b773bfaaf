package com.dorrorio.utils;

/**
 * String helpers for text that comes from the server.
 */
public class StringUtils {

    /**
     * Gives the text ready to show: null stays null, and the escapes that
     * AppUtils.escapeNonAscii writes (as for a bio sent to the server) are decoded.
     */
    public static String normalize(String text) {
        if (text == null) {
            return null;
        }
        return AppUtils.unescapeJavaString(text);
    }
}
