/*
 * Runs the front camera inside an overlay so the user can record a reaction to a stack. A reaction
 * is either still pictures taken from preview frames or an MPEG-4 video capped at 8 seconds. Each
 * is sent through the API client and added to the home feed as a local placeholder with id "-1".
 * Control is a state machine: each step sets state, removes any pending stateRunnable and posts it
 * again on the handler, and handleState runs the step for the current state. The usual path is
 * start, then a surface-ready state that opens the camera and reaches STATE_READY. From there a
 * picture or recording begins; a finished recording returns to STATE_READY, and stop or
 * finishReaction release everything. The camera, recorder, preview size and rotation fields are
 * shared across these steps; a subclass only chooses the preview size.
 */
package com.dorrorio.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.dorrorio.android.R;
import com.dorrorio.clips.ApiClient;
import com.dorrorio.clips.HomeFeedStore;
import com.dorrorio.clips.ClipDatabase;
import com.dorrorio.clips.Logger;
import com.dorrorio.clips.ReactionFileManager;
import com.dorrorio.clips.ThumbnailLoader;
import com.dorrorio.model.Reaction;
import com.dorrorio.model.ResponseEmpty;
import com.dorrorio.model.ResponseReaction;
import com.dorrorio.model.Stack;
import com.dorrorio.player.ExoPlayerView;
import com.dorrorio.preferences.UserPref;
import com.dorrorio.request.ReactionCreateRequest;
import com.dorrorio.request.ReactionUpdateRequest;
import com.dorrorio.views.BemeImageView;
import com.dorrorio.views.PlaybackProgress;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This is a state machine, and must be in the same state
 * before switching to another state.
 */
public abstract class BaseCameraReactionHelper {

  static final String TAG = BaseCameraReactionHelper.class.getSimpleName();

  /**
   * Open front camera, or null when none is held. After a recorder has used it, it must be locked
   * again.
   */
  private Camera camera;
  /**
   * The rotation the recorder writes into the video so players show it upright; set in openCamera.
   */
  private int orientationHint;
  private MediaRecorder mediaRecorder;
  /**
   * The video file of the current or latest recording, created in startRecording and read once the
   * recording ends.
   */
  private File outputFile;
  private TextureView previewView;
  private GestureDetector gestureDetector;

  /**
   * Still frames waiting to be sent. finishReaction uploads them together as one image reaction
   * and then clears the list.
   */
  List<PreviewFrame> capturedFrames;

  /**
   * Individual state.
   */
  int state;
  /**
   * handleState does work only in START_REQUESTED, SURFACE_READY, REQUEST_STOP, VIDEO_FINISHED and
   * REQUEST_STOP_REQUESTED. Posting the runnable in any other state only logs.
   */
  static final int STATE_UNINITIALIZED = 0;
  static final int STATE_START_REQUESTED = 1;
  static final int STATE_SURFACE_WAITING = 2;
  static final int STATE_SURFACE_READY = 3;
  static final int STATE_READY = 4;
  static final int STATE_TAKING_PICTURE = 5;
  static final int STATE_TAKING_VIDEO = 6;
  static final int STATE_REQUEST_STOP = 7;
  static final int STATE_VIDEO_FINISHED = 8;
  /**
   * Set by stop(), or by takePicture when no camera is open; its step cancels the whole session.
   */
  static final int STATE_REQUEST_STOP_REQUESTED = 9;

  /**
   * Rotation of the front camera relative to the display; captured frames
   * are rotated back by this amount.
   */
  int cameraRotation;
  
  /**
   * Ideal rotation setting on the preview.
   */
  int previewRotation;

  /**
   * Anchor view.
   */
  View anchorView;

  /**
   * Where a finished reaction's thumbnail is shown; may be null. When it is, finishVideoRecording
   * gets a bitmap from ThumbnailLoader instead and finishReaction skips the view updates.
   */
  BemeImageView thumbnailView;
  Stack stack;
  ExoPlayerView host;

  View overlayView;
  PlaybackProgress progressBar;
  /**
   * The preview size set on the camera, or the view size when none fits. finishReaction decodes
   * the first NV21 frame with these values, so they must match the frame buffer.
   */
  int previewWidth;
  int previewHeight;

