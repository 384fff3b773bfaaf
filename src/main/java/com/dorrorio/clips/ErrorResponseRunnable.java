/*
 * Runs on the uploader's handler thread after a response outside 200–299. It logs the request and
 * response, then passes the HTTP status code to the listener with a null throwable.
 */
package com.dorrorio.clips;

import com.dorrorio.utils.RequestLogger;
import com.squareup.okhttp.Response;

class ErrorResponseRunnable implements Runnable {
  final UploadCallback callback;
  final Response response;

  ErrorResponseRunnable(UploadCallback callback, Response response) {
    this.callback = callback;
    this.response = response;
  }

  @Override
  public void run() {
    RequestLogger.logRequest(S3Uploader.tag, response.request(), response, null, null);
    callback.listener.onError(null, response.code());
  }
}
