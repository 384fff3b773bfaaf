/*
 * Has the same shape as the contact and Facebook responses: response meta plus a flat FriendlyUser
 * list, stored as given.
 */
package com.dorrorio.model;

import java.util.List;

public class ResponseFindTwitterFriends {

    private ResponseMeta meta;
    private List<FriendlyUser> response;

    public ResponseMeta getMeta() {
        return meta;
    }

    public void setMeta(ResponseMeta meta) {
        this.meta = meta;
    }

    public List<FriendlyUser> getResponse() {
        return response;
    }

    public void setResponse(List<FriendlyUser> response) {
        this.response = response;
    }
}