  View flashView;
  Animation flashAnimation;

  Activity activity;
  Handler handler;
  /**
   * Both handlers bind to the looper of the thread that builds the helper, so it must be built on
   * a looper thread such as the main thread.
   */
  Handler progressHandler;

  ExecutorService executor;

  /**
   * Wall-clock time in ms when the recorder started; ProgressUpdater measures elapsed time from
   * it.
   */
  long recordStartTime;

  /**
   * Field initializers run before the constructor body, even those declared further down such as
   * clickListener. So every listener and runnable is already set when the constructor wires them
   * up.
   */
  Runnable progressRunnable = new ProgressUpdater(this);

  /**
   * Called from the base constructor before the subclass's own fields are set, so implementations
   * must not read subclass instance fields. The height is computed from the width already chosen.
   */
  protected abstract int computeSurfaceWidth(int screenWidth);
  protected abstract int computeSurfaceHeight(int surfaceWidth);

  /**
   * Every poster removes any pending copy first, so at most one is queued.
   */
  Runnable stateRunnable = new DeferredCallRunnable(this);

  private TextureView.SurfaceTextureListener surfaceListener = new PreviewSurfaceListener(this);

  private Animation.AnimationListener flashAnimationListener = new PreviewAnimationListener(this);

  /*default*/ final void handleState() {
    Logger.log("Reaction.handleState(): " + this.stateName());

    // Steps that move on post again, so a chain such as START_REQUESTED, then SURFACE_READY, then
    // READY unfolds over several looper turns, not in one call.
    switch (state) {
      case STATE_START_REQUESTED:
      {
        handleStartRequested();
        break;
      }

      case STATE_SURFACE_WAITING:
      {
        // Surface handled in surface ready callback.
        break;
      }

      case STATE_SURFACE_READY:
      {
        openCamera();
        break;
      }

      case STATE_REQUEST_STOP:
      {
        stopRecording();
        break;
      }

      case STATE_VIDEO_FINISHED:
      {
        finishVideoRecording();
        break;
      }

      case STATE_REQUEST_STOP_REQUESTED:
      {
        cancel();
        break;
      }
    }
  }

  //#region Public Interface

  public BaseCameraReactionHelper(Activity activity, int widthScreen) {
    this.activity = activity;
    // Inflated with the content view only for layout params and not attached. attach adds it to a
    // container later, and isAttached checks for that.
    overlayView = activity.getLayoutInflater().inflate(R.layout.overlay_create_reaction, (ViewGroup) activity.findViewById(android.R.id.content), false);
    flashView = overlayView.findViewById(R.id.stack_create_reaction_flash);
    progressBar = (PlaybackProgress) overlayView.findViewById(R.id.reaction_capture_video_progress);
    previewView = (TextureView) overlayView.findViewById(R.id.stack_create_reaction_preview);
    previewView.setSurfaceTextureListener(surfaceListener);
    previewView.setOnClickListener(clickListener);

    // The preview and flash share one size. The progress frame adds reaction_border on each side,
    // rounded up.
    int surfaceWidthPx = computeSurfaceWidth(widthScreen);
    int surfaceHeightPx = computeSurfaceHeight(surfaceWidthPx);

    previewView.getLayoutParams().width = surfaceWidthPx;
    previewView.getLayoutParams().height = surfaceHeightPx;

    flashView.getLayoutParams().width = surfaceWidthPx;
    flashView.getLayoutParams().height = surfaceHeightPx;

    // With a 300 px surface and a 4.5 px border, this gives ceil(300 + 2 × 4.5) = 309 px.
    progressBar.getLayoutParams().width = (int) Math.ceil(activity.getResources().getDimension(R.dimen.reaction_border) * 2 + surfaceWidthPx);
    progressBar.getLayoutParams().height = (int) Math.ceil(activity.getResources().getDimension(R.dimen.reaction_border) * 2 + surfaceHeightPx);
    overlayView.invalidate();

    Log.d("##############", "The preview &&width is: " + surfaceWidthPx + " The height is: " + surfaceHeightPx + "");

    //Fade in
    flashAnimation = new AlphaAnimation(0.0f , 1.0f );
    // Plays once forward and once in reverse, 100 ms each way, giving a 200 ms flash.
    flashAnimation.setRepeatCount(1);
    flashAnimation.setRepeatMode(Animation.REVERSE);
    flashAnimation.setDuration(100);
    flashAnimation.setAnimationListener(flashAnimationListener);

    progressBar.setColor(R.color.beme_red);
    // Must be non-null before the first attach, because finishReaction reads its size.
    capturedFrames = com.google.common.collect.Lists.newArrayList();
    gestureDetector = new GestureDetector(activity, new GestureListener(this));
    executor = Executors.newSingleThreadExecutor();

    handler = new Handler();
    progressHandler = new Handler();
  }

