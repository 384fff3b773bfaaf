/*
 * Streams an in-memory byte array as an OkHttp request body, reading it in 2048-byte chunks.
 * writeTo wraps the array in an Okio source and copies each chunk to the sink. When a listener is
 * set, it then posts a ByteArrayProgressRunnable to the handler, so the callback runs on the
 * handler's thread and not on the network thread.
 */
package com.dorrorio.clips;

import android.os.Handler;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.internal.Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

final class ByteArrayRequestBody extends RequestBody {
  final MediaType mediaType;
  final byte[] bytes;
  final UploadListener listener;
  final Handler handler;

  ByteArrayRequestBody(MediaType mediaType, byte[] bytes, UploadListener listener, Handler handler) {
    this.mediaType = mediaType;
    this.bytes = bytes;
    this.listener = listener;
    this.handler = handler;
  }

  @Override
  public MediaType contentType() {
    return mediaType;
  }

  @Override
  public long contentLength() {
    // A fixed, known length lets OkHttp send a Content-Length header instead of chunked encoding.
    return bytes.length;
  }

  @Override public void writeTo(BufferedSink sink) throws IOException {
    long total = contentLength();
    long written = 0L;
    Source source = null;
    try {
      source = Okio.source(new ByteArrayInputStream(bytes));
      Buffer buf = new Buffer();
      // read returns -1 at the end of the source. A 5000-byte array gives reads of 2048, 2048 and
      // 904, and posts written values of 2048, 4096 and 5000 out of 5000.
      for (long read; (read = source.read(buf, 2048)) != -1; ) {
        sink.write(buf, read);
        written += read;
        if (listener != null) {
          handler.post(new ByteArrayProgressRunnable(this, written, total));
        }
      }
    } finally {
      // closeQuietly accepts the null left when the source was never opened, and it swallows close
      // errors.
      Util.closeQuietly(source);
    }
  }
}
