/*
 * Five section kinds, declared here as plain constants.
 */
package com.dorrorio.adapters;

public enum SectionType {
    USERSTACK, RECOMMENDED, CHANNELS, FOOTER, DISCOVERY_HEADER
}
