/*
 * Drives the home screen's clip recording through Robolectric shadows: touch events on the rear
 * camera button, readings from a proximity sensor, and a recorder whose output file the test
 * writes itself. Each test follows the clip through the clip database, the first row of the home
 * feed, the upload service and its notifications, and the stacks and uploads the test server
 * keeps. Setup grants the permissions and adds one rear camera and one proximity sensor before the
 * home screen is built, then waits for the first feed.
 */
package com.dorrorio.activities;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.view.MotionEvent;

import com.dorrorio.AppTest;
import com.dorrorio.android.R;
import com.dorrorio.clips.ApiClient;
import com.dorrorio.clips.HomeFeedStore;
import com.dorrorio.clips.ClipDatabase;
import com.dorrorio.clips.ClipRecord;
import com.dorrorio.model.MainFeedUserStacksRow;
import com.dorrorio.model.ResponsePaginatedStackList;
import com.dorrorio.model.Stack;
import com.dorrorio.preferences.UserPref;
import com.dorrorio.request.UserStacksRequest;
import com.dorrorio.upload.UploadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recording clips on the home screen, uploading them and undoing the last one; each test runs as a
 * new install with the camera, microphone and location allowed.
 */
public class RecordClipTest extends AppTest {

    /**
     * The tests write these bytes as the recorded clip, and the upload checks compare the server's
     * stored body with this exact array.
     */
    private static final byte[] VIDEO = "recorded video".getBytes(StandardCharsets.UTF_8);

    private ActivityController<RebootMainActivity> home;
    private RebootMainActivity activity;
    /**
     * The sensor that setup registers. proximity() sends its readings to the listeners.
     */
    private Sensor proximity;

