package com.dorrorio.upload;

import com.dorrorio.clips.Logger;
import com.dorrorio.clips.UploadListener;

/**
 * Result of a clip file's PUT. The uploading notice shows no amount, so progress is not passed on.
 */
class ClipUploadListener implements UploadListener {
    final UploadService service;

    ClipUploadListener(UploadService service) {
        this.service = service;
    }

    @Override
    public void onSuccess() {
        service.completeClip();
    }

    @Override
    public void onProgress(long bytesUploaded, long totalBytes) {
    }

    /**
     * The clip keeps its upload URL, so the next pass PUTs the file again while the URL is valid.
     */
    @Override
    public void onError(Throwable e, int code) {
        Logger.log("Clip upload failed with code " + code, e);
        service.onUploadFailed();
    }
}