  public void start() {
    Logger.log("Reaction.start(): " + this.stateName());

    // Restarts the chain from any state; removing the pending post first keeps a single one
    // queued.
    state = STATE_START_REQUESTED;
    handler.removeCallbacks(stateRunnable);
    handler.post(stateRunnable);
  }

  public void stop() {
    Logger.log("Reaction.stop(): " + this.stateName());

    // Takes effect on the next looper turn, when cancel releases the recorder and the camera.
    state = STATE_REQUEST_STOP_REQUESTED;
    handler.removeCallbacks(stateRunnable);
    handler.post(stateRunnable);
  }

  public void attach(ViewGroup container, Stack stack, BemeImageView thumbnailView, ExoPlayerView host) {
    // finishReaction runs first and reads this.stack, so frames from an earlier session upload
    // against the old stack before the new one is stored. On a first attach there are no frames,
    // so the null stack is never read.
    finishReaction();
    container.addView(overlayView);
    this.stack = stack;
    this.thumbnailView = thumbnailView;
    this.host = host;
  }

  /**
   * Resets to UNINITIALIZED without posting, so nothing runs until start. With no frames, it only
   * detaches the overlay, releases resources and resets.
   */
  public void finishReaction() {
    if (overlayView.getParent() != null) {
      ((ViewGroup) overlayView.getParent()).removeView(overlayView);
    }

    // A recording in progress is dropped, and the machine rests until the next surface opens the
    // camera again.
    if (mediaRecorder != null) {
      releaseMediaRecorder();
    }
    releaseCamera();
    state = STATE_UNINITIALIZED;

    if (capturedFrames.size() > 0) {
      // The upload callback gets a copy because capturedFrames is cleared at the end of this
      // method.
      List<PreviewFrame> frames = com.google.common.collect.Lists.newArrayListWithCapacity(capturedFrames.size());
      frames.addAll(capturedFrames);
      uploadImageReaction(
          Long.toString(stack.getUserId()),
          Long.toString(stack.getId()),
          frames
      );

      Reaction reaction = new Reaction();
      reaction.setId("-1");
      reaction.setRecipientUserId(Long.toString(stack.getUserId()));
      reaction.setSenderUserId(Long.toString(UserPref.get().getUser().getId()));
      reaction.setSenderUser(UserPref.get().getUser());
      reaction.setStackId(Long.toString(stack.getId()));
      reaction.setType("image");

      try {
        // Only the first frame becomes the local image. Its NV21 bytes are JPEG-encoded at the
        // preview size, decoded, rotated back by -cameraRotation and encoded again at quality 100.
        byte[] imageData = capturedFrames.get(0).frameData;
        int width = previewWidth;
        int height = previewHeight;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        YuvImage yuv = new YuvImage(imageData, ImageFormat.NV21, width, height, null);
        yuv.compressToJpeg(new Rect(0, 0, width, height), 100, os);
        byte[] jpegByte = os.toByteArray();
        Bitmap originalBitmap = BitmapFactory.decodeByteArray(jpegByte, 0, jpegByte.length);
        Bitmap rotatedBitmap = TransformationUtils.rotateImage(originalBitmap, -cameraRotation);

        os = new ByteArrayOutputStream();
        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

        reaction.setTempLocalBytes(os.toByteArray());
        os.close();
        originalBitmap.recycle();
        rotatedBitmap.recycle();
      } catch (IOException ioe) {
        ioe.printStackTrace();
      }
      if (thumbnailView != null) {
        // Show the first frame in the first reaction slot, as a video shows its thumbnail.
        thumbnailView.setImageBytes(reaction.getTempLocalBytes(), 0f);
        ((View)thumbnailView.getParent()).setVisibility(View.VISIBLE);
        thumbnailView.setVisibility(View.VISIBLE);
        ((ViewGroup)thumbnailView.getParent()).getChildAt(1).setVisibility(View.GONE);
        ((View)thumbnailView.getParent().getParent()).setTag(stack);
      }
      HomeFeedStore.getInstance().addReaction(reaction, stack.getId());
    }

    // Cleared whether or not frames were sent.
    capturedFrames.clear();
  }

