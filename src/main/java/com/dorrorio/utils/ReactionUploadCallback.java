package com.dorrorio.utils;

import com.dorrorio.clips.Analytics;
import com.dorrorio.clips.ApiCallback;
import com.dorrorio.clips.FollowStatus;
import com.dorrorio.clips.Logger;
import com.dorrorio.clips.S3Uploader;
import com.dorrorio.clips.UploadListener;
import com.dorrorio.model.Reaction;
import com.dorrorio.model.ResponseReaction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;

/**
 * The server created a video reaction: the MP4 goes to its first upload URL, and once it is up the
 * reaction is marked uploaded.
 */
class ReactionUploadCallback extends ApiCallback<ResponseReaction> implements UploadListener {

  final BaseCameraReactionHelper helper;
  final File reactionFile;
  final String recipientUserId;
  final String stackId;
  /**
   * Taken while the helper still shows the stack, which it may have left when the upload ends.
   */
  final FollowStatus followStatus;
  String reactionId;

  ReactionUploadCallback(BaseCameraReactionHelper helper, Class<ResponseReaction> type, File reactionFile, String recipientUserId, String stackId) {
    super(type);
    this.helper = helper;
    this.reactionFile = reactionFile;
    this.recipientUserId = recipientUserId;
    this.stackId = stackId;
    this.followStatus = Analytics.getFollowStatus(helper.stack);
  }

  @Override
  public void onStart() {
  }

  @Override
  public void onFailure(Request request, ResponseReaction response, int code, Exception e) {
    Logger.log("ReactionUploadCallback: video reaction not created, code " + code, e);
  }

  @Override
  public void onSuccess(Response response, ResponseReaction model) {
    Reaction reaction = model == null || model.getResponse() == null ? null : model.getResponse().getReaction();
    if (reaction == null || reaction.getUploadUrls() == null || reaction.getUploadUrls().isEmpty()) {
      Logger.log("ReactionUploadCallback: no upload URL for the video.");
      return;
    }
    reactionId = reaction.getId();
    S3Uploader.getInstance().uploadFileAsync(reaction.getUploadUrls().get(0), reactionFile, this);
  }

  @Override
  public void onFinish() {
  }

  /**
   * The MP4 is up: markReactionUploaded sends the ReactionUpdateRequest, which marks it uploaded.
   */
  @Override
  public void onSuccess() {
    helper.markReactionUploaded(recipientUserId, stackId, reactionId);
    Analytics.getInstance().trackReactionSent(followStatus);
  }

  @Override
  public void onProgress(long bytesUploaded, long totalBytes) {
  }

  @Override
  public void onError(Throwable e, int code) {
    Logger.log("ReactionUploadCallback: video upload failed, code " + code, e);
  }
}
