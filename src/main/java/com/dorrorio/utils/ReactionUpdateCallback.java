/*
 * Receives the result of the request that markReactionUploaded sends once every frame of an image
 * reaction is up. Both outcomes only log, and the reaction id is kept so the message names the
 * reaction.
 */
package com.dorrorio.utils;

import com.dorrorio.clips.ApiCallback;
import com.dorrorio.clips.Logger;
import com.dorrorio.model.ResponseEmpty;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Result of marking a reaction uploaded. Only logged: the reaction already shows locally.
 */
class ReactionUpdateCallback extends ApiCallback<ResponseEmpty> {

  final BaseCameraReactionHelper helper;
  final String reactionId;

  ReactionUpdateCallback(BaseCameraReactionHelper helper, Class<ResponseEmpty> type, String reactionId) {
    super(type);
    this.helper = helper;
    this.reactionId = reactionId;
  }

  @Override
  public void onStart() {
  }

  @Override
  public void onFailure(Request request, ResponseEmpty response, int code, Exception e) {
    // Nothing is retried here. The frames are already stored at their upload URLs; only the
    // server's mark is missing.
    Logger.log("ReactionUpdateCallback: reaction " + reactionId + " not marked uploaded, code " + code, e);
  }

  @Override
  public void onSuccess(Response response, ResponseEmpty model) {
    Logger.log("ReactionUpdateCallback: reaction " + reactionId + " uploaded.");
  }

  @Override
  public void onFinish() {
  }
}
