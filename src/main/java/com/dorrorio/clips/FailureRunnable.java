/*
 * Runs on the uploader's handler thread when OkHttp reports a transport failure. It logs the
 * request together with the exception, then calls onError with code 0, because no HTTP response
 * exists.
 */
package com.dorrorio.clips;

import com.dorrorio.utils.RequestLogger;
import com.squareup.okhttp.Request;

import java.io.IOException;

class FailureRunnable implements Runnable {
  final UploadCallback callback;
  final Request request;
  final IOException exception;

  FailureRunnable(UploadCallback callback, Request request, IOException exception) {
    this.callback = callback;
    this.request = request;
    this.exception = exception;
  }

  @Override
  public void run() {
    RequestLogger.logRequest(S3Uploader.tag, request, null, null, exception);
    callback.listener.onError(exception, 0);
  }
}
