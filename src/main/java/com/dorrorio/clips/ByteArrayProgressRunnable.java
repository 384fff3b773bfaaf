/*
 * Carries one progress snapshot from ByteArrayRequestBody.writeTo to the handler's thread. When
 * run there, it passes the cumulative written and total byte counts to the body's listener.
 */
package com.dorrorio.clips;

class ByteArrayProgressRunnable implements Runnable {
  final ByteArrayRequestBody body;
  final long bytesWritten;
  final long totalBytes;

  ByteArrayProgressRunnable(ByteArrayRequestBody body, long bytesWritten, long totalBytes) {
    this.body = body;
    this.bytesWritten = bytesWritten;
    this.totalBytes = totalBytes;
  }

  @Override
  public void run() {
    body.listener.onProgress(bytesWritten, totalBytes);
  }
}
