/*
 * Completion handler for the watched-events batch request. All four hooks are empty, so a failed
 * batch is dropped without a retry; only ApiCallback's default no-connectivity toast can show.
 */
package com.dorrorio.clips;

import com.dorrorio.model.ResponseEmpty;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

class BatchUploadCallback extends ApiCallback<ResponseEmpty> {
    final BatchUploadTask task;

    BatchUploadCallback(BatchUploadTask task, Class<ResponseEmpty> type) {
        super(type);
        this.task = task;
    }

    @Override
    public void onStart() {}

    @Override
    public void onFailure(Request request, ResponseEmpty model, int error, Exception e) {}

    @Override
    public void onSuccess(Response response, ResponseEmpty model) {}

    @Override
    public void onFinish() {}
}
