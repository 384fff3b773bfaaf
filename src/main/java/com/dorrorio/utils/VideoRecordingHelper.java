package com.dorrorio.utils;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.PowerManager;

import com.dorrorio.clips.ClipDatabase;
import com.dorrorio.clips.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Records one clip at a time from the front or rear camera into a new file of ClipDatabase, and
 * saves it for upload when the recording ends with data. A partial wake lock is held while
 * recording, so a recording goes on when the screen turns off.
 */
public class VideoRecordingHelper {
    private static final String TAG = VideoRecordingHelper.class.getSimpleName();

    private final PowerManager.WakeLock wakeLock;
    private boolean frontCamera;
    private Camera camera;
    private SurfaceTexture previewTexture;
    private MediaRecorder mediaRecorder;
    private File outputFile;
    private long startTime;

    public VideoRecordingHelper(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        wakeLock.setReferenceCounted(false);
    }

    /**
     * Camera used by the next start; the rear one until set.
     */
    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    public boolean isWakeLockHeld() {
        return wakeLock.isHeld();
    }

    /**
     * Path of the current or last recording, null before the first.
     */
    public String getOutputPath() {
        return outputFile != null ? outputFile.getAbsolutePath() : null;
    }

    /**
     * Opens the camera and starts recording. Returns false when already recording or when the
     * camera or recorder fails; nothing stays open then.
     */
    public boolean start() {
        if (mediaRecorder != null) {
            return false;
        }
        try {
            int cameraId = findCamera(frontCamera
                    ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            camera = Camera.open(cameraId);
            // The size the camera suggests for video, else its preview size.
            Camera.Parameters params = camera.getParameters();
            Camera.Size size = params.getPreferredPreviewSizeForVideo();
            if (size == null) {
                size = params.getPreviewSize();
            }
            // The camera records only while it previews; an offscreen texture takes the frames.
            previewTexture = new SurfaceTexture(0);
            camera.setPreviewTexture(previewTexture);
            camera.startPreview();
            camera.unlock();

            outputFile = ClipDatabase.getInstance().createVideoFile();
            mediaRecorder = new MediaRecorder();
            // MediaRecorder requires this order: camera and sources, output format, encoders and
            // size, output file, then prepare and start.
            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioChannels(1);
            mediaRecorder.setAudioSamplingRate(44100);
            mediaRecorder.setAudioEncodingBitRate(64000);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setVideoFrameRate(30);
            mediaRecorder.setVideoEncodingBitRate(3000000);
            mediaRecorder.setVideoSize(size.width, size.height);
            // The app is held upright, so the sensor's mounting angle turns the video upright.
            mediaRecorder.setOrientationHint(info.orientation);
            mediaRecorder.setOutputFile(outputFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            startTime = System.currentTimeMillis();
            wakeLock.acquire();
            return true;
        } catch (Exception e) {
            Logger.log("VideoRecordingHelper.start(): cannot record.", e);
            release();
            deleteOutput();
            return false;
        }
    }

    /**
     * Ends the recording. Returns true when a clip was recorded; it is then saved for upload, with
     * the front camera as its flag. Returns false when nothing was recording or the recording held
     * no data.
     */
    public boolean stop() {
        if (mediaRecorder == null) {
            return false;
        }
        boolean recorded;
        try {
            mediaRecorder.stop();
            recorded = true;
        } catch (RuntimeException e) {
            // stop() throws when no valid data was recorded, as on a stop right after start.
            Logger.log("VideoRecordingHelper.stop(): no clip recorded.", e);
            recorded = false;
        }
        release();
        if (recorded) {
            ClipDatabase.getInstance().saveClipAsync(outputFile, startTime, frontCamera);
        } else {
            deleteOutput();
        }
        return recorded;
    }

    private void release() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            try {
                camera.lock();
                camera.stopPreview();
            } catch (RuntimeException e) {
                Logger.log("VideoRecordingHelper.release(): camera already stopped.", e);
            }
            camera.release();
            camera = null;
        }
        if (previewTexture != null) {
            previewTexture.release();
            previewTexture = null;
        }
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    private void deleteOutput() {
        if (outputFile != null && outputFile.exists() && !outputFile.delete()) {
            Logger.log("VideoRecordingHelper: could not delete " + outputFile);
        }
    }

    private static int findCamera(int facing) throws IOException {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        throw new IOException("No camera facing " + facing);
    }
}