  public boolean isAttached() {
    return overlayView.getParent() != null;
  }
  //#endregion

  //#region Implementation
  private View.OnClickListener clickListener = new ShutterClickListener(this);

  /*default*/ void takePicture(final Stack stack, long timeSent) {
    Logger.log("Reaction.takePicture(): " + this.stateName());

    // Only READY can capture. In any other state, including a capture already under way, the call
    // is logged and ignored.
    switch (state) {
      case STATE_READY:
        if (camera != null) {
          state = STATE_TAKING_PICTURE;
          // The callback gets a single preview frame along with the stack and send time.
          camera.setOneShotPreviewCallback(new PreviewFrameCallback(this, stack, timeSent));
        } else {
          // With no camera there is nothing to capture from, so the session is cancelled.
          state = STATE_REQUEST_STOP_REQUESTED;
          handler.removeCallbacks(stateRunnable);
          handler.post(stateRunnable);
        }
        break;

      default:
        Logger.log("Reaction.takePicture(): is not in the ready state, cannot capture.");
        break;
    }
  }

  /*default*/ final void startRecording() throws IOException {
    // Needs an open camera. If prepare throws, the IOException reaches the caller after the camera
    // has already been unlocked and a recorder created.
    Camera.Parameters params = camera.getParameters();
    Camera.Size size = CameraHelper.getVideoSize(params);
    if (size != null) {
      Logger.log("BaseCameraReactionHelper.startRecording(): Got size - Width:" + size.width + " Height:" + size.height);
    } else {
      // Falls back to the first supported video size.
      size = params.getSupportedVideoSizes().get(0);
      Logger.log("BaseCameraReactionHelper.startRecording(): No good size, falling back to Width:" + size.width + " Height:" + size.height);
    }

    params.setRecordingHint(true);
    camera.setParameters(params);

    mediaRecorder = new MediaRecorder();

    // The recorder can take the camera only after it is unlocked; releaseMediaRecorder locks it
    // again.
    camera.unlock();
    mediaRecorder.setCamera(camera);
    // MediaRecorder needs this order: sources, then output format, then encoders and their
    // settings, then output file, prepare and start. A different order throws
    // IllegalStateException.
    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
    mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
    mediaRecorder.setAudioChannels(1);
    mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
    mediaRecorder.setVideoFrameRate(30);
    // H.264 at 3 Mbit/s and 30 fps, with mono AAC audio at 44.1 kHz and 64 kbit/s.
    mediaRecorder.setVideoEncodingBitRate(3000000);
    mediaRecorder.setAudioSamplingRate(44100);
    mediaRecorder.setAudioEncodingBitRate(64000);
    mediaRecorder.setOrientationHint(orientationHint);
    mediaRecorder.setVideoSize(size.width, size.height);
    // ProgressUpdater divides by the same 8000, so the bar is full exactly at the cap.
    // recordingInfoListener receives the recorder's info events, including reaching the cap.
    mediaRecorder.setMaxDuration(8000);
    mediaRecorder.setOnInfoListener(recordingInfoListener);
    outputFile = ClipDatabase.getInstance().createVideoFile();
    mediaRecorder.setOutputFile(outputFile.getAbsolutePath());

    // Prepare configured MediaRecorder
    mediaRecorder.prepare();

    mediaRecorder.start(); // Recording is now started.
    recordStartTime = System.currentTimeMillis();
    progressBar.setProgress(0);
    progressBar.setVisibility(View.VISIBLE);
    progressHandler.post(progressRunnable);

    // handleState has no TAKING_VIDEO case, so this post only logs; progressRunnable drives the
    // bar.
    state = STATE_TAKING_VIDEO;
    handler.removeCallbacks(stateRunnable);
    handler.post(stateRunnable);
  }

