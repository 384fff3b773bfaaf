package com.dorrorio.utils;

import android.app.Activity;

import com.dorrorio.config.DisplayConfig;

/**
 * The reaction camera of the feed and the stack details screen: a portrait preview a third as wide
 * as the row, in the videos' aspect ratio.
 */
public class CameraReactionHelper extends BaseCameraReactionHelper {

  public CameraReactionHelper(Activity activity, int widthScreen) {
    super(activity, widthScreen);
  }

  /**
   * A 900 px row gives a 300 px preview.
   */
  @Override
  protected int computeSurfaceWidth(int screenWidth) {
    return screenWidth / 3;
  }

  @Override
  protected int computeSurfaceHeight(int surfaceWidth) {
    return surfaceWidth * DisplayConfig.getInstance().videoHeight() / DisplayConfig.getInstance().videoWidth();
  }
}
