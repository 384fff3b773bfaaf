/*
 * Keeps a local SQLite record of recorded video clips and their upload progress, and owns the
 * folder their files live in. initialize sets up one process-wide instance, and getInstance throws
 * until that has happened. Inserts are queued on a single-thread executor that runs
 * InsertClipRunnable, which then starts UploadService. Reads, deletes and upload-state updates run
 * on the caller's thread. Most database access is wrapped in synchronized on the database object,
 * the same lock InsertClipRunnable takes. Upload progress is kept as a ClipUploadInfo serialized
 * to JSON with Gson in a single column.
 */
package com.dorrorio.clips;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dorrorio.model.Clip;
import com.dorrorio.model.ResponseClipCreate;
import com.dorrorio.model.Stack;
import com.dorrorio.preferences.UserPref;
import com.dorrorio.upload.UploadService;
import com.dorrorio.utils.ApplicationData;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ClipDatabase {
  private static final String tag = ClipDatabase.class.getSimpleName();

  /**
   * Replaced on every initialize call and read by getInstance.
   */
  private static ClipDatabase instance;

  /**
   * Package-private so that InsertClipRunnable can insert through it. Every synchronized block
   * here uses this same object as the monitor.
   */
  SQLiteDatabase database;
  /**
   * A "videos" folder under the app's private files directory, created during construction if it
   * is absent.
   */
  private File videoDir;
  /**
   * A single thread, so queued inserts run one at a time in the order they were submitted.
   */
  private ExecutorService executor;
private Context context;

  private ClipDatabase(Context context) {
  this.context = context;
    // Getting the writable database makes the helper run onCreate for a new file, or onUpgrade
    // when the stored version is older.
    database = new ClipDbHelper(context).getWritableDatabase();
    videoDir = new File(this.context.getFilesDir(), "videos");
    if (!videoDir.exists()) {
      if (!videoDir.mkdirs()) {
      }
    }

    executor = Executors.newSingleThreadExecutor();
  }

  public static void initialize(Context context) {
    instance = new ClipDatabase(context);
  }

  public static ClipDatabase getInstance() {
    if (instance == null) {
      throw new IllegalStateException();
    }
    return instance;
  }

  /**
   * Returns at once. The row is written later on the executor thread, and only after that is the
   * upload service started.
   */
  public void saveClipAsync(File file, long startTime, boolean flagged) {
    executor.execute(new InsertClipRunnable(this, file, startTime, flagged));
  }

  public File createVideoFile() {
    // A random UUID name keeps each new file distinct inside videoDir. Only the File object is
    // made here; nothing is written to disk.
    return new File(videoDir, UUID.randomUUID().toString() + ".mp4");
  }

  /**
   * Returns every row matching the raw SQL selection, oldest start time first, built into
   * ClipRecord objects. The selection is pasted into the WHERE clause with no bound arguments, so
   * callers must escape any text values in it. A null selection returns all rows.
   */
  public List<ClipRecord> queryClips(String selection) {
    Gson gson = new Gson();
    List<ClipRecord> clips = com.google.common.collect.Lists.newArrayList();

    synchronized (database) {
      Cursor cursor = null;
      try {
        cursor = database.query(ClipSchema.TABLE_NAME,
            new String[] {
                ClipSchema.COL_ID, ClipSchema.COL_PATH, ClipSchema.COL_START,
                ClipSchema.COL_SIZE, ClipSchema.COL_UPLOADED, ClipSchema.COL_MBT_ID,
                ClipSchema.COL_UPLOAD_INFO, ClipSchema.COL_FLAGGED, ClipSchema.COL_STACK_ID
            }, selection, null, null, null, ClipSchema.COL_START + " ASC", null);
        while (cursor.moveToNext()) {
          // Column indexes follow the projection order: 1 path, 2 start, 3 size, 4 uploaded, 5
          // COL_MBT_ID, 6 upload info JSON, 7 flagged, 8 stack id. Index 0 is fetched but not
          // read.
          String uploadInfoString = cursor.getString(6);

          ClipRecord clip = new ClipRecord();
          clip.setFilePath(cursor.getString(1));
          clip.setStartTime(cursor.getLong(2));
          clip.setFileSize(cursor.getLong(3));
          clip.setUploadedAt(cursor.getLong(4));
          clip.setRemoteId(cursor.getString(5));
          clip.setUploadInfo(gson.fromJson(uploadInfoString, ClipUploadInfo.class));
          // Flagged is stored as an integer, and only the value 1 counts as true.
          clip.setFlagged(cursor.getInt(7)==1 ? true : false);
          clip.setStackId(cursor.getString(8));
          clips.add(clip);
        }
      } finally {
        try {
          // Close errors are swallowed, so they cannot replace an exception thrown by the query or
          // the row loop.
          cursor.close();
        } catch (Exception ex) {
        }
      }
    }

    return clips;
  }

  public List<ClipRecord> getPendingClips() {
    // COL_UPLOADED stays 0 until markClipUploaded stores a millisecond timestamp, so 0 selects
    // clips not yet uploaded.
    return queryClips(ClipSchema.COL_UPLOADED + " == 0");
  }

  public List<ClipRecord> getRecentClips() {
    // COL_START holds seconds, so this keeps clips started within the last 300 seconds. For
    // example, at 1,000,000,000,000 ms the bound is 1,000,000,000 - 300 = 999,999,700.
    return queryClips(ClipSchema.COL_START + " >= " + (int) ((System.currentTimeMillis() / 1000) - (5 * 60)));
  }

  /**
   * Uses the same mapping as queryClips but is limited to the first match by start time, and
   * returns null when nothing matches. The early return still passes through finally, so the
   * cursor is closed.
   */
  public ClipRecord queryClip(String selection) {
    Cursor cursor = null;
    Gson gson = new Gson();

    synchronized (database) {
      try {
        cursor = database.query(ClipSchema.TABLE_NAME,
            new String[]{
                ClipSchema.COL_ID, ClipSchema.COL_PATH, ClipSchema.COL_START,
                ClipSchema.COL_SIZE, ClipSchema.COL_UPLOADED, ClipSchema.COL_MBT_ID,
                ClipSchema.COL_UPLOAD_INFO, ClipSchema.COL_FLAGGED, ClipSchema.COL_STACK_ID
            }, selection, null, null, null, ClipSchema.COL_START + " ASC", "1");
        if (cursor.moveToNext()) {
          String uploadInfoString = cursor.getString(6);

         ClipRecord  clip = new ClipRecord();
          clip.setFilePath(cursor.getString(1));
          clip.setStartTime(cursor.getLong(2));
          clip.setFileSize(cursor.getLong(3));
          clip.setUploadedAt(cursor.getLong(4));
          clip.setRemoteId(cursor.getString(5));
          clip.setUploadInfo(gson.fromJson(uploadInfoString, ClipUploadInfo.class));
          clip.setFlagged(cursor.getInt(7)==1 ? true : false);
          clip.setStackId(cursor.getString(8));
          return clip;
        }
      } finally {
        try {
          cursor.close();
        } catch (Exception ex) {
        }
      }
    }

    return null;

  }

  public ClipRecord getClipById(long id) {
    // Matches the COL_MBT_ID column, which saveCreatedClip fills with the server's clip id as
    // text. The number is formatted straight into the SQL.
    return queryClip(ClipSchema.COL_MBT_ID + " == " + id);
  }

  public ClipRecord getPendingClip() {
    // The oldest clip whose COL_UPLOADED is still 0, or null if there is none.
    return queryClip(ClipSchema.COL_UPLOADED + " == 0");
  }

  /**
   * Removes every clip in one stack. Each file goes through deleteClip, and then the rows matching
   * the same selection are deleted in bulk.
   */
  public void deleteClipsInStack(String stackId) {

    // A null id selects the clips not yet in a stack
    String stackSelection = stackId == null
        ? ClipSchema.COL_STACK_ID + " IS NULL"
        : ClipSchema.COL_STACK_ID + " == " + DatabaseUtils.sqlEscapeString(stackId);
    Cursor cursor = null;
    synchronized (database) {
      try {
        cursor = database.query(ClipSchema.TABLE_NAME,
                new String[]{ClipSchema.COL_ID, ClipSchema.COL_PATH}, stackSelection, null, null, null, null, null);
        // deleteClip takes the same lock again from this thread. Java monitors are reentrant, so
        // this does not block.
        while (cursor.moveToNext()) {
          deleteClip(cursor.getString(1));
        }
        // deleteClip has already removed each row by its path, so this pass removes only rows
        // still matching, and the logged count can be 0.
        int deleted = database.delete(ClipSchema.TABLE_NAME, stackSelection, null);
        Log.d("######", "Deleted " + deleted + " clips");
      } finally {
        try {
          cursor.close();
        } catch (Exception ex) {
        }
      }
    }
  }
  /**
   * Deletes all rows with exactly this path, then the file. An exception from either step is
   * logged, not thrown, and a false result from file.delete is ignored.
   */
  public void deleteClip(String filePath) {
    synchronized (database) {
      try {
        database.execSQL("DELETE FROM " + ClipSchema.TABLE_NAME +
            " WHERE " + ClipSchema.COL_PATH +
            " = " + DatabaseUtils.sqlEscapeString(filePath));
        File file = new File(filePath);
        file.delete();
      } catch (Exception e) {
        Log.e(tag, "Error deleting video.", e);
      }
    }
  }

  public void startUploadService() {
    // If the service is already running, Android delivers another start command to the same
    // instance instead of creating a second one.
    Intent intent = new Intent(context, UploadService.class);
    context.startService(intent);
  }

  /**
   * Removes the clip with the latest start time, both its file and its row. It returns a
   * ClipRecord holding only that clip's remote id and stack id, and both are null when the table
   * is empty.
   */
  public ClipRecord deleteLastClip(){
    Log.e(tag, "Deleting last clip.");
    String[] projection = {ClipSchema.COL_ID, ClipSchema.COL_PATH, ClipSchema.COL_MBT_ID, ClipSchema.COL_STACK_ID};
    Cursor cursor = database.query(ClipSchema.TABLE_NAME, projection, null, null, null, null, ClipSchema.COL_START + " DESC", "1");
    String mbtId = null;
    String stackId = null;
    if (cursor.moveToFirst()){
      String clipId = cursor.getString(0);
      String clipPath = cursor.getString(1);
      mbtId = cursor.getString(2);
      stackId = cursor.getString(3);
      // deleteClip removes every row with this path. The delete by primary key below then targets
      // the selected row by its id.
      deleteClip(clipPath);
      synchronized (database){
        database.delete(ClipSchema.TABLE_NAME, ClipSchema.COL_ID + "=?", new String[] {clipId});
      }
    } else {
      Log.e(tag, "No local clips to delete");
    }
    cursor.close();
    ClipRecord record = new ClipRecord();
      record.setRemoteId(mbtId);
      record.setStackId(stackId);
    return record;
  }
  /**
   * Applies the server's create-clip response. It fills in the upload info (clip id, upload URL,
   * expiry, created state, no error) and writes the remote id, stack id and JSON to the row
   * matched by file path. It then copies the ids onto the in-memory record and posts a one-clip
   * Stack on the application bus.
   */
  public void saveCreatedClip(ClipRecord localClipRecord, ResponseClipCreate clipCreate){
    Gson gson = new Gson();
    localClipRecord.getUploadInfo().setClipId(String.valueOf(clipCreate.getResponse().getId()));
    localClipRecord.getUploadInfo().setUploadUrl(clipCreate.getResponse().getUpload_url());
    // The response gives the expiry in seconds, and multiplying by 1000L stores milliseconds; for
    // example, 1,700 s becomes 1,700,000 ms.
    localClipRecord.getUploadInfo().setUploadUrlExpiresAt(clipCreate.getResponse().getUpload_url_expires_at() * 1000L);
    localClipRecord.getUploadInfo().setUploadState(ClipUploadInfo.STATE_UPLOAD_CREATED);
    localClipRecord.getUploadInfo().setErrorMessage(null);

    ContentValues values = new ContentValues();
    values.put(ClipSchema.COL_MBT_ID, String.valueOf(clipCreate.getResponse().getId()));
    values.put(ClipSchema.COL_STACK_ID, String.valueOf(clipCreate.getResponse().getStack_id()));
    values.put(ClipSchema.COL_UPLOAD_INFO, gson.toJson(localClipRecord.getUploadInfo()));

    synchronized (database) {
      database.update(ClipSchema.TABLE_NAME, values,
              ClipSchema.COL_PATH + " = " +
                      DatabaseUtils.sqlEscapeString(localClipRecord.getFilePath()), null);
    }
    //Update localRecord
    localClipRecord.setRemoteId(String.valueOf(clipCreate.getResponse().getId()));
    localClipRecord.setStackId(String.valueOf(clipCreate.getResponse().getStack_id()));

    //Post stack to bus
    Clip newClip = new Clip();
    newClip.setId(clipCreate.getResponse().getId());
    newClip.setStack_id(clipCreate.getResponse().getStack_id());
    newClip.setLatitude(clipCreate.getResponse().getLatitude());
    newClip.setLongitude(clipCreate.getResponse().getLongitude());
    newClip.setPosted_at(clipCreate.getResponse().getPosted_at());
    newClip.setRecorded_at(clipCreate.getResponse().getRecorded_at());
    newClip.setState(clipCreate.getResponse().getState());
    List<Clip> clips = new ArrayList();
    clips.add(newClip);
    Stack newStack = new Stack();
    newStack.setId(clipCreate.getResponse().getStack_id());
    newStack.setCreatedAt(clipCreate.getResponse().getRecorded_at());
    newStack.setLocation(clipCreate.getResponse().getLocation());
    newStack.setClips(clips);
    // UserPref.get().getUser() must be non-null here, since its id is read to set the stack's
    // owner.
    newStack.setUserId(UserPref.get().getUser().getId());
    newStack.setUser(UserPref.get().getUser());
    // Bus subscribers receive the Stack built above, which holds the single new clip.
    ApplicationData.getBus().post(newStack);
  }

  /**
   * Stores the record's upload info with state STATE_UPLOAD_COMPLETING and no error message,
   * matching the row by file path. COL_UPLOADED is left unchanged, so the clip is still returned
   * by getPendingClips.
   */
  public void markClipFailed(ClipRecord localClipRecord){
    Gson gson = new Gson();

    localClipRecord.getUploadInfo().setUploadState(ClipUploadInfo.STATE_UPLOAD_COMPLETING);
    localClipRecord.getUploadInfo().setErrorMessage(null);

    ContentValues values = new ContentValues();
    values.put(ClipSchema.COL_UPLOAD_INFO, gson.toJson(localClipRecord.getUploadInfo()));

    synchronized (database) {
      database.update(ClipSchema.TABLE_NAME, values,
              ClipSchema.COL_PATH + " = " +
                      DatabaseUtils.sqlEscapeString(localClipRecord.getFilePath()), null);
    }
  }

  /**
   * Sets COL_UPLOADED to the current time in milliseconds, which removes the clip from
   * getPendingClips and getPendingClip. It also writes the record's state, remote id and stack id
   * back to the row matched by file path.
   */
  public void markClipUploaded(ClipRecord localClipRecord){
    Gson gson = new Gson();

    localClipRecord.getUploadInfo().setUploadState(ClipUploadInfo.STATE_UPLOADED);
    localClipRecord.getUploadInfo().setErrorMessage(null);

    ContentValues values = new ContentValues();
    values.put(ClipSchema.COL_UPLOAD_INFO, gson.toJson(localClipRecord.getUploadInfo()));
    values.put(ClipSchema.COL_UPLOADED, System.currentTimeMillis());
    values.put(ClipSchema.COL_MBT_ID, localClipRecord.getRemoteId());
    values.put(ClipSchema.COL_STACK_ID, localClipRecord.getStackId());

    synchronized (database) {
      database.update(ClipSchema.TABLE_NAME, values,
              ClipSchema.COL_PATH + " = " +
                      DatabaseUtils.sqlEscapeString(localClipRecord.getFilePath()), null);
    }
  }
  }