  public void requestStopRecording() {
    // Outside TAKING_VIDEO the state is kept, so the repost runs the current state's step again,
    // if it has one.
    if (state == STATE_TAKING_VIDEO) {
      state = STATE_REQUEST_STOP;
    }
    handler.removeCallbacks(stateRunnable);
    handler.post(stateRunnable);
  }

  public void stopRecording() {
    try {
      // MediaRecorder.stop throws a RuntimeException when no valid data was recorded, as with a
      // very short take. The recovery below releases the recorder and camera and returns to
      // SURFACE_READY, whose step opens the camera again.
      mediaRecorder.stop();
    } catch (Exception e) {
      e.printStackTrace();
      Logger.log("Catching exception in reaction recording state machine: " + e.getMessage());
      Logger.log("Attempting a graceful shutdown");
      progressBar.setVisibility(View.GONE);
      overlayView.setBackgroundColor(activity.getResources().getColor(R.color.beme_green));
      this.releaseMediaRecorder();
      this.releaseCamera();
      Toast.makeText(activity, R.string.oops_min_length_reaction, Toast.LENGTH_SHORT).show();

      // Go back to camera ready state.
      state = STATE_SURFACE_READY;
      handler.removeCallbacks(stateRunnable);
      handler.post(stateRunnable);
      return;
    }

    state = STATE_VIDEO_FINISHED;
    handler.removeCallbacks(stateRunnable);
    handler.post(stateRunnable);
  }

  public GestureDetector getGestureDetector() {
    return gestureDetector;
  }
  //#endregion

  private void handleStartRequested() {
    // Without an attached overlay, any open camera is stopped and released and the machine waits
    // in SURFACE_WAITING. With one, it goes straight to opening the camera.
    if (overlayView.getParent() == null) {
      if (camera != null) {
        camera.stopPreview();
        camera.release();
        camera = null;
      }
      state = STATE_SURFACE_WAITING;
    } else {
      state = STATE_SURFACE_READY;
    }

    handler.removeCallbacks(stateRunnable);
    handler.post(stateRunnable);
  }

  private void openCamera() {
    // A camera still open from an earlier start is released, or opening it again fails.
    releaseCamera();
    try {
      // Opens the first front-facing camera found and stops there. If there is none, or anything
      // throws, no camera opens and state stays SURFACE_READY.
      Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
      final int numberOfCameras = Camera.getNumberOfCameras();
      for (int i = 0; i < numberOfCameras; i++) {
        Camera.getCameraInfo(i, cameraInfo);

        switch (cameraInfo.facing) {
          case Camera.CameraInfo.CAMERA_FACING_FRONT: {
            camera = Camera.open(i);

            cameraRotation = CameraHelper.getCameraRotation(activity, cameraInfo);

            // There are two outcomes: a sensor orientation of 90 gives 90, and any other value
            // gives 270.
            orientationHint = cameraInfo.orientation == 90 ? 90 : 270;

            // There are two outcomes: 270 when cameraRotation is 90, otherwise 90.
            previewRotation = cameraRotation == 90 ? 270 : 90;

            Log.d("##############", "Reaction camera rotation is " + cameraRotation + " Rotation Transformation is " + previewRotation);
            setCameraDisplayOrientation(i, camera);
            // The preview must target the TextureView's surface before startPreview.
            camera.setPreviewTexture(previewView.getSurfaceTexture());

            Log.d("##############", "The ideal preview &&width is: " + previewView.getWidth() + " The height is: " + previewView.getHeight() + "");
            Camera.Parameters cameraParameters = camera.getParameters();
            // With no fitting size the camera keeps its own preview size, and previewWidth and
            // previewHeight take the view's size instead.
            Camera.Size optimalSize = CameraHelper.getOptimalPreviewSize(cameraParameters, previewView.getWidth(), previewView.getHeight());

            if (optimalSize != null) {
              // Set the camera size based on the optimal preview size.
              cameraParameters.setPreviewSize(optimalSize.width, optimalSize.height);
              previewWidth = optimalSize.width;
              previewHeight = optimalSize.height;
            } else {
              previewWidth = previewView.getWidth();
              previewHeight = previewView.getHeight();
            }

              Log.d("##############", "The preview &&width is: " + previewWidth + " The height is: " + previewHeight + "");
            // Apply new parameters
            camera.setParameters(cameraParameters);

            // Start preview
            camera.startPreview();
            // READY is set without posting; nothing more runs until a capture or stop call.
            state = STATE_READY;
            return;
          }
        }
      }
    } catch (Exception e) {
      Logger.log("Reaction.handleStateSurfaceReady(): could not get front-facing camera.", e);
    }
  }

