/*
 * Delivers one cumulative progress update from FileRequestBody.writeTo on the handler's thread.
 * The update is skipped when the body has no listener, as happens with S3Uploader.uploadFile.
 */
package com.dorrorio.clips;

class FileProgressRunnable implements Runnable {
  final FileRequestBody body;
  final long bytesWritten;
  final long totalBytes;

  FileProgressRunnable(FileRequestBody body, long bytesWritten, long totalBytes) {
    this.body = body;
    this.bytesWritten = bytesWritten;
    this.totalBytes = totalBytes;
  }

  @Override
  public void run() {
    if (body.listener != null) {
      body.listener.onProgress(bytesWritten, totalBytes);
    }
  }
}
