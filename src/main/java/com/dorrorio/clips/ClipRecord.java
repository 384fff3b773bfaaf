/*
 * Plain in-memory form of one clip row, filled by ClipDatabase queries and updated by its upload
 * methods. File size and upload time can be set but have no getter here.
 */
package com.dorrorio.clips;

public class ClipRecord {
  private String filePath;
  /**
   * Copied from COL_START, which InsertClipRunnable stores in seconds.
   */
  private long startTime;
  private long fileSize;
  private boolean flagged;
  private long uploadedAt;
  /**
   * The server's clip id as text. Rows read before saveCreatedClip runs hold null here.
   */
  private String remoteId;
  private String stackId;
  /**
   * Decoded from the JSON column. saveCreatedClip and both mark methods call methods on it, so it
   * must be non-null when they run.
   */
  private ClipUploadInfo uploadInfo;

  public String getFilePath() {
    return filePath;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public long getStartTime() {
    return startTime;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public void setFileSize(long fileSize) {
    this.fileSize = fileSize;
  }

  public boolean isFlagged() {
    return flagged;
  }

  public void setFlagged(boolean flagged) {
    this.flagged = flagged;
  }

  public void setUploadedAt(long uploadedAt) {
    this.uploadedAt = uploadedAt;
  }

  public String getRemoteId() {
    return remoteId;
  }

  public void setRemoteId(String remoteId) {
    this.remoteId = remoteId;
  }

  public String getStackId() {
    return stackId;
  }

  public void setStackId(String stackId) {
    this.stackId = stackId;
  }

  public ClipUploadInfo getUploadInfo() {
    return uploadInfo;
  }

  public void setUploadInfo(ClipUploadInfo uploadInfo) {
    this.uploadInfo = uploadInfo;
  }
}
