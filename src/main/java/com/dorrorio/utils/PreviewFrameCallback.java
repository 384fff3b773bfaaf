package com.dorrorio.utils;

import android.hardware.Camera;

import com.dorrorio.clips.Logger;
import com.dorrorio.model.Stack;

/**
 * Receives the one preview frame takePicture asked for: keeps it for the image reaction, sounds the
 * shutter, flashes, and returns the machine to READY for the next picture.
 */
class PreviewFrameCallback implements Camera.PreviewCallback {

  final BaseCameraReactionHelper helper;
  final Stack stack;
  final long timeSent;

  PreviewFrameCallback(BaseCameraReactionHelper helper, Stack stack, long timeSent) {
    this.helper = helper;
    this.stack = stack;
    this.timeSent = timeSent;
  }

  @Override
  public void onPreviewFrame(byte[] data, Camera camera) {
    Logger.log("Reaction.onPreviewFrame(): " + (System.currentTimeMillis() - timeSent) + " ms after the tap.");
    // A frame that arrives after the helper moved on to another stack belongs to no reaction.
    if (data != null && stack == helper.stack) {
      helper.capturedFrames.add(new PreviewFrame(data, helper.previewWidth, helper.previewHeight, helper.cameraRotation));
      AppUtils.playSound(helper.activity);
      helper.flashView.startAnimation(helper.flashAnimation);
    }
    if (helper.state == BaseCameraReactionHelper.STATE_TAKING_PICTURE) {
      helper.state = BaseCameraReactionHelper.STATE_READY;
    }
  }
}
