/*
 * Writes one new clip row on ClipDatabase's executor thread, with a fresh, empty upload info, and
 * then starts the upload service.
 */
package com.dorrorio.clips;

import android.content.ContentValues;

import com.google.gson.Gson;

import java.io.File;

class InsertClipRunnable implements Runnable {
  final ClipDatabase clipDatabase;
  final File file;
  final long startTime;
  final boolean flagged;

  InsertClipRunnable(ClipDatabase clipDatabase, File file, long startTime, boolean flagged) {
    this.clipDatabase = clipDatabase;
    this.file = file;
    this.startTime = startTime;
    this.flagged = flagged;
  }

  @Override
  public void run() {
    Gson gson = new Gson();
    ClipUploadInfo uploadInfo = new ClipUploadInfo();

    ContentValues values = new ContentValues();
    values.put(ClipSchema.COL_PATH, file.getAbsolutePath());
    // The start time arrives in milliseconds and is stored in seconds, so 1,500,999 ms becomes
    // 1,500. getRecentClips depends on this unit.
    values.put(ClipSchema.COL_START, startTime / 1000);
    values.put(ClipSchema.COL_SIZE, file.length());
    // A value of 0 marks the clip as not uploaded, which getPendingClips and getPendingClip select
    // on.
    values.put(ClipSchema.COL_UPLOADED, 0L);
    values.put(ClipSchema.COL_UPLOAD_INFO, gson.toJson(uploadInfo));
    values.put(ClipSchema.COL_FLAGGED, flagged);

    synchronized (clipDatabase.database) {
      // COL_PATH is the null-column hack. Because values is never empty here, it has no effect.
      clipDatabase.database.insert(ClipSchema.TABLE_NAME, ClipSchema.COL_PATH, values);
    }

    // Runs only after the insert, so the service is started once the row exists.
    clipDatabase.startUploadService();
  }
}
