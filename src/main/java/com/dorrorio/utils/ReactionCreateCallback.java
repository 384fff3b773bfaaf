package com.dorrorio.utils;

import com.dorrorio.clips.Analytics;
import com.dorrorio.clips.ApiCallback;
import com.dorrorio.clips.FollowStatus;
import com.dorrorio.clips.Logger;
import com.dorrorio.clips.S3Uploader;
import com.dorrorio.model.Reaction;
import com.dorrorio.model.ResponseReaction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.List;

/**
 * The server created an image reaction: each frame goes as a JPEG to its upload URL, in order, on
 * the helper's executor; when all are up, the reaction is marked uploaded.
 */
class ReactionCreateCallback extends ApiCallback<ResponseReaction> implements Runnable {

  final BaseCameraReactionHelper helper;
  final String recipientUserId;
  final String stackId;
  final List<PreviewFrame> frames;
  /**
   * Taken while the helper still shows the stack, which it may have left when the upload ends.
   */
  final FollowStatus followStatus;
  String reactionId;
  List<String> uploadUrls;

  ReactionCreateCallback(BaseCameraReactionHelper helper, Class<ResponseReaction> type, String recipientUserId, String stackId, List<PreviewFrame> frames) {
    super(type);
    this.helper = helper;
    this.recipientUserId = recipientUserId;
    this.stackId = stackId;
    this.frames = frames;
    this.followStatus = Analytics.getFollowStatus(helper.stack);
  }

  @Override
  public void onStart() {
  }

  @Override
  public void onFailure(Request request, ResponseReaction response, int code, Exception e) {
    Logger.log("ReactionCreateCallback: image reaction not created, code " + code, e);
  }

  @Override
  public void onSuccess(Response response, ResponseReaction model) {
    Reaction reaction = model == null || model.getResponse() == null ? null : model.getResponse().getReaction();
    if (reaction == null || reaction.getUploadUrls() == null || reaction.getUploadUrls().size() < frames.size()) {
      Logger.log("ReactionCreateCallback: no upload URL for each of the " + frames.size() + " frames.");
      return;
    }
    reactionId = reaction.getId();
    uploadUrls = reaction.getUploadUrls();
    // The uploads block, so they leave the thread the callbacks run on.
    helper.executor.execute(this);
  }

  @Override
  public void onFinish() {
  }

  /**
   * Stops at the first frame that fails, leaving the reaction not uploaded.
   */
  @Override
  public void run() {
    for (int i = 0; i < frames.size(); i++) {
      try {
        Response upload = S3Uploader.getInstance().uploadBytes(uploadUrls.get(i), frames.get(i).toJpeg(), null);
        upload.body().close();
        if (!upload.isSuccessful()) {
          Logger.log("ReactionCreateCallback: frame " + i + " upload failed, code " + upload.code());
          return;
        }
      } catch (Exception e) {
        Logger.log("ReactionCreateCallback: frame " + i + " upload failed.", e);
        return;
      }
    }
    // markReactionUploaded sends the ReactionUpdateRequest, which marks the reaction uploaded.
    helper.markReactionUploaded(recipientUserId, stackId, reactionId);
    Analytics.getInstance().trackReactionSent(followStatus);
  }
}
