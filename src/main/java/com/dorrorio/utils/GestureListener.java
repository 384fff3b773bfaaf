package com.dorrorio.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dorrorio.clips.Logger;

/**
 * Gestures on the react button: a tap takes a picture, holding records a video. The release that
 * ends the recording comes through PlaybackManager.cancelGestures.
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {

  final BaseCameraReactionHelper helper;

  GestureListener(BaseCameraReactionHelper helper) {
    this.helper = helper;
  }

  /**
   * Claims the gesture, or the detector reports no tap or long press.
   */
  @Override
  public boolean onDown(MotionEvent e) {
    return true;
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    helper.takePicture(helper.stack, System.currentTimeMillis());
    return true;
  }

  /**
   * Records only from READY. A recorder that fails to start ends the session, which releases the
   * recorder and the camera.
   */
  @Override
  public void onLongPress(MotionEvent e) {
    if (helper.state != BaseCameraReactionHelper.STATE_READY) {
      Logger.log("Reaction.onLongPress(): not ready, cannot record.");
      return;
    }
    try {
      helper.startRecording();
    } catch (Exception ex) {
      Logger.log("Reaction.onLongPress(): could not start recording.", ex);
      helper.stop();
    }
  }
}
