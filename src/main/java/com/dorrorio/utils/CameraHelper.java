package com.dorrorio.utils;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

/**
 * Size and rotation choices for the reaction camera.
 */
class CameraHelper {

  /**
   * Reactions are recorded at no more than 640 px wide.
   */
  private static final int MAX_VIDEO_WIDTH = 640;

  /**
   * The largest 4:3 size up to 640 px wide that the camera records (or, when it lists no video
   * sizes, previews), or null when there is none.
   */
  static Camera.Size getVideoSize(Camera.Parameters params) {
    List<Camera.Size> sizes = params.getSupportedVideoSizes();
    if (sizes == null) {
      sizes = params.getSupportedPreviewSizes();
    }
    Camera.Size best = null;
    if (sizes != null) {
      for (Camera.Size size : sizes) {
        if (size.width * 3 == size.height * 4 && size.width <= MAX_VIDEO_WIDTH
            && (best == null || size.width > best.width)) {
          best = size;
        }
      }
    }
    return best;
  }

  /**
   * Clockwise rotation of the camera's image relative to the display. A front camera mounted at
   * 270 degrees on a display in its natural rotation gives 90.
   */
  static int getCameraRotation(Activity activity, Camera.CameraInfo info) {
    int degrees = 0;
    switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
      case Surface.ROTATION_90: degrees = 90; break;
      case Surface.ROTATION_180: degrees = 180; break;
      case Surface.ROTATION_270: degrees = 270; break;
    }
    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      return (360 - (info.orientation + degrees) % 360) % 360;
    }
    return (info.orientation - degrees + 360) % 360;
  }

  /**
   * The preview size whose aspect ratio is nearest the view's (the sizes are landscape, so a
   * portrait view is compared turned), the one nearest the view's height among equals. Null when
   * the camera lists no sizes.
   */
  static Camera.Size getOptimalPreviewSize(Camera.Parameters params, int width, int height) {
    List<Camera.Size> sizes = params.getSupportedPreviewSizes();
    if (sizes == null || width <= 0 || height <= 0) {
      return null;
    }
    int longSide = Math.max(width, height);
    int shortSide = Math.min(width, height);
    double targetRatio = (double) longSide / shortSide;
    Camera.Size best = null;
    double bestRatioDiff = Double.MAX_VALUE;
    int bestSideDiff = Integer.MAX_VALUE;
    for (Camera.Size size : sizes) {
      double ratioDiff = Math.abs((double) Math.max(size.width, size.height) / Math.min(size.width, size.height) - targetRatio);
      int sideDiff = Math.abs(Math.min(size.width, size.height) - shortSide);
      if (ratioDiff < bestRatioDiff - 0.01 || (Math.abs(ratioDiff - bestRatioDiff) <= 0.01 && sideDiff < bestSideDiff)) {
        best = size;
        bestRatioDiff = ratioDiff;
        bestSideDiff = sideDiff;
      }
    }
    return best;
  }
}
