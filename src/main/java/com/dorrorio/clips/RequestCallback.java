/*
 * OkHttp callback that runs on OkHttp's worker thread. It logs each exchange, parses the body and
 * passes the outcome to the ApiCallback on ApiClient's Handler thread through a Runnable. A
 * transport failure goes to NetworkFailureTask, and an unreadable or unparsable body to
 * HttpErrorTask. A 2xx response goes to SuccessTask, and any other status with a parsable body to
 * ErrorResponseTask. Each branch posts one task, and that task calls onFinish.
 */
package com.dorrorio.clips;

import com.crash.reporting.UserIdentityReporter;
import com.dorrorio.request.ApiRequest;
import com.dorrorio.utils.RequestLogger;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

class RequestCallback implements Callback {
    final ApiClient client;
    final ApiCallback callback;
    final Request request;
    final ApiRequest apiRequest;

    RequestCallback(ApiClient client, ApiCallback callback, Request request, ApiRequest apiRequest){
        this.client = client;
        this.callback = callback;
        this.request = request;
        this.apiRequest = apiRequest;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        RequestLogger.logRequest(ApiClient.TAG, request, null, null, e);
        client.handler.post(new NetworkFailureTask(this, e, request));
    }

    @Override
    public void onResponse(Response response) {
        String raw;

        try {
            // string() reads and closes the body, so it can be read only once. raw is then reused
            // for logging, parsing and onRawResponse.
            raw = response.body().string();
        }catch(Exception e){
            RequestLogger.logRequest(ApiClient.TAG, request, response, null, e);
            client.handler.post(new HttpErrorTask(this, response, e));
            return;
        }

        RequestLogger.logRequest(ApiClient.TAG, request, response, raw, null);

        com.google.gson.Gson gson = this.apiRequest.gson();

        try {
            // The body is parsed for every status, so an error response reaches onFailure with its
            // model when it is valid JSON. Gson returns a null model for an empty body.
            Object model = gson.fromJson(raw, callback.getType());

            if (response.isSuccessful()) {
                client.handler.post(new SuccessTask(this, response, model, raw));
            } else {
                client.handler.post(new ErrorResponseTask(this, response, model));
            }

        }
        catch(IllegalArgumentException | com.google.gson.JsonParseException e){
            UserIdentityReporter.log(raw);
            UserIdentityReporter.log(this.request.toString());
            UserIdentityReporter.logException(e);
            // A body that is not valid JSON still ends the request, as a failure with no model.
            client.handler.post(new HttpErrorTask(this, response, e));
        }
    }
}
