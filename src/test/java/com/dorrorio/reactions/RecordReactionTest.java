/*
 * Records photo and video reactions through the home feed's reaction switcher, then checks what
 * reaches the test server and what the stack's row shows afterwards. openFeed signs in as ME,
 * registers a front camera with Robolectric, opens the home screen and waits until a switcher
 * carries the playing stack; it keeps that switcher and stack for the test, and closeFeed tears
 * the screen down. Tests go through openCamera, then hold and release, and read the camera and
 * recorder out of PlaybackManager's reaction helper by reflection to see their state.
 * waitForListed polls the stack's reaction list through the API until a reaction not in the before
 * list appears. The TooShortRecorder shadow makes stop throw, so the too-short path can run.
 */
package com.dorrorio.reactions;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrorio.AppTest;
import com.dorrorio.activities.RebootMainActivity;
import com.dorrorio.android.R;
import com.dorrorio.clips.ApiClient;
import com.dorrorio.fragments.HomeMagicFragment;
import com.dorrorio.model.Reaction;
import com.dorrorio.model.ResponseReactionList;
import com.dorrorio.model.Stack;
import com.dorrorio.model.User;
import com.dorrorio.player.PlaybackManager;
import com.dorrorio.preferences.InstallationPref;
import com.dorrorio.preferences.UserPref;
import com.dorrorio.request.ReactionListRequest;
import com.dorrorio.utils.BaseCameraReactionHelper;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Photo and video reactions made from the home feed's create-reaction switcher, as user 4 on the
 * first stack of the feed (their own). The preview's surface and frames come from the test, as
 * the device would give them.
 */
@Config(qualifiers = "w800dp-h1280dp")
public class RecordReactionTest extends AppTest {
    /**
     * The signed-in user, who also owns the feed's first stack.
     */
    static final long ME = 4;
    ActivityController<RebootMainActivity> controller;
    /**
     * Set by openFeed before each test: the switcher of the first row that carries its stack tag.
     */
    View switcher;
    Stack stack;

    @Before
    public void openFeed() {
        InstallationPref.get().setAuthKey(server.auth(ME)[0]);
        InstallationPref.get().setSecret(server.auth(ME)[1]);
        InstallationPref.get().setUserId(ME);
        UserPref.get().setUser(new Gson().fromJson(server.user(ME), User.class));
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        // One front-facing camera with orientation 270 at index 0, so the app's camera lookup has
        // a front camera to open.
        ShadowCamera.addCameraInfo(0, front);
        controller = Robolectric.buildActivity(RebootMainActivity.class).setup();
        View decor = controller.get().getWindow().getDecorView();
        // Polls the whole decor view tree until at least one switcher has been laid out.
        waitFor("the feed", () -> !find(decor, R.id.stack_create_reaction_switcher).isEmpty());
        // The feed plays its first row once the record buttons are reset.
        ((HomeMagicFragment) controller.get().getSupportFragmentManager().findFragmentByTag(HomeMagicFragment.TAG)).resetMagicButtons();
        // Only a playing row carries its stack in tag_reaction_stack, so the tag is what picks the
        // switcher to use.
        waitFor("a playing stack", () -> find(decor, R.id.stack_create_reaction_switcher).stream().anyMatch(v -> v.getTag(R.id.tag_reaction_stack) != null));
        switcher = find(decor, R.id.stack_create_reaction_switcher).stream().filter(v -> v.getTag(R.id.tag_reaction_stack) != null).findFirst().get();
        stack = (Stack) switcher.getTag(R.id.tag_reaction_stack);
    }

    /** The home screen goes, so it hears no events and lays out no rows in the next test. */
    @After
    public void closeFeed() {
        controller.pause().stop().destroy();
    }

