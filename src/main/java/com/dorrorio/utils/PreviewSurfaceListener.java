package com.dorrorio.utils;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * The preview surface exists only while the overlay is attached, so its arrival is the moment to
 * open the camera.
 */
class PreviewSurfaceListener implements TextureView.SurfaceTextureListener {

  final BaseCameraReactionHelper helper;

  PreviewSurfaceListener(BaseCameraReactionHelper helper) {
    this.helper = helper;
  }

  /**
   * Opens the camera from any resting state: waiting for the surface, never started or stopped,
   * or READY from an earlier attach whose camera finishReaction released. A pending start request
   * and the recording and stopping states are left alone.
   */
  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    switch (helper.state) {
      case BaseCameraReactionHelper.STATE_UNINITIALIZED:
      case BaseCameraReactionHelper.STATE_SURFACE_WAITING:
      case BaseCameraReactionHelper.STATE_SURFACE_READY:
      case BaseCameraReactionHelper.STATE_READY:
        helper.state = BaseCameraReactionHelper.STATE_SURFACE_READY;
        helper.handler.removeCallbacks(helper.stateRunnable);
        helper.handler.post(helper.stateRunnable);
        break;
    }
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
  }

  /**
   * True lets the TextureView release the texture; the camera was released with the overlay.
   */
  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    return true;
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surface) {
  }
}
