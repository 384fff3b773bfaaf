/*
 * Holds the clip table's name and column names, and builds the SQL that ClipDbHelper runs to
 * create the table and one index per given column.
 */
package com.dorrorio.clips;

import java.util.ArrayList;
import java.util.List;

class ClipSchema {
  public static final String COL_ID = "hawAdup3";
  public static final String COL_PATH = "oH4mujuj";
  public static final String COL_START = "t5utasTe";
  public static final String COL_SIZE = "ePrR291l";
  public static final String COL_UPLOADED = "c3UwRAst";
  public static final String COL_MBT_ID = "mezEd4tr";
  public static final String COL_UPLOAD_INFO = "sU7rB209";
  public static final String COL_FLAGGED = "jvH83Nfe";
  public static final String COL_STACK_ID = "vheEZ34j";
  public static final String TABLE_NAME = "pepEQuT2";

  public static String createTableSql() {
    StringBuilder sql = new StringBuilder();

    sql.append("CREATE TABLE ").append(TABLE_NAME);
    sql.append(" (");
    // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
    sql.append(ClipSchema.COL_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
    sql.append(ClipSchema.COL_PATH).append(" TEXT, ");
    sql.append(ClipSchema.COL_START).append(" INTEGER, ");
    sql.append(ClipSchema.COL_SIZE).append(" INTEGER, ");
    sql.append(ClipSchema.COL_UPLOADED).append(" INTEGER, ");
    sql.append(ClipSchema.COL_MBT_ID).append(" TEXT, ");
    sql.append(ClipSchema.COL_UPLOAD_INFO).append(" TEXT, ");
    // Booleans are stored as INTEGER; the boolean that InsertClipRunnable puts in ContentValues is
    // written as 1 or 0.
    sql.append(ClipSchema.COL_FLAGGED).append(" INTEGER, ");
    sql.append(ClipSchema.COL_STACK_ID).append(" TEXT ");
    sql.append(")");
    sql.append(";");

    return sql.toString();
  }

  /**
   * Returns one CREATE INDEX statement per column, named after the column with "_idx" appended.
   * Passing the same column twice gives two statements with the same index name, and SQLite
   * rejects the second one.
   */
  public static List<String> createIndexSql(String... columns) {
    List<String> indices = new ArrayList<>();

    for (String column : columns) {
      indices.add("CREATE INDEX " + column + "_idx" +
          " ON " + TABLE_NAME + "(" + column + ")");
    }

    return indices;
  }
}
