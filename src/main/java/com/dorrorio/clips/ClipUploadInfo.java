/*
 * Upload progress for one clip, which Gson serializes into a single JSON column.
 * InsertClipRunnable writes an empty one, and ClipDatabase updates it as the upload advances.
 */
package com.dorrorio.clips;

public class ClipUploadInfo {
  /**
   * A new instance has uploadState 0, which matches none of these constants, until saveCreatedClip
   * sets STATE_UPLOAD_CREATED.
   */
  public static final int STATE_UPLOAD_CREATED = 1;
  public static final int STATE_UPLOAD_COMPLETING = 2;
  public static final int STATE_UPLOADED = 3;


  private String uploadUrl;
  /**
   * Milliseconds, converted by saveCreatedClip from the server's value in seconds.
   */
  private long uploadUrlExpiresAt;
  private String errorMessage;
  private String clipId;
  private int uploadState;

  public String getUploadUrl() {
    return uploadUrl;
  }

  public void setUploadUrl(String uploadUrl) {
    this.uploadUrl = uploadUrl;
  }

  public long getUploadUrlExpiresAt() {
    return uploadUrlExpiresAt;
  }

  public void setUploadUrlExpiresAt(long uploadUrlExpiresAt) {
    this.uploadUrlExpiresAt = uploadUrlExpiresAt;
  }

  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  public void setClipId(String clipId) {
    this.clipId = clipId;
  }

  public int getUploadState() {
    return uploadState;
  }

  public void setUploadState(int uploadState) {
    this.uploadState = uploadState;
  }
}
