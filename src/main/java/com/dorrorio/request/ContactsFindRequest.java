/*
 * Looks up friends by phone number with a POST to /friends/find/contacts. The body carries the
 * numbers under phone_numbers.
 */
package com.dorrorio.request;

import com.dorrorio.utils.JsonArrayBuilder;
import com.dorrorio.utils.JsonBuilder;

import java.util.List;

public class ContactsFindRequest extends ApiRequest {

    private String body;

    public ContactsFindRequest(List<String> phoneNumbers) {
        // For a null or empty list the body stays null, so body() returns null, the same value the
        // base class uses for no body.
        if (phoneNumbers != null && !phoneNumbers.isEmpty()) {
            JsonBuilder jsonBuilder = JsonBuilder.create();
            jsonBuilder.put("phone_numbers", JsonArrayBuilder.create().add(phoneNumbers).getJson());
            body = jsonBuilder.getJson().toString();
        }
    }

    @Override
    public String path() {
        return "/friends/find/contacts";
    }

    @Override
    public String method() {
        return "POST";
    }

    @Override
    public String body() {
        return body;
    }
}