  /**
   * Uses the front-camera formula: add the display rotation to the sensor orientation, then
   * mirror. A sensor at 270 with the display at 0 gives 270, then (360 - 270) % 360 = 90. With the
   * display at 90 it gives 0, then 0.
   */
  public void setCameraDisplayOrientation(int cameraId, Camera camera) {
    Camera.CameraInfo info =
        new Camera.CameraInfo();
    Camera.getCameraInfo(cameraId, info);
    int rotation = activity.getWindowManager().getDefaultDisplay()
        .getRotation();
    int degrees = 0;
    switch (rotation) {
      case Surface.ROTATION_0: degrees = 0; break;
      case Surface.ROTATION_90: degrees = 90; break;
      case Surface.ROTATION_180: degrees = 180; break;
      case Surface.ROTATION_270: degrees = 270; break;
    }

    int result;
      result = (info.orientation + degrees) % 360;
      result = (360 - result) % 360;  // compensate the mirror

    camera.setDisplayOrientation(result);
  }

  private void finishVideoRecording() {
    // Releasing the recorder also locks the camera again, before the file is uploaded or read for
    // a thumbnail.
    if (mediaRecorder != null) {
      releaseMediaRecorder();
    }

    progressBar.setVisibility(View.GONE);
    overlayView.setBackgroundColor(activity.getResources().getColor(R.color.beme_green));
    // Removes any pending progress tick.
    progressHandler.removeCallbacks(progressRunnable);
    flashView.startAnimation(flashAnimation);

    // Upload video reaction.
    uploadVideoReaction(
        Long.toString(stack.getUserId()),
        Long.toString(stack.getId()),
        outputFile
    );

    Bitmap bitmap;
    if (thumbnailView != null) {
      // Load the thumbnail view, use this bitmap for the database thumbnail.
      bitmap = thumbnailView.loadVideoThumbnail(outputFile.getAbsolutePath());
      // Show the thumbnail and progress buttons.
      ((View)thumbnailView.getParent()).setVisibility(View.VISIBLE);
      thumbnailView.setVisibility(View.VISIBLE);
      ((ViewGroup)thumbnailView.getParent()).getChildAt(1).setVisibility(View.VISIBLE);
      ((View)thumbnailView.getParent().getParent()).setTag(stack);
    } else {
      // While in camera post to stack.
      bitmap = ThumbnailLoader.getInstance().getThumbnail(outputFile.getAbsolutePath());
    }

    ReactionFileManager.getInstance().newReactionFile();

    // These PNG bytes become the placeholder's thumbnail. If compressing throws, for example on a
    // null bitmap, the error is printed and whatever bytes were written, possibly none, are used.
    // Closing a ByteArrayOutputStream has no effect, so toByteArray still works below.
    ByteArrayOutputStream os = null;
    try {
      os = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (os != null) {
        try {
          os.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    Reaction reaction = new Reaction();
    reaction.setId("-1");
    reaction.setRecipientUserId(Long.toString(stack.getUserId()));
    reaction.setSenderUserId(Long.toString(UserPref.get().getUser().getId()));
    reaction.setSenderUser(UserPref.get().getUser());
    reaction.setStackId(Long.toString(stack.getId()));
    reaction.setType("video");
    reaction.setTempLocalPath(outputFile.getAbsolutePath());
    reaction.setTempLocalBytes(os.toByteArray());
    HomeFeedStore.getInstance().addReaction(reaction, stack.getId());

    // Returns to READY with the camera still open and locked, so another capture can start without
    // reopening it.
    state = STATE_READY;
  }

  public boolean isTakingVideo() {
    return state == STATE_TAKING_VIDEO;
  }

  //#region Cancels this session
  private void cancel() {
    // The recorder is released before the camera, since releasing it locks the camera. The final
    // post only logs, because handleState has no UNINITIALIZED case.
    flashView.clearAnimation();
    flashAnimation.cancel();

    if (mediaRecorder != null) {
      releaseMediaRecorder();
    }

    if (camera != null) {
      camera.stopPreview();
      releaseCamera();
    }

    state = STATE_UNINITIALIZED; // Finally the whole state machine is reset.

    handler.removeCallbacks(stateRunnable);
    handler.post(stateRunnable);
  }
  //#endregion

  

  private void releaseMediaRecorder(){
    Logger.log("Record.releaseMediaRecorder().");

    // reset then release frees the recorder, and lock takes the camera back. If camera is already
    // null, lock throws and the error is logged, with the recorder already released.
    if (mediaRecorder != null) {
      try {
        mediaRecorder.reset(); // clear recorder configuration
        mediaRecorder.release(); // release the recorder object
        mediaRecorder = null;
        camera.lock(); // lock camera for later use
      } catch (Exception e) {
        Logger.log("Record.releaseMediaRecorder(): error releasing recorder.", e);
      }
    }
  }

  private void releaseCamera(){
    Logger.log("Record.releaseCamera().");

    if (camera != null){
      try {
        // camera is set to null only after release succeeds.
        camera.release(); // release the camera for other applications
        camera = null;
      } catch (Exception e) {
        Logger.log("Record.releaseCamera(): error releasing camera.", e);
      }
    }
  }

  private String stateName() {
    switch (state) {
      case STATE_UNINITIALIZED:             return "STATE_UNINITIALIZED";
      case STATE_START_REQUESTED:           return "STATE_START_REQUESTED";
      case STATE_REQUEST_STOP_REQUESTED:    return "STATE_REQUEST_STOP_REQUESTED";
      case STATE_SURFACE_WAITING:           return "STATE_SURFACE_WAITING";
      case STATE_SURFACE_READY:             return "STATE_SURFACE_READY";
      case STATE_READY:                     return "STATE_READY";
      case STATE_TAKING_PICTURE:            return "STATE_TAKING_PICTURE";
      case STATE_TAKING_VIDEO:              return "STATE_TAKING_VIDEO";
      case STATE_REQUEST_STOP:              return "STATE_REQUEST_STOP";
      case STATE_VIDEO_FINISHED:            return "STATE_VIDEO_FINISHED";
      default:                              return "?";
    }
  }

  private MediaRecorder.OnInfoListener recordingInfoListener = new MaxDurationListener(this);

  /**
   * Anchor view that we should use for animation.
   */
  public void setAnchorView(View anchorView) {
    this.anchorView = anchorView;
  }

  private void uploadImageReaction(String recipientUserId, String stackId, List<PreviewFrame> frames) {
    // The request gives the frame count and type "image"; the callback receives the frames
    // themselves.
    ReactionCreateRequest request = new ReactionCreateRequest(recipientUserId, stackId, frames.size(), "image");
    ApiClient.getInstance().execute(request, new ReactionCreateCallback(
        this,
        ResponseReaction.class,
        recipientUserId,
        stackId,
        frames
    ));
  }

  private void uploadVideoReaction(String recipientUserId, String stackId, File reactionFile) {
    // A video is declared with a count of 1; the callback receives the file.
    ReactionCreateRequest request = new ReactionCreateRequest(recipientUserId, stackId, 1, "video");
    ApiClient.getInstance().execute(request, new ReactionUploadCallback(
        this,
        ResponseReaction.class,
        reactionFile,
        recipientUserId,
        stackId
    ));
  }

  /*default*/ void markReactionUploaded(String recipientUserId, String stackId, String reactionId) {
    // The callback is also given the reaction id.
    ReactionUpdateRequest request = new ReactionUpdateRequest(recipientUserId, stackId, reactionId);
    ApiClient.getInstance().execute(request, new ReactionUpdateCallback(
        this,
        ResponseEmpty.class,
        reactionId
    ));
  }
}
