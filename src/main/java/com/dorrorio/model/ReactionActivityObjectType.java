/*
 * Extends MeActivityObject with a Reaction as its data, read and set through plain accessors.
 */
package com.dorrorio.model;

public class ReactionActivityObjectType extends MeActivityObject {

    private Reaction data;

    public Reaction getData() {
        return data;
    }

    public void setData(Reaction data) {
        this.data = data;
    }
}
