/*
 * Sends videos and JPEG images to pre-signed upload URLs with HTTP PUT, and every request sets the
 * x-amz-acl header to public-read. uploadBytes and uploadFile block and return the response.
 * uploadFileAsync enqueues the call and reports through UploadCallback, whose runnables run on the
 * handler. initialize must run before getInstance, on a thread with a Looper, because the Handler
 * is created along with the instance.
 */
package com.dorrorio.clips;

import android.os.Handler;

import com.dorrorio.utils.RequestLogger;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

public class S3Uploader {
  static final String tag = S3Uploader.class.getSimpleName();
  private static final MediaType videoType = MediaType.parse("video/mp4");
  private static final MediaType imageType = MediaType.parse("image/jpeg");

  private static S3Uploader instance;

  private OkHttpClient client = new OkHttpClient();
  /**
   * Bound to the Looper of the thread that called initialize. Progress updates and async results
   * are all posted here.
   */
  Handler handler = new Handler();

  private S3Uploader() {
  }

  static public void initialize() {
    instance = new S3Uploader();
  }

  static public S3Uploader getInstance() {
    if (instance == null) {
      throw new IllegalStateException();
    }

    return instance;
  }

  /**
   * Blocks the calling thread and returns the response unread, so the caller owns it and must
   * close its body. Unlike uploadFile, it does not log the response, and progress still reaches
   * the listener through the handler.
   */
  public Response uploadBytes(String signedUploadUrl, byte[] bytes, UploadListener listener)
      throws IOException {
    RequestLogger.log(tag, signedUploadUrl);

    RequestBody body = createBytesBody(handler, imageType, bytes, listener);

    Request request = new Request.Builder()
        .addHeader("x-amz-acl", "public-read")
        .url(signedUploadUrl)
        .put(body)
        .build();

    return client.newCall(request).execute();
  }

  public void uploadFileAsync(String signedUploadUrl, File file, UploadListener listener) {
    RequestLogger.log(tag, signedUploadUrl);

    Request request = new Request.Builder()
        .url(signedUploadUrl)
        .addHeader("x-amz-acl", "public-read")
        .put(createFileBody(handler, videoType, file, listener))
        .build();
    // Returns immediately. The listener later gets onSuccess or onError on the handler thread,
    // along with progress updates while the body is written.
    client.newCall(request).enqueue(new UploadCallback(this, listener));
  }

  public Response uploadFile(String signedUploadUrl, File file) throws IOException {
    RequestLogger.log(tag, signedUploadUrl);

    Request request = new Request.Builder()
        .url(signedUploadUrl)
        .addHeader("x-amz-acl", "public-read")
        .put(createFileBody(handler, videoType, file, null))
        .build();
    Response response = client.newCall(request).execute();
    // The response is logged before it is returned, and its body is left open for the caller to
    // close.
    RequestLogger.logRequest(tag, response.request(), response, null, null);
    return response;
  }

  private static RequestBody createBytesBody(Handler handler, MediaType mediaType, byte[] bytes,
                                          UploadListener listener) {
    return new ByteArrayRequestBody(mediaType, bytes, listener, handler);
  }

  private static RequestBody createFileBody(Handler handler, MediaType mediaType, File file,
                                            final UploadListener listener) {
    return new FileRequestBody(mediaType, file, handler, listener);
  }
}
