/*
 * Wraps one image string in a public field, with no accessors or checks.
 */
package com.dorrorio.model;

public class ImageBytes {
    public String image;
}
