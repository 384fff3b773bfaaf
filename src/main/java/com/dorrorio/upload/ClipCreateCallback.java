/*
 * Handles the server's answer to the create request that UploadService.createClip sends. A success
 * stores the result against the clip in flight and then starts the file PUT; a failure ends the
 * pass. onStart and onFinish do nothing.
 */
package com.dorrorio.upload;

import com.dorrorio.clips.ApiCallback;
import com.dorrorio.clips.ClipDatabase;
import com.dorrorio.clips.Logger;
import com.dorrorio.model.ResponseClipCreate;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Stores the server's ids and upload URL for the clip, then uploads its file.
 */
class ClipCreateCallback extends ApiCallback<ResponseClipCreate> {
    final UploadService service;

    ClipCreateCallback(UploadService service, Class type) {
        super(type);
        this.service = service;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(Request request, ResponseClipCreate clipCreate, int code, Exception e) {
        Logger.log("Clip create failed with code " + code, e);
        // Nothing is saved for the clip here, so the next pass starts it from whatever state it
        // already had.
        service.onUploadFailed();
    }

    @Override
    public void onSuccess(Response response, ResponseClipCreate clipCreate) {
        // Saved before uploadFile, so a PUT that fails afterwards leaves the stored URL for the
        // next pass to reuse instead of creating the clip again.
        ClipDatabase.getInstance().saveCreatedClip(service.currentClip, clipCreate);
        service.uploadFile();
    }

    @Override
    public void onFinish() {
    }
}
