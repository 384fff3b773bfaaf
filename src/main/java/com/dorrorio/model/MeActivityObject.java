package com.dorrorio.model;

/**
 * One entry of the user's activity list. ActivityDeserializer picks the subclass from "type".
 */
public class MeActivityObject {
    private String type;

    public String getType() {
        return type;
    }
}
