package com.dorrorio.utils;

import android.media.MediaRecorder;

/**
 * Stops the reaction recording when it reaches the recorder's 8 s limit.
 */
class MaxDurationListener implements MediaRecorder.OnInfoListener {

  final BaseCameraReactionHelper helper;

  MaxDurationListener(BaseCameraReactionHelper helper) {
    this.helper = helper;
  }

  @Override
  public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
      helper.requestStopRecording();
    }
  }
}
