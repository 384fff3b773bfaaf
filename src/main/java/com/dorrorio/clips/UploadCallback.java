/*
 * Moves OkHttp's asynchronous results from its callback thread to the uploader's handler. A
 * network failure posts a FailureRunnable, a response outside 200–299 posts an
 * ErrorResponseRunnable, and any other response posts a SuccessRunnable; each reaches the listener
 * later on the handler thread.
 */
package com.dorrorio.clips;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

class UploadCallback implements Callback {

  final S3Uploader uploader;
  /**
   * The posted runnables call this listener without a null check, so uploadFileAsync needs a
   * non-null listener.
   */
  final UploadListener listener;

  UploadCallback(S3Uploader uploader, UploadListener listener) {
    this.uploader = uploader;
    this.listener = listener;
  }

  @Override
  public void onFailure(Request request, IOException e) {
    uploader.handler.post(new FailureRunnable(this, request, e));
  }

  @Override
  public void onResponse(Response response) throws IOException {
    if (!response.isSuccessful()) {
      uploader.handler.post(new ErrorResponseRunnable(this, response));
    } else {
      uploader.handler.post(new SuccessRunnable(this, response));
    }
    // Neither outcome reads the body; closing it hands the connection back to the pool.
    response.body().close();
  }
}
