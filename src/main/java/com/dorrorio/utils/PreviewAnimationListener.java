package com.dorrorio.utils;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the flash view for the length of the flash animation only, so it never covers the preview.
 */
class PreviewAnimationListener implements Animation.AnimationListener {

  final BaseCameraReactionHelper helper;

  PreviewAnimationListener(BaseCameraReactionHelper helper) {
    this.helper = helper;
  }

  @Override
  public void onAnimationStart(Animation animation) {
    helper.flashView.setVisibility(View.VISIBLE);
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    helper.flashView.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
