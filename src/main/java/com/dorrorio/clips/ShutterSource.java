/*
 * Enum of three shutter sources, with no fields or methods.
 */
package com.dorrorio.clips;

public enum ShutterSource {
    Proximity,
    Button_Back,
    Button_Front
}
