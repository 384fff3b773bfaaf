/*
 * Streams a file as an OkHttp request body, copying 2048 bytes at a time and posting a
 * FileProgressRunnable to the handler after every chunk. Unlike the byte-array body, it posts even
 * when there is no listener, and the runnable does the null check.
 */
package com.dorrorio.clips;

import android.os.Handler;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.internal.Util;

import java.io.File;
import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

final class FileRequestBody extends RequestBody {
  final MediaType mediaType;
  final File file;
  final Handler handler;
  final UploadListener listener;

  FileRequestBody(MediaType mediaType, File file, Handler handler, UploadListener listener) {
    this.mediaType = mediaType;
    this.file = file;
    this.handler = handler;
    this.listener = listener;
  }

  @Override
  public MediaType contentType() {
    return mediaType;
  }

  @Override
  public long contentLength() {
    // The length is read from disk on each call, so the file must not change size between sending
    // the header and writing the body.
    return file.length();
  }

  @Override public void writeTo(BufferedSink sink) throws IOException {
    long total = contentLength();
    long written = 0L;
    Source source = null;
    try {
      source = Okio.source(file);
      Buffer buf = new Buffer();
      for (long read; (read = source.read(buf, 2048)) != -1; ) {
        sink.write(buf, read);
        written += read;
        // Each post carries running totals, so for a 5000-byte file the listener sees 2048, 4096
        // and then 5000 out of 5000.
        handler.post(new FileProgressRunnable(this, written, total));
      }
    } finally {
      Util.closeQuietly(source);
    }
  }
}
