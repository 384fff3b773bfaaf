package com.dorrorio.upload;

import com.dorrorio.clips.ApiCallback;
import com.dorrorio.clips.ClipDatabase;
import com.dorrorio.clips.Logger;
import com.dorrorio.model.ResponseEmpty;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Marks the clip uploaded once the server knows its file is up, and goes on to the next one.
 */
class ClipUpdateCallback extends ApiCallback<ResponseEmpty> {
    final UploadService service;

    ClipUpdateCallback(UploadService service, Class type) {
        super(type);
        this.service = service;
    }

    @Override
    public void onStart() {
    }

    /**
     * The file is up already: markClipFailed leaves the clip in the completing state, so the next
     * pass only repeats this update.
     */
    @Override
    public void onFailure(Request request, ResponseEmpty responseEmpty, int code, Exception e) {
        Logger.log("Clip update failed with code " + code, e);
        ClipDatabase.getInstance().markClipFailed(service.currentClip);
        service.onUploadFailed();
    }

    @Override
    public void onSuccess(Response response, ResponseEmpty responseEmpty) {
        service.onClipUploaded();
    }

    @Override
    public void onFinish() {
    }
}
