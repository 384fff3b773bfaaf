/*
 * Moves the recording progress bar from the helper's start time toward the 8-second cap, reposting
 * itself while video is being taken.
 */
package com.dorrorio.utils;

class ProgressUpdater implements Runnable {

  final BaseCameraReactionHelper helper;

  ProgressUpdater(BaseCameraReactionHelper helper) {
    this.helper = helper;
  }

  @Override
  public void run() {
    // Elapsed ms divided by 8000: 2000 ms gives 0.25, and the bar reaches 1.0 at the cap.
    float progress = (float) (System.currentTimeMillis() - helper.recordStartTime) / 8000.0f;
    helper.progressBar.setProgress(progress);
    // Reposts itself every 30 ms while recording; finishVideoRecording also removes it.
    if (helper.isTakingVideo()) {
      helper.progressHandler.postDelayed(helper.progressRunnable, 30);
    }
  }
}
