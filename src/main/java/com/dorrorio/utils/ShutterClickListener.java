package com.dorrorio.utils;

import android.view.View;

/**
 * A tap on the preview takes one picture of the stack being reacted to.
 */
class ShutterClickListener implements View.OnClickListener {

  final BaseCameraReactionHelper helper;

  ShutterClickListener(BaseCameraReactionHelper helper) {
    this.helper = helper;
  }

  @Override
  public void onClick(View view) {
    helper.takePicture(helper.stack, System.currentTimeMillis());
  }
}
