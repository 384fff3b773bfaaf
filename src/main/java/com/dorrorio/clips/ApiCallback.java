/*
 * Abstract result handler that ApiClient drives for each request: onStart runs before the call is
 * queued, then one of onSuccess (followed by onRawResponse) or onFailure, then onFinish. type
 * tells Gson which class to parse the body into.
 */
package com.dorrorio.clips;

import com.dorrorio.android.R;
import com.dorrorio.utils.UiMessages;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public abstract class ApiCallback<T> {

    private final Class<T> type;
    public ApiCallback(Class<T> type){
        this.type = type;
    }

    abstract public void onStart();

    abstract public void onFailure(Request request, T response, int code, Exception e);

    abstract public void onSuccess(Response response, T model);

    abstract public void onFinish();

    public void onNoConnectivity() {
        UiMessages.showToast(R.string.no_connectivity);
    }

    public void onRawResponse(Response response, String responseString, T responseObject) {
    }

    public Class<T> getType(){
        return type;
    }
}
