/*
 * Tests the feedback SDK inside the app. A shake on the home screen opens FeedbackActivity, where
 * a drawn mark, a typed message and a press of send produce a report on the test server. A first
 * run opens the demo screen once. next drains the activity's queue of started intents until it
 * finds one for the wanted screen, shake sends one accelerometer reading given in multiples of
 * gravity, and touch sends a single motion event. The home activity is built in steps, so the
 * accelerometer can be registered between create and start.
 */
package com.talralio.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorrorio.AppTest;
import com.dorrorio.activities.RebootMainActivity;
import com.dorrorio.model.User;
import com.dorrorio.preferences.InstallationPref;
import com.dorrorio.preferences.UserPref;
import com.google.gson.Gson;
import com.talralio.sdk.demo.DemoActivity;
import com.talralio.sdk.feedback.FeedbackActivity;
import com.talralio.sdk.feedback.FeedbackView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackSdkTest extends AppTest {

    /** The next start of the given screen from the activity, skipping others, or null. */
    private static Intent next(Activity from, Class<?> screen) {
        Intent intent;
        // Each getNextStartedActivity call removes an intent, so starts of other screens are
        // skipped and lost, and a later call sees only later starts.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        return null;
    }

    private static void shake(SensorManager sensors, Sensor accelerometer, float g) {
        // g is in units of Earth gravity on the z axis; 2.6 gives about 25.5 m/s².
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{0, 0, g * SensorManager.GRAVITY_EARTH}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void shakeOnHomeSendsMarkedScreenshot() throws Exception {
        InstallationPref.get().setAuthKey(server.auth(1)[0]);
        InstallationPref.get().setSecret(server.auth(1)[1]);
        InstallationPref.get().setUserId(1);
        UserPref.get().setUser(new Gson().fromJson(server.user(1), User.class));
        // Only created here, so the sensor is added to the manager before the activity is started
        // and resumed.
        ActivityController<RebootMainActivity> home = Robolectric.buildActivity(RebootMainActivity.class).create();
        SensorManager sensors = (SensorManager) home.get().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        home.start().postCreate(null).resume().visible();

        // 2.4 times gravity is about 23.5 m/s².
        shake(sensors, accelerometer, 2.4f); // under the threshold
        assertNull(next(home.get(), FeedbackActivity.class));
        shake(sensors, accelerometer, 2.6f);
        Intent intent = next(home.get(), FeedbackActivity.class);
        assertNotNull(intent);
        shake(sensors, accelerometer, 2.6f); // the same shake, within a second
        assertNull(next(home.get(), FeedbackActivity.class));

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) feedback.findViewById(android.R.id.content)).getChildAt(0);
        // The FeedbackView is the last child of the content's root layout.
        View marked = root.getChildAt(root.getChildCount() - 1);
        assertTrue(marked instanceof FeedbackView);
        // One stroke, from (20,30) to (120,160); after the finger lifts, the message dialog is
        // read as the latest dialog.
        touch(marked, MotionEvent.ACTION_DOWN, 20, 30);
        touch(marked, MotionEvent.ACTION_MOVE, 120, 160);
        touch(marked, MotionEvent.ACTION_UP, 120, 160);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText message = (EditText) dialog.findViewById(R.id.bb_feedback_edit_text);
        // The text lacks its last letter, and the F key sent below adds it, so the description
        // reads "cut off".
        message.setText("The list is cut of");
        message.requestFocus();
        // The cursor goes to the end so that the key appends rather than inserts.
        message.setSelection(message.length());
        // Waited for until the field has a width, so the dialog is laid out before keys are sent.
        waitFor("the dialog laid out", () -> message.getWidth() > 0);
        // A hardware key goes on to the message field.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F));
        int before = server.feedback().size();
        // Sending closes the dialog and finishes the activity at once, before the post reaches the
        // server.
        dialog.findViewById(R.id.bb_send_btn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(feedback.isFinishing());

        waitFor("the feedback post", () -> server.feedback().size() > before);
        Map<String, Object> report = server.feedback().get(before);
        assertEquals("The list is cut off", report.get("description"));
        assertEquals("com.dorrorio.android", ((Map<?, ?>) report.get("system")).get("app_package"));
        // screenshot_data is a Base64 image whose decoded size must equal the FeedbackView's size.
        BufferedImage shot = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode((String) report.get("screenshot_data"))));
        assertEquals(marked.getWidth(), shot.getWidth());
        assertEquals(marked.getHeight(), shot.getHeight());
        // Made again once the finish has emptied the cache, as after a restart: it just closes.
        assertTrue(Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get().isFinishing());
        // Torn down, so the home screen's sensor listener does not reach later tests.
        home.pause().stop().destroy();
    }

    @Test
    public void demoOpensOnceOnFirstRun() {
        // Setting up a plain activity is enough to trigger the demo start on a first run.
        ActivityController<Activity> app = Robolectric.buildActivity(Activity.class).setup();
        Intent intent = next(app.get(), DemoActivity.class);
        assertNotNull(intent);
        // A second resume must not start the demo again.
        app.pause().resume();
        assertNull(next(app.get(), DemoActivity.class));

        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class, intent).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button dismisses the alert; the click on the content root below then
        // finishes the demo.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(demo.isFinishing());
    }
}