    @Test
    public void photoReactionIsSentAndShowsOnTheStack() throws Exception {
        // Reaction ids on the stack before recording, so the new one can be told apart.
        List<Long> before = server.reactions(stack.getId());
        TextureView preview = openCamera();
        preview.performClick();
        Camera.Size size = camera().getParameters().getPreviewSize();
        // A 4:2:0 preview frame takes width*height*3/2 bytes; a 640x480 preview, for example,
        // gives 460800 bytes.
        shadowOf(camera()).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        // A second click on the switcher closes the camera; the reaction is then expected on the
        // server.
        switcher.performClick();

        Reaction sent = waitForListed(before);
        assertEquals("image", sent.getType());
        // The image address for width 640 must name an upload the server holds.
        assertNotNull(server.upload(sent.getImageForWidth(0, 640)));
        assertEquals("reaction", stack.getActivitySummary().get(0).getType());
        // The stack's activity summary gets the new reaction first, with its thumbnail bytes.
        assertNotNull(stack.getActivitySummary().get(0).getThumbnailBytes());
        // The closed camera leaves the new reaction in the first slot of the strip on screen.
        ViewGroup slot = (ViewGroup) ((ViewGroup) ((ViewGroup) switcher.getParent()).findViewById(R.id.stack_reactions_container)).getChildAt(0);
        assertTrue(slot.isShown());
        // The thumbnail drawable can be set after the slot is shown, so it is waited for.
        waitFor("the thumbnail", () -> ((ImageView) slot.getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void videoReactionIsSentAndShowsOnTheStack() throws Exception {
        List<Long> before = server.reactions(stack.getId());
        openCamera();
        View react = hold();
        byte[] mp4 = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        // Written to the recorder's output path before release, so the upload carries exactly
        // these bytes and the server's copy can be compared with them.
        Files.write(new File(shadowOf(recorder()).getOutputPath()).toPath(), mp4);
        release(react);

        Reaction sent = waitForListed(before);
        assertEquals("video", sent.getType());
        // The stream address must resolve on the server to the same bytes that were written.
        assertArrayEquals(mp4, server.upload(sent.getStreams().getHlsCdn()));
        // The recording's thumbnail fills the first slot of the stack's reaction strip.
        View slot = (View) ((ViewGroup) switcher.getParent()).findViewById(R.id.stack_reactions_container);
        assertEquals(View.VISIBLE, ((ViewGroup) slot).getChildAt(0).getVisibility());
        // Video reactions appear in the summary as "reaction_video", not "reaction".
        assertEquals("reaction_video", stack.getActivitySummary().get(0).getType());
    }

    @Test
    @Config(shadows = TooShortRecorder.class)
    public void tooShortVideoIsDroppedWithAMessage() throws Exception {
        int before = server.reactions(stack.getId()).size();
        openCamera();
        // Released as soon as recording starts; the shadow's stop throws, which the app treats as
        // a recording that is too short.
        release(hold());
        waitFor("the message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(controller.get().getString(R.string.oops_min_length_reaction), ShadowToast.getTextOfLatestToast());
        // The recorder field is cleared after the failed stop.
        assertNull(recorder());
        // The camera opens again for the next try, and nothing was sent.
        waitFor("the camera again", () -> camera() != null);
        // Nothing reached the server, so the count is unchanged.
        assertEquals(before, server.reactions(stack.getId()).size());
    }

    @Test
    public void closingWhileRecordingDropsItAndTheCameraOpensAgain() throws Exception {
        openCamera();
        View react = hold();
        MediaRecorder recording = recorder();
        // These objects are held here because the checks after closing are made on them, not on
        // whatever the helper holds by then.
        Camera first = camera();
        // Closing the switcher in the middle of recording must release both the recorder and the
        // camera, and end the reaction session.
        switcher.performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recording).getState());
        assertTrue(shadowOf(first).isReleased());
        assertFalse(PlaybackManager.getInstance().isReactionOpen());
        // Lifting the finger afterwards completes the gesture that hold began.
        release(react);

        // Leaving the screen cancels the session too; the next reaction opens a camera again.
        controller.pause().resume();
        openCamera();
        // The camera opened after the pause and resume is a new one that is not released.
        assertFalse(shadowOf(camera()).isReleased());
    }

    @Test
    public void videoThatFailsToUploadIsNeverMarkedUploaded() throws Exception {
        int before = server.reactions(stack.getId()).size();
        openCamera();
        release(hold()); // the recorder wrote no file, so its upload fails
        // The reaction is created on the server even though its upload will fail.
        waitFor("the reaction created", () -> server.reactions(stack.getId()).size() > before);
        // Read at index before, relying on the server appending the new reaction after the
        // existing ones.
        long id = server.reactions(stack.getId()).get(before);
        long end = System.currentTimeMillis() + 1500;
        // A fixed 1.5 seconds of wall time, so the failed upload has had time to run before the
        // state is checked.
        waitFor("the upload attempt", () -> System.currentTimeMillis() > end);
        // The reaction stays "pending" and never becomes "uploaded".
        assertEquals("pending", server.reactionState(id));
    }

    @Implements(MediaRecorder.class)
    public static class TooShortRecorder extends ShadowMediaRecorder {
        /** A recorder stopped before any data was written throws, as on a device. */
        @Implementation
        protected void stop() {
            throw new RuntimeException("stop failed");
        }
    }

    TextureView openCamera() throws Exception {
        // The first click on the switcher opens the camera view with its preview.
        switcher.performClick();
        TextureView preview = (TextureView) find(controller.get().getWindow().getDecorView(), R.id.stack_create_reaction_preview).get(0);
        // The preview must have a size before its surface is reported, because that size is passed
        // on.
        waitFor("the preview laid out", () -> preview.getWidth() > 0);
        // Calls the listener directly with a new SurfaceTexture of the preview's size, as the
        // system would once the surface exists; the camera is then waited for.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), preview.getWidth(), preview.getHeight());
        waitFor("the camera", () -> camera() != null);
        return preview;
    }

    /** Holds the react button until the long press starts a recording. */
    View hold() {
        // The react button sits in the same parent as the switcher.
        View react = ((ViewGroup) switcher.getParent()).findViewById(R.id.stack_react_button);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent; the long press fires while waitFor runs, and the recorder
        // appearing marks that recording has started.
        react.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        waitFor("recording", () -> recorder() != null);
        return react;
    }

    void release(View react) {
        long now = SystemClock.uptimeMillis();
        react.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        // ACTION_UP ends the press; the always-true condition serves as a settle step for handling
        // the release.
        waitFor("idle", () -> true);
    }

    /** The new reaction, once the server lists it on the stack (so it is uploaded). */
    Reaction waitForListed(List<Long> before) {
        List<Reaction> listed = new ArrayList<>();
        waitFor("the reaction listed", () -> {
            ResponseReactionList list;
            try {
                // Lists the stack's reactions as its owner, with both ids passed as strings. The
                // IOException is rethrown as an AssertionError because the condition lambda cannot
                // throw it.
                list = (ResponseReactionList) ApiClient.getInstance().executeSync(
                        new ReactionListRequest(Long.toString(stack.getUserId()), Long.toString(stack.getId())), true, ResponseReactionList.class);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            // Cleared on each poll, so only the latest response counts.
            listed.clear();
            // Reaction ids are strings, so they are parsed to compare them with the before list.
            for (Reaction r : list.getResponse()) if (!before.contains(Long.parseLong(r.getId()))) listed.add(r);
            return !listed.isEmpty();
        });
        // The first new reaction must already be in the "uploaded" state when it is first listed.
        assertEquals("uploaded", listed.get(0).getState());
        return listed.get(0);
    }

    BaseCameraReactionHelper helper() throws Exception {
        // Reads the private reactionController field of the PlaybackManager singleton.
        return (BaseCameraReactionHelper) field(PlaybackManager.getInstance(), PlaybackManager.class, "reactionController");
    }

    Camera camera() {
        // Checked exceptions are wrapped, so callers, including waitFor lambdas, can use this
        // freely.
        try { return (Camera) field(helper(), BaseCameraReactionHelper.class, "camera"); } catch (Exception e) { throw new AssertionError(e); }
    }

    MediaRecorder recorder() {
        try { return (MediaRecorder) field(helper(), BaseCameraReactionHelper.class, "mediaRecorder"); } catch (Exception e) { throw new AssertionError(e); }
    }

    static Object field(Object owner, Class<?> cls, String name) throws Exception {
        // getDeclaredField sees only fields declared in cls itself, hence the explicit class;
        // setAccessible then allows a private field to be read.
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * A depth-first search, root first, that collects every view with the id in tree order, so
     * get(0) is the first such view in the layout.
     */
    static List<View> find(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(find(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }
}