    @Before
    public void openHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
        Camera.CameraInfo rear = new Camera.CameraInfo();
        rear.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a single camera, at index 0, facing back.
        ShadowCamera.addCameraInfo(0, rear);
        proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // With a maximum range of 5, proximity(5f) reports an uncovered sensor and proximity(0f) a
        // covered one.
        shadowOf(proximity).setMaximumRange(5f);
        shadowOf(sensors()).addSensor(proximity);
        activity = (home = Robolectric.buildActivity(RebootMainActivity.class).setup()).get();
        // Waits until the initial feed has loaded and the refresh has ended, so later reads of the
        // feed rows start from a settled state.
        waitFor("the feed", () -> activity.isFeedLoaded() && !activity.isRefreshing());
    }

    /** The home screen goes, so it hears no events and lays out no rows in the next test. */
    @After
    public void closeHome() {
        home.pause().stop().destroy();
    }

    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void touchRearButton(int action) {
        // Builds a single-pointer event at 0,0 with down time and event time 0 and dispatches it
        // straight to the button. Calls differ only in the action.
        activity.findViewById(R.id.magic_rear_camera_button).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    private void proximity(float distance) {
        // One reading whose single value is the distance, sent to every listener registered on the
        // sensor manager's shadow.
        shadowOf(sensors()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[]{distance}).build());
    }

    /**
     * The camera writes the clip while the recorder runs.
     */
    private String recordVideo() throws Exception {
        // Waits for stopRequested to be false, then puts VIDEO at the activity's output path, so
        // the file holds content before the button is released.
        waitFor("the recorder", () -> !activity.stopRequested);
        Files.write(Paths.get(activity.getOutputPath()), VIDEO);
        return activity.getOutputPath();
    }

    /**
     * The clips of the own stack the feed shows first, built from the local files.
     */
    private static List<String> localClipsFirstInFeed() {
        List<?> rows = HomeFeedStore.getInstance().getUserStackRows();
        // Returns an empty list unless the first row's type is "me_and_stacks".
        if (rows.isEmpty() || !"me_and_stacks".equals(((MainFeedUserStacksRow) rows.get(0)).getType())) {
            return Collections.emptyList();
        }
        Stack stack = ((MainFeedUserStacksRow) rows.get(0)).getStacks().getResponse().get(0);
        // Only a stack with id 0, built from local files, counts. Once the first stack has a
        // server id the result is empty, so waits that compare local paths only match the local
        // stack.
        return stack.getId() != 0 ? Collections.emptyList()
                : stack.getClips().stream().map(c -> c.getLocalFilePath()).collect(java.util.stream.Collectors.toList());
    }

    /**
     * Takes the services started so far: whether the upload service is among them.
     */
    private static boolean uploadServiceStarted() {
        boolean started = false;
        Intent intent;
        // Draining the queue means a later call sees only services started after this one.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            started |= intent.getComponent().getClassName().equals(UploadService.class.getName());
        }
        return started;
    }

    private static void runUploadService() {
        // Creates the service and delivers one start command with flags 0 and start id 1.
        Robolectric.buildService(UploadService.class).create().startCommand(0, 1);
    }

    @Test
    public void holdingTheRecordButtonRecordsAClipThatShowsFirstAndUploads() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.5);
        here.setLongitude(-73.25);
        // The stack's location is later expected as "40.500, -73.250", so these coordinates come
        // back rounded to three decimals.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // The camera is opened before the press on the rear button.
        activity.findViewById(R.id.material_camera_button).performClick();
        touchRearButton(MotionEvent.ACTION_DOWN);
        String path = recordVideo();
        // The result is discarded: this call only empties the queue, so the check after the
        // release sees only starts caused by the release.
        uploadServiceStarted();
        touchRearButton(MotionEvent.ACTION_UP);

        // Waits until the feed's first local stack holds exactly this one file.
        waitFor("the clip first in the feed", () -> localClipsFirstInFeed().equals(Collections.singletonList(path)));
        assertTrue(uploadServiceStarted());
        runUploadService();
        // Notification 1 is present once the service has run. The last check shows that no
        // notification remains after a successful upload.
        assertNotNull(shadowOf(notifications()).getNotification(1));
        waitFor("the upload", () -> ClipDatabase.getInstance().getPendingClips().isEmpty());

        ClipRecord clip = ClipDatabase.getInstance().getRecentClips().get(0);
        // The server stored exactly the recorded bytes at the clip's upload URL.
        assertArrayEquals(VIDEO, server.upload(clip.getUploadInfo().getUploadUrl()));
        long me = UserPref.get().getUser().getId();
        // The server keeps exactly one stack for the user, the one the clip names.
        assertEquals(Collections.singletonList(Long.valueOf(clip.getStackId())), server.stacks(me));
        assertEquals("40.500, -73.250", ((ResponsePaginatedStackList) ApiClient.getInstance().executeSync(
                new UserStacksRequest(me, null), true, ResponsePaginatedStackList.class)).getResponse().get(0).getLocation());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void coveringTheSensorRecordsEachTimeAndUndoRemovesTheLastClip() throws Exception {
        // The sensor starts uncovered, so the first 0 reading is a change from far to near.
        proximity(5f);
        String[] paths = new String[2];
        for (int i = 0; i < 2; i++) {
            // Covering the sensor starts a recording and uncovering it ends it. Each pass waits
            // for recording to be false before the next cover.
            proximity(0f);
            paths[i] = recordVideo();
            proximity(5f);
            waitFor("the end of the recording", () -> !activity.recording);
            // Start times are kept in seconds.
            Thread.sleep(1000);
        }
        // Both clips show as local files in the first stack before undo is tried.
        waitFor("both clips in the feed", () -> localClipsFirstInFeed().size() == 2);

        activity.undoLastClip();
        // Undo removes the newer clip: the feed keeps only the first path, and the second file is
        // deleted from disk.
        waitFor("the feed without the last clip", () -> localClipsFirstInFeed().equals(Collections.singletonList(paths[0])));
        assertFalse(new File(paths[1]).exists());
    }

    /**
     * As on a device, stop() throws when the recorder holds no video yet.
     */
    @Implements(MediaRecorder.class)
    public static class NoVideoRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            // Every stop call throws, so every release in the test using this shadow ends as a
            // failed recording.
            throw new RuntimeException("stop failed");
        }
    }

    /**
     * Config applies NoVideoRecorder to this test only; the other tests use the default recorder
     * shadow.
     */
    @Test
    @Config(shadows = NoVideoRecorder.class)
    public void recordingNeedsTheCameraAndATooShortOneShowsRedAndKeepsNothing() throws Exception {
        // Without the camera the permission is asked for and a press records nothing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.material_camera_button).performClick();
        // The first permission in the last request is the camera.
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.CAMERA));
        touchRearButton(MotionEvent.ACTION_DOWN);
        // A press without the camera permission shows no overlay and starts no recording.
        assertFalse(activity.overlayShown || activity.recording);
        touchRearButton(MotionEvent.ACTION_UP);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        // Released before the recorder started: a failure with no file.
        touchRearButton(MotionEvent.ACTION_DOWN);
        touchRearButton(MotionEvent.ACTION_UP);
        // A release before the recorder starts sets showRed.
        assertTrue(activity.showRed);
        waitFor("the next recording allowed", () -> !activity.overlayShown && !activity.recording);
        // No output path was set, because the recorder never started.
        assertNull(activity.getOutputPath());

        // Released with too little recorded: red, and the file goes.
        touchRearButton(MotionEvent.ACTION_DOWN);
        String path = recordVideo();
        touchRearButton(MotionEvent.ACTION_UP);
        // The top overlay shows the red color and sits in the animation container.
        assertEquals(activity.getResources().getColor(R.color.beme_red),
                ((ColorDrawable) activity.topSlideOverlay.getBackground()).getColor());
        assertEquals(activity.animationContainer, activity.topSlideOverlay.getParent());
        waitFor("the next recording allowed", () -> !activity.overlayShown && !activity.recording);
        // The too-short clip's file is deleted and no pending clip is saved.
        assertFalse(new File(path).exists());
        assertTrue(ClipDatabase.getInstance().getPendingClips().isEmpty());

        // A press the list takes away (cancel) ends the recording as a release does.
        touchRearButton(MotionEvent.ACTION_DOWN);
        path = recordVideo();
        // ACTION_CANCEL takes the same path as ACTION_UP: the file goes and recording is allowed
        // again.
        touchRearButton(MotionEvent.ACTION_CANCEL);
        waitFor("the next recording allowed", () -> !activity.overlayShown && !activity.recording);
        assertFalse(new File(path).exists());
    }

    @Test
    public void aFailedUploadIsRetriedFromItsStepAndUndoDeletesTheClipOnTheServer() throws Exception {
        // The file is not there yet, so its PUT fails.
        File file = ClipDatabase.getInstance().createVideoFile();
        // The clip is saved while its file is still empty, so the service's first run fails at the
        // PUT step.
        ClipDatabase.getInstance().saveClipAsync(file, System.currentTimeMillis(), false);
        waitFor("the clip saved", () -> ClipDatabase.getInstance().getPendingClip() != null);
        // The first run creates the clip on the server, so a remote id is stored, but the upload
        // fails. Notice 2 appears and notice 1 does not.
        runUploadService();
        waitFor("the pending notice", () -> shadowOf(notifications()).getNotification(2) != null);
        assertNull(shadowOf(notifications()).getNotification(1));
        ClipRecord created = ClipDatabase.getInstance().getPendingClip();
        assertNotNull(created.getRemoteId());

        // With the bytes written, the second run resumes at the upload step and reuses the server
        // clip and its URL.
        Files.write(file.toPath(), VIDEO);
        runUploadService();
        waitFor("the upload", () -> ClipDatabase.getInstance().getPendingClips().isEmpty());
        // The same server clip and upload URL: the clip was not created again.
        ClipRecord uploaded = ClipDatabase.getInstance().getRecentClips().get(0);
        // The remote id equals the first run's id, so no second server clip was created.
        assertEquals(created.getRemoteId(), uploaded.getRemoteId());
        assertArrayEquals(VIDEO, server.upload(created.getUploadInfo().getUploadUrl()));
        long me = UserPref.get().getUser().getId();
        assertEquals(Collections.singletonList(Long.valueOf(uploaded.getStackId())), server.stacks(me));

        // Undo after a finished upload removes the stack on the server as well as the local
        // record.
        activity.undoLastClip();
        waitFor("the clip deleted on the server", () -> server.stacks(me).isEmpty());
        assertTrue(ClipDatabase.getInstance().getRecentClips().isEmpty());
    }
}
