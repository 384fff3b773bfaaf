package com.dorrorio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.io.ByteArrayOutputStream;

/**
 * One NV21 preview frame captured for an image reaction, with the preview size it was taken at and
 * the camera rotation to undo.
 */
class PreviewFrame {

  final byte[] frameData;
  final int width;
  final int height;
  final int cameraRotation;

  PreviewFrame(byte[] frameData, int width, int height, int cameraRotation) {
    this.frameData = frameData;
    this.width = width;
    this.height = height;
    this.cameraRotation = cameraRotation;
  }

  /**
   * The upright JPEG that is uploaded: NV21 to JPEG to Bitmap, rotated back by cameraRotation,
   * then JPEG again.
   */
  byte[] toJpeg() {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    new YuvImage(frameData, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 90, os);
    byte[] jpeg = os.toByteArray();
    Bitmap original = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    if (original == null) {
      return jpeg;
    }
    Bitmap rotated = TransformationUtils.rotateImage(original, -cameraRotation);
    os = new ByteArrayOutputStream();
    rotated.compress(Bitmap.CompressFormat.JPEG, 90, os);
    if (rotated != original) {
      rotated.recycle();
    }
    original.recycle();
    return os.toByteArray();
  }
}
