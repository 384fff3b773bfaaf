/*
 * Posts the ids of viewed reactions under viewed_reactions to /v1/me/activity, the path
 * ActivityRequest reads with GET.
 */
package com.dorrorio.request;

import com.dorrorio.utils.JsonArrayBuilder;
import com.dorrorio.utils.JsonBuilder;

import java.util.List;

public class ViewedReactionsRequest extends ApiRequest {
    private String body;

    public ViewedReactionsRequest(List<Long> ids) {
        JsonArrayBuilder builder = JsonArrayBuilder.create();
        // The list must not be null, since iterating it would throw; an empty list yields an empty
        // array, and ids are added in list order.
        for(Long id : ids) {
            builder.add(id);
        }
        body = JsonBuilder.create()
                .put("viewed_reactions", builder.getJson() )
                .getJson().toString();
    }

    @Override
    public String method() {
        return "POST";
    }

    @Override
    public String path() {
        return "/v1/me/activity";
    }

    @Override
    public String body() {
        return body;
    }
}
