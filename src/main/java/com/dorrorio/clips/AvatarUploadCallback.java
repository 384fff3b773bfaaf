/*
 * Completion handler for the avatar confirmation request. All four hooks are empty, so its outcome
 * is not acted on; only ApiCallback's default no-connectivity toast can show.
 */
package com.dorrorio.clips;

import com.dorrorio.model.ResponseEmpty;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

class AvatarUploadCallback extends ApiCallback<ResponseEmpty> {
    final AvatarUploadTask task;

    AvatarUploadCallback(AvatarUploadTask task, Class<ResponseEmpty> type) {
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
