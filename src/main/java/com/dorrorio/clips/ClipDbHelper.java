/*
 * Creates the clip table and its indexes through the SQLite helper. On a version increase it drops
 * the table and rebuilds it, which discards every stored clip row.
 */
package com.dorrorio.clips;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ClipDbHelper extends SQLiteOpenHelper {
  public ClipDbHelper(Context context) {
    // Raising this version number makes existing installs run onUpgrade the next time the database
    // is opened.
    super(context, "u7kapePa", null, 8);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL(ClipSchema.createTableSql());
    for (String sql : ClipSchema.createIndexSql(ClipSchema.COL_PATH, ClipSchema.COL_START,
        ClipSchema.COL_UPLOADED, ClipSchema.COL_MBT_ID, ClipSchema.COL_UPLOAD_INFO)) {
      db.execSQL(sql);
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    db.execSQL("DROP TABLE IF EXISTS " + ClipSchema.TABLE_NAME);
    onCreate(db);
  }
}
