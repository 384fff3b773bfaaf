/*
 * Drives an update check through pause and resume on a Robolectric activity and asserts the dialog
 * behaviour for each build URL the test server offers: one dialog per new URL, the positive button
 * opening that URL with ACTION_VIEW, the negative button closing it, and no dialog for a repeated
 * URL or for no URL.
 */
package com.talralio.sdk.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.dorrorio.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateCheckTest extends AppTest {

    /**
     * Idling the main looper runs the posted work, so any dialog is already shown when the latest
     * one is read; when no new dialog appears, the earlier one comes back, which is why callers
     * compare with assertSame.
     */
    private static AlertDialog resumeAndCheck(ActivityController<Activity> controller) {
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void dialogOnceForEachNewUrl() {
        // A new process: the one dialog permit is free, whatever earlier tests' screens left up.
        UpdateChecker.semaphore.drainPermits();
        // Draining and then releasing leaves exactly one permit whatever the count was: 0 or 3
        // both drain to 0 and end at 1.
        UpdateChecker.semaphore.release();
        // Runs AsyncTask work inline on the calling thread, so the check has finished before the
        // looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        server.buildUrl("/api/sdk/builds/android/7.apk");

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        AlertDialog first = resumeAndCheck(controller);
        assertTrue(first.isShowing());
        assertEquals("Update Available", shadowOf(first).getTitle().toString());
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isShowing());
        Intent open = shadowOf(controller.get()).getNextStartedActivity();
        // Skips intents started earlier until the ACTION_VIEW one; if there is none, open becomes
        // null and the test throws.
        while (!Intent.ACTION_VIEW.equals(open.getAction())) {
            open = shadowOf(controller.get()).getNextStartedActivity();
        }
        assertEquals(server.url() + "/api/sdk/builds/android/7.apk", open.getDataString());

        assertSame(first, resumeAndCheck(controller)); // the same URL again: no dialog

        // A different path counts as a new URL, so a second, distinct dialog is expected.
        server.buildUrl("/api/sdk/builds/android/8.apk");
        AlertDialog second = resumeAndCheck(controller);
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        second.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isShowing());

        server.buildUrl(null);
        assertSame(second, resumeAndCheck(controller)); // no build to offer: no dialog
    }
}
