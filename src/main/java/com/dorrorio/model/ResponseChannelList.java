/*
 * Holds only a list of channels under response; unlike the other response wrappers here, it has no
 * meta field.
 */
package com.dorrorio.model;

import java.util.List;

public class ResponseChannelList {

    private List<Channel> response;

    public List<Channel> getResponse() {
        return response;
    }

    public void setResponse(List<Channel> response) {
        this.response = response;
    }

}
