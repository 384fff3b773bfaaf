/*
 * Runs on the uploader's handler thread after a response in the 200–299 range to an enqueued
 * upload. It logs the exchange and tells the listener the upload succeeded.
 */
package com.dorrorio.clips;

import com.dorrorio.utils.RequestLogger;
import com.squareup.okhttp.Response;

class SuccessRunnable implements Runnable {
  final UploadCallback callback;
  final Response response;

  SuccessRunnable(UploadCallback callback, Response response) {
    this.callback = callback;
    this.response = response;
  }

  @Override
  public void run() {
    RequestLogger.logRequest(S3Uploader.tag, response.request(), response, null, null);
    callback.listener.onSuccess();
  }
}
