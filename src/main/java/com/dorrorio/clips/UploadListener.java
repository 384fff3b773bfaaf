/*
 * Callbacks for one upload: progress in bytes, success, or an error carrying either a throwable
 * with code 0 or a null throwable with the HTTP status code.
 */
package com.dorrorio.clips;

public interface UploadListener {
  void onSuccess();
  void onProgress(long bytesUploaded, long totalBytes);
  void onError(Throwable e, int code);
}
